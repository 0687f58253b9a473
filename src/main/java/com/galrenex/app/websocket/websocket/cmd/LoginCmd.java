/*
 * Carries only the token string that forms the login command's data.
 */
package com.galrenex.app.websocket.websocket.cmd;

/**
 * The data of a "login" command.
 */
public class LoginCmd {
    private String token;

    public void setToken(String token) { this.token = token; }
}
