/*
 * Picks one of two shared KekProvider instances by the config's auth mode and throws for any other
 * mode.
 */
package com.heytap.omas.tortetro.feature;

import com.heytap.omas.tortetro.data.KmsConfig;

public final class TicketAuthFactory {

    private TicketAuthFactory() {
    }

    public static KekProvider selectAuth(KmsConfig kmsConfig) {
        String authMode = kmsConfig.getAuthMode();
        // A null mode throws NullPointerException here, before any case is tried.
        switch (authMode) {
            case "WB": {
                return AuthProviders.getWbAuth();
            }
            case "CERTS": {
                return AuthProviders.getCertsAuth();
            }
        }
        // Matching is case-sensitive, so a mode such as "wb" or "certs" ends here.
        throw new IllegalStateException("Should not take place always, "
            + "Unexpected ticket auth type value: " + kmsConfig.getAuthMode());
    }

    public static final class AuthProviders {
        /**
         * The first call to either getter initializes this class, which creates both providers
         * once.
         */
        private static KekProvider certsAuth = CertsAuthFactory.create();
        private static KekProvider wbAuth = WbAuthFactory.create();

        private AuthProviders() {
        }

        public static KekProvider getCertsAuth() {
            return certsAuth;
        }

        public static KekProvider getWbAuth() {
            return wbAuth;
        }
    }
}
