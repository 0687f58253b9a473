/*
 * Connection states that WsManager records and checks in its reconnect guards.
 */
package com.galrenex.app.websocket.websocket;

public enum WsStatus {
    AUTH_SUCCESS,
    CONNECT_SUCCESS, // 连接成功
    CONNECT_FAIL, // 连接失败
    CONNECTING // 连接中

}
