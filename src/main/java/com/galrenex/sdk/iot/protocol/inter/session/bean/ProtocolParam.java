/*
 * Holds one protocol entry of a request: its priority, the protocol and the work mode, all of
 * which can be changed through setters.
 */
package com.galrenex.sdk.iot.protocol.inter.session.bean;

import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.interceptor.Mode;

/**
 * 协议参数
 */

public class ProtocolParam {

    int priority;//协议优先级
    Protocol protocol;//协议
    Mode mode;//工作模式


    /**
     * No argument is checked, so protocol and mode may be null.
     */
    public ProtocolParam(int priority, Protocol protocol, Mode mode) {
        this.priority = priority;
        this.protocol = protocol;
        this.mode = mode;

    }

    public Mode getMode() {
        return mode;
    }

    public int getPriority() {
        return priority;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    /**
     * True only for PRIORITY_FAST_FAIL. A null mode or PRIORITY_DEFAULT both give false.
     */
    public boolean isFastFail() {
        return mode == Mode.PRIORITY_FAST_FAIL;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }
}
