/*
 * Integer status codes kept as public constants for comparison; holds no logic.
 */
package com.galrenex.basic.foundation.constant;

public class StatusCode {

    public static final int  SUCCESS_CODE = 200; //请求成功
    public static final int  TOKEN_INVALID = 5032; //TOKEN失效


}
