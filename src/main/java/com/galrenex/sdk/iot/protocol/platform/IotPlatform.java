/*
 * Routes the protocol client's log calls to QLog.e under the tag IotPlatform; a throwable is
 * appended by its toString, so no stack trace is logged.
 */
package com.galrenex.sdk.iot.protocol.platform;

import com.galrenex.basic.queclog.QLog;

/**
 * The platform the protocol client runs on: here its logging.
 */
public class IotPlatform {
    private static final IotPlatform PLATFORM = new IotPlatform();

    public static IotPlatform get() {
        return PLATFORM;
    }

    public void log(int level, String message, Throwable t) {
        QLog.e("IotPlatform", message + (t != null ? " " + t : ""));
    }
}
