/*
 * Maps the token answer, whose values sit one level down inside a config element. getTokenConfig
 * is null when config is missing, and each of the three text fields of TokenConfig is null when
 * its own element is missing. Callers therefore check two levels before replacing any credential.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of the token server (ApiService.getToken): the credentials that replace the ones of the
 * provisioned account.
 */
@Root(name = "token", strict = false)
public class TokenXml {

    @Element(name = "config", required = false)
    private TokenConfig tokenConfig;

    public TokenConfig getTokenConfig() {
        return tokenConfig;
    }

    @Root(name = "config", strict = false)
    public static class TokenConfig {

        @Element(name = "username", required = false)
        private String username;

        @Element(name = "password", required = false)
        private String password;

        /**
         * Mapped from authentication_username; the annotation name is what must match the answer.
         */
        @Element(name = "authentication_username", required = false)
        private String authenticationUsername;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getAuthenticationUsername() {
            return authenticationUsername;
        }
    }
}
