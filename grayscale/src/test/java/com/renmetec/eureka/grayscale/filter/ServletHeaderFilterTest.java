/*
 * Checks ServletHeaderFilter with mock servlet objects; the chain lambda records the gray value
 * the context holds during the request, so the tests can compare that with the context left
 * afterwards.
 */
package com.renmetec.eureka.grayscale.filter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.renmetec.eureka.grayscale.constants.Constants;
import com.renmetec.eureka.grayscale.gray.EurekaMetaDataContextHolder;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class ServletHeaderFilterTest {
    private final List<String> seen = new ArrayList<>();

    /**
     * Sends one request with grayName in the gray header; seen gets one entry per call, null when
     * the context held no value.
     */
    private void request(String grayName) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader(Constants.GRAY_HEADER_NAME, grayName);
        new ServletHeaderFilter().doFilter(request, new MockHttpServletResponse(),
                (req, res) -> seen.add(EurekaMetaDataContextHolder.getContext().get(Constants.GRAY_HEADER_NAME)));
    }

    @Test
    void theHeaderIsKeptForTheRequestOnlyAndABlankOneIsIgnored() throws Exception {
        request("v2");
        // Once the chain returns, the context must be empty again, so the gray value cannot leak
        // into the thread's next request.
        assertThat(EurekaMetaDataContextHolder.getContext().getEurekaMetaMap()).isEmpty();
        request(" ");
        assertThat(seen).containsExactly("v2", null);
    }

    @Test
    void anErrorInTheChainReachesTheContainer() {
        // Here the request has no header and the chain throws ServletException; the filter must
        // let it through rather than swallow it.
        assertThatThrownBy(() -> new ServletHeaderFilter().doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(),
                (req, res) -> { throw new ServletException("user-server down"); })).isInstanceOf(ServletException.class);
    }
}
