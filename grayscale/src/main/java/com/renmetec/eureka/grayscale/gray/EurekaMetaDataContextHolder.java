/*
 * Gives each thread its own EurekaMetaDataContext, created empty on the first getContext; remove
 * drops it, so the next getContext on that thread starts with a fresh, empty one.
 */
package com.renmetec.eureka.grayscale.gray;

/**
 * @Desc: holds one EurekaMetaDataContext per request thread
 */
public class EurekaMetaDataContextHolder {
    private static final ThreadLocal<EurekaMetaDataContext> CONTEXT = ThreadLocal.withInitial(EurekaMetaDataContext::new);

    public static EurekaMetaDataContext getContext() {
        return CONTEXT.get();
    }

    public static void remove() {
        CONTEXT.remove();
    }
}
