package com.jalrovik.addon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Addon module types
 */
public class AddonType {

    /**
     * Cloud config type
     */
    public static final String CLOUD_CONFIG = "cloudConfig";

    /**
     * HttpDNS type
     */
    public static final String HTTPDNS = "httpdns";

    /**
     * Addon type definition
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
