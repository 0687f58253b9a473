/*
 * Protocols a session can use, each with a label that toString returns. get maps a label back,
 * case-sensitively, only for "Matter", "Q_Lan", "Q_Websocket" and "Q_Ble". Any other string,
 * including "Mesh" and "Zigbee", throws IOException, and a null label throws NullPointerException.
 */
package com.galrenex.sdk.iot.protocol.inter;

import java.io.IOException;

public enum Protocol {
    MATTER("Matter"),
    Q_LAN("Q_Lan"),
    Q_WS("Q_Websocket"),
    Q_BLE("Q_Ble"),
    BLE_MESH("Mesh"),
    Zigbee("Zigbee");

    private final String protocol;

    Protocol(String protocol) {
        this.protocol = protocol;
    }

    public static Protocol get(String protocol) throws IOException {
        if (protocol.equals(MATTER.protocol)){
            return MATTER;
        } else if (protocol.equals(Q_LAN.protocol)){
            return Q_LAN;
        } else if (protocol.equals(Q_WS.protocol)){
            return Q_WS;
        } else if (protocol.equals(Q_BLE.protocol)){
            return Q_BLE;
        }
        throw new IOException("Unexpected protocol: " + protocol);
    }

    @Override
    public String toString() {
        return protocol;
    }
}
