/*
 * Envelope of an outgoing command: a command name plus an Object payload, which Gson serializes by
 * its runtime type.
 */
package com.galrenex.app.websocket.websocket;

/**
 * A command sent on the websocket, serialized by Gson: {"cmd": ..., "data": ...}.
 */
public class SendCmd {
    private String cmd;
    private Object data;

    public void setCmd(String cmd) { this.cmd = cmd; }
    public void setData(Object data) { this.data = data; }
}
