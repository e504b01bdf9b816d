/*
 * Holds the single key shared by the gray-name request header and instance metadata.
 */
package com.renmetec.eureka.grayscale.constants;

public class Constants {
    public static final String GRAY_HEADER_NAME = "app-gray-name";
}
