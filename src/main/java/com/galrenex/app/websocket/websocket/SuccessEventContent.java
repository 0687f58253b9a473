/*
 * A Serializable event of type QuecBaseEvent that wraps one command-data string. The string can be
 * replaced through the setter and is printed by toString.
 */
package com.galrenex.app.websocket.websocket;

import com.galrenex.basic.common.event.QuecBaseEvent;

import java.io.Serializable;

public class SuccessEventContent implements Serializable, QuecBaseEvent {

    private String cmd_data;

    public SuccessEventContent(String cmd_data) {
        // Calls only Object's constructor, since the class has no superclass of its own.
        super();
        this.cmd_data = cmd_data;
    }


    public String getCmd_data() {
        return cmd_data;
    }

    public void setCmd_data(String cmd_data) {
        this.cmd_data = cmd_data;
    }

    @Override
    public String toString() {
        return "SuccessEventContent{" +
                "cmd_data='" + cmd_data + '\'' +
                '}';
    }
}
