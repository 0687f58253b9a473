/*
 * Holds a login response: message, numeric code, and a data part carrying an access token and a
 * refresh token, each a token string with an int expiration time. Only the outer class is a
 * QuecBaseModel; the nested types are just Serializable.
 */
package com.galrenex.app.usersdk.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;

public class LoginSuccess implements Serializable , QuecBaseModel {

    private String msg;
    /**
     * Defaults to 0 when never set.
     */
    private int code;
    private DataDTO data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * This DataDTO and its token classes are separate types from the same-named classes in
     * LoginTokenBean, so values cannot pass between the two beans without copying fields.
     */
    public static class DataDTO implements Serializable {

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

        public static class AccessTokenDTO implements Serializable{

            private String token;
            /**
             * An int, unlike the Long in LoginTokenBean: it reads 0 when unset and cannot hold
             * values past Integer.MAX_VALUE.
             */
            private int expirationTime;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public int getExpirationTime() {
                return expirationTime;
            }

            public void setExpirationTime(int expirationTime) {
                this.expirationTime = expirationTime;
            }
        }

        public static class RefreshTokenDTO implements Serializable{

            private String token;
            /**
             * Same int limits as the access token's expiration time.
             */
            private int expirationTime;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public int getExpirationTime() {
                return expirationTime;
            }

            public void setExpirationTime(int expirationTime) {
                this.expirationTime = expirationTime;
            }
        }
    }
}
