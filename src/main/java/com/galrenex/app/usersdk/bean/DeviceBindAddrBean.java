/*
 * Holds a response with a numeric code, a message and a nested DataDto of four address strings,
 * all reached through plain getters and setters with no checks.
 */
package com.galrenex.app.usersdk.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;

public class DeviceBindAddrBean implements Serializable , QuecBaseModel {
    /**
     * Stays 0 when never set, since an int cannot be null.
     */
    private int code;
    private String msg;
    private DataDto data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataDto getData() {
        return data;
    }

    public void setData(DataDto data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing DeviceBindAddrBean; it is Serializable
     * too, which lets the whole bean serialize together with its data.
     */
    public static class DataDto implements QuecBaseModel, Serializable {
        String cerAddr;
        String pskAddr;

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

        /**
         * Declared after the accessors; field order does not change how the getters and setters
         * above reach them.
         */
        String tcpAddr;
        String tlsAddr;
    }
}
