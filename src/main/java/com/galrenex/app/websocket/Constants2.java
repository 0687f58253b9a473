/*
 * Holds no members, and the private constructor blocks any instance.
 */
package com.galrenex.app.websocket;

public final class Constants2 {

    private Constants2() {
    }
}
