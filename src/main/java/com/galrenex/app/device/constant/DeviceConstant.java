/*
 * Shared string constants for the device code. Because they are compile-time constants, each class
 * that reads them has the value inlined, so changing one means recompiling those classes.
 */
package com.galrenex.app.device.constant;

public class DeviceConstant {
    public static final String BUSINESS_VALUE = "product_business_value";
    public static final String STL_PK = "product_stl_pk";

    public static final String INNER_DEVICE_USER_ID = "uid";

    public static final String GATE_WAY_LIST = "device_gate_way_list";

    /**
     * This holds a class name as plain text, so moving or renaming that class does not update the
     * string.
     */
    public static final String WEBSOCKET_SERVICE_IMPL = "com.galrenex.app.websocket.deviceservice.IWebSocketServiceImpl";

    public static final String Device_SERVICE_IMPL = "com.galrenex.app.device.deviceservice.IDevServiceImpl";

    public static final String WEBSOCKET_LOGIN = "websocket_login";

}
