/*
 * Serializable holder for four access-point address strings. The fields are public, so they can be
 * read or written directly as well as through the matching getters and setters.
 */
package com.galrenex.sdk.iot.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;

public class BootstrapInfoBean implements Serializable, QuecBaseModel {

    /**
     * Each field is null until it is set, and no accessor checks or converts values, so callers
     * must handle null themselves.
     */
    public String cerAddr;
    public String pskAddr;
    public String tcpAddr;
    public String tlsAddr;

    public String getCerAddr() {
        return cerAddr;
    }

    public String getPskAddr() {
        return pskAddr;
    }

    public String getTcpAddr() {
        return tcpAddr;
    }

    public String getTlsAddr() {
        return tlsAddr;
    }

    public void setCerAddr(String cerAddr) {
        this.cerAddr = cerAddr;
    }

    public void setPskAddr(String pskAddr) {
        this.pskAddr = pskAddr;
    }

    public void setTcpAddr(String tcpAddr) {
        this.tcpAddr = tcpAddr;
    }

    public void setTlsAddr(String tlsAddr) {
        this.tlsAddr = tlsAddr;
    }
}
