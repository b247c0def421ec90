/*
 * TERMS_OF_USE_URL holds a relative path for the terms page, not a full URL.
 */
package net.cytenix.alphacomm.utils;

public class Constants {

    public static final String TERMS_OF_USE_URL = "terms-of-use";
}
