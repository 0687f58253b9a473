/*
 * Holds an access token and a refresh token directly, with no code or message wrapper, each
 * pairing a token string with a Long expiration time.
 */
package com.galrenex.app.usersdk.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;

public class LoginTokenBean implements Serializable, QuecBaseModel {

    private AccessTokenDTO accessToken;
    private RefreshTokenDTO refreshToken;

    public AccessTokenDTO getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessTokenDTO accessToken) {
        this.accessToken = accessToken;
    }

    public RefreshTokenDTO getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(RefreshTokenDTO refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Both token classes are QuecBaseModel as well as Serializable, unlike the nested classes in
     * LoginSuccess.
     */
    public static class AccessTokenDTO implements Serializable, QuecBaseModel {

        private String token;
        /**
         * A boxed Long, so it is null when unset; assigning getExpirationTime() to a long while it
         * is null throws NullPointerException.
         */
        private Long expirationTime;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public Long getExpirationTime() {
            return expirationTime;
        }

        public void setExpirationTime(Long expirationTime) {
            this.expirationTime = expirationTime;
        }
    }

    public static class RefreshTokenDTO implements Serializable, QuecBaseModel {

        private String token;
        /**
         * Same null rule as the access token's expiration time.
         */
        private Long expirationTime;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public Long getExpirationTime() {
            return expirationTime;
        }

        public void setExpirationTime(Long expirationTime) {
            this.expirationTime = expirationTime;
        }
    }
}
