/*
 * Maps the two SDK work modes to integer codes, and get turns a code back into its constant.
 */
package com.galrenex.sdk.iot.protocol.inter.interceptor;

import java.io.IOException;

/**
 * SDK工作模式
 */
public enum Mode {
    /**
     * 默认优先级模式
     */
    PRIORITY_DEFAULT(1),
    /**
     * 快速失败模式
     */
    PRIORITY_FAST_FAIL(2);


    Mode(int i) {
        mode = i;
    }

    private int mode;

    public int getMode() {
        return mode;
    }

    /**
     * Looks up by code: 1 gives PRIORITY_DEFAULT, 2 gives PRIORITY_FAST_FAIL, and any other value,
     * such as 0, throws IOException.
     */
    public static Mode get(int val) throws IOException {
        if (val == PRIORITY_DEFAULT.mode) return PRIORITY_DEFAULT;
        if (val == PRIORITY_FAST_FAIL.mode) return PRIORITY_FAST_FAIL;
        throw new IOException("Unexpected mode: " + val);
    }

}
