/*
 * Immutable pair of strings posted for each message; subscribers tell messages apart by name and
 * parse the data text themselves.
 */
package com.galrenex.app.websocket.websocket;

/**
 * EventBus event for one websocket message: its name (e.g. "websocketPushEmitter") and the
 * message's data text.
 */
public class SocketEvent {
    private final String name;
    private final String data;

    public SocketEvent(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() { return name; }
    public String getData() { return data; }
}
