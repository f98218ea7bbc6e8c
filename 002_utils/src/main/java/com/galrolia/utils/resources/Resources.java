/*
 * Holds shared web address constants, grouped in one class so callers reference them by name.
 */
package com.galrolia.utils.resources;

public class Resources {

    // Website url
    public static final String WEBSITE_URL = "https://www.vendor.example";
    /**
     * The space in the path is already percent-encoded, ready for direct URL use.
     */
    public static final String IIS_DOCUMENTATION_URL = "https://docs.vendor.example/Imaging%20Software/";
    public static final String CONFIGURATOR_URL = "https://docs.vendor.example/Configurator/";

}
