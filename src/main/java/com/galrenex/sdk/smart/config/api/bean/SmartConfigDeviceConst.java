/*
 * Shared codes for smart configuration: device kinds, binding modes, timeouts, BLE and Wi-Fi
 * results, binding and commissioning states, scan and task states, error codes, Matter results and
 * a BLE command word. The class holds only static fields. The same numbers recur across groups;
 * for example 1 means QUEC_DEVICE, QUEC_NEW_DEVICE, TAKE_MATTER_DEVICE and
 * QUEC_NO_WIFI_PERMISSION, so a code only makes sense inside its own group. Final fields are
 * compile-time constants and can be switch case labels; the plain static ones cannot.
 */
package com.galrenex.sdk.smart.config.api.bean;

public class SmartConfigDeviceConst {
    public static final String DEVICE_TAG = "DeviceTag";
    /**
     * The device is a BLE or wifi device
     */
    public final static int OTHER_DEVICE = 0;
    /**
     * Pairs with OTHER_DEVICE = 0.
     */
    public final static int QUEC_DEVICE = 1;

    /**
     * Scanned device time
     */
    public final static int TIME_TIMING = 1000;
    /**
     * 10000 is ten steps of TIME_TIMING, since 10000 / 1000 = 10.
     */
    public final static int TIME_OUT_SCAN = 10000;
    /**
     * 2 * 60 * 1000 = 120000, or two minutes when read in milliseconds like the 1000 step above.
     */
    public final static int TIME_OUT_SEARCH = 2 * 60 * 1000;
    /**
     *  Binding mode
     *  Multiple binding
     */
    public final static int MULTIPLE_BINDING = 1;
    /**
     *  Single binding
     */
    public final static int SINGLE_BINDING = 2;
    /**
     * Time interval between two bindings
     */
    public final static int DEVICE_BINGING_INTERVAL = 2 * 1000;
    /**
     *  Wheel binding
     */
    public final static int TAKE_TURNS_BINDING = 3;

    /**
     * Matter distribution network APP terminal authentication performed immediately
     * */
    public final static int TAKE_MATTER_DEVICE = 1;
    /**
     * BLE distribution network APP terminal authentication is performed immediately
     * */
    public final static int TAKE_BLE_DEVICE = 0;

    /**
     * Device type in QuickPail
     */
    public static int QUEC_NEW_DEVICE = 1;

    /**
     * Device type in QuickPail
     */
    public static int QUEC_OLD_DEVICE = 0;

    /**
     * Device type in QuickPail
     */
    public static int QUEC_MATTER_DEVICE = 2;

    /**
     * Bluetooth connection result of new device
     */
    public static int QUEC_BLE_FAIL = 0;
    /**
     * Together with the binding-code, permission and commissioning codes below, these fill 0 to 13
     * with no overlap: 0 to 2 and 5 to 6 are BLE, 3, 4, 7 and 9 are binding code, 8 is permission
     * and 10 to 13 are commissioning. Only the Wi-Fi pair and QUEC_NO_WIFI reuse 0, 1 and 2.
     */
    public static int QUEC_BLE_TIMEOUT = 1;
    public static int QUEC_BLE_SUCCESS = 2;
    public static int QUEC_BLE_CLOSE = 5;
    public static int QUEC_SYSTEM_BLE_CLOSE = 6;

    /**
     * Result of obtaining binding code
     */
    public static int QUEC_DEVICE_GET_BINGING_CODE_TIMEOUT = 3;
    public static int QUEC_DEVICE_BINGING_TIMEOUT = 4;
    public static int QUEC_DEVICE_BINGING_CODE_FAIL = 9;
    public static int QUEC_DEVICE_BINGING_SUCCESS = 7;

    /**
     * The Bluetooth request is unauthorized. Google needs to open the positioning permission to scan the device device
     * */
    public static int QUEC_NO_WIFI_PERMISSION = 1;

    /**
     * Bluetooth request succeeded
     * */
    public static int QUEC_WIFI_SUCCESS = 2;

