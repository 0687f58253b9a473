/*
 * Holds only a compile-time constant, which the compiler inlines into any code using it.
 */
package com.galrenex.app.websocket.websocket;

/**
 * The code of a successful websocket reply, as in the cloud's HTTP replies.
 */
public class WebSocketConfig {
    public static final int SUCCESS_CODE = 200;
}