    public static int QUEC_NO_WIFI = 0;
    public static int QUEC_DEVICE_COMMISSION_FAIL = 13;
    public static int QUEC_DEVICE_COMMISSION_WIFI_ERROR = 11;
    public static int QUEC_DEVICE_COMMISSION_TIMEOUT = 12;
    public static int QUEC_DEVICE_NO_FAMILY = 10;
    /**
     * These final state codes fill 100 to 110 with no gaps and do not overlap the 0 to 13 result
     * codes.
     */
    public final static int QUEC_DEVICE_BINDING = 102;
    public final static int QUEC_DEVICE_WAIT_BINDING = 101;
    public final static int QUEC_DEVICE_BIND_ADD = 100;
    public final static int QUEC_DEVICE_BIND_SUCCESS = 108;
    public final static int QUEC_DEVICE_BIND_FAIL = 109;
    public final static int QUEC_GET_BINDING_CODE_SUCCESS = 110;
    public final static int QUEC_DEVICE_WAIT_BINDING_CODE = 105;
    public final static int QUEC_DEVICE_HTTP_BINDING = 106;
    public final static int QUEC_DEVICE_WAIT_HTTP_RES = 107;

    public final static int QUEC_DEVICE_BLE_CONTENT_TIME_OUT = 104;

    public final static int QUEC_DEVICE_WAIT_BLE = 103;

    public static int QUEC_DEVICE_NO_PERMISSION = 8;

    public static final int SCAN_OTHER = 5;

    /**
     * Scanning state
     */
    public final static int BEGIN_SCAN = 0;
    /**
     * Scan states run 0 to 4, after BEGIN_SCAN.
     */
    public final static int OPEN_SCAN = 1;
    public final static int RE_SCAN = 2;
    public final static int STOP_SCAN = 3;
    public final static int COMPENSATE_SCAN = 4;

    /**
     * Task state
     */
    public final static int TASK_BEGIN = 0;
    /**
     * Task states run 0 to 3.
     */
    public final static int TASK_RUNNING = 1;
    public final static int TASK_STOP = 2;
    public final static int TASK_BACKSTAGE = 3;

    /**
     * Uuid ,characteristic
     */
    public final static String NOTIFY_WRITE_UUID = "00009c40-0000-1000-8000-00805f9b34fb";
    /**
     * Differs from NOTIFY_WRITE_UUID in a single hex digit of its first group. Both are lowercase,
     * so comparing them with uppercase UUID text needs equalsIgnoreCase or UUID.fromString.
     */
    public final static String BLE_LOG_NOTIFY_UUID = "00009c41-0000-1000-8000-00805f9b34fb";

    /**
     * All three equal TIME_OUT_SEARCH, 120000.
     */
    public final static int NEW_DEVICE_TIME_OUT = 2 * 60 * 1000;
    public final static int OLR_DEVICE_TIME_OUT = 2 * 60 * 1000;
    public final static int MATTER_DEVICE_TIME_OUT = 2 * 60 * 1000;

    /**
     * 60 and 30 are not multiplied by 1000 like the timeouts above, so they are on a different
     * scale and must be converted before the two are mixed.
     */
    public final static int NEW_DEVICE_GET_BINDING_CODE_TIME_OUT = 60;
    public final static int OLD_DEVICE_GET_BINDING_CODE_TIME_OUT = 60;
    public final static int DEVICE_BLE_CONNECT_TIME_OUT = 30;

    /**
     * error code
     */
    public static int ERROR_CODE_5229 = 5229;
    /**
     * Plain static error and result codes, not final, so they cannot be used as switch labels;
     * success is 200 and failure is 300.
     */
    public static int ERROR_CODE_5618 = 5618;
    public static int SMART_CONFIG_CODE_SUCCESS = 200;
    public static int SMART_CONFIG_CODE_FAILED = 300;
    public static int ERROR_CODE_5460 = 5460;
    public static int ERROR_CODE_5461 = 5461;
    public static int ERROR_CODE_5462 = 5462;
    /**
     * Matter outcomes run 0 to 4, with 0 for successful authentication.
     */
    public static final int MATTER_AUTHENTICATION_SUCCESS = 0;
    public static final int MATTER_AUTHENTICATION_FAIL = 1;
    public static final int MATTER_COMMISSION_FAIL = 2;
    public static final int MATTER_COMMISSION_FAIL_WIFI = 3;
    public static final int MATTER_COMMISSION_FAIL_TIMEOUT = 4;
    /**
     * 描述：mtt命令字
     */
    public static final int BLE_CMD_WIFI_CONFIG = 0x7010;
}
