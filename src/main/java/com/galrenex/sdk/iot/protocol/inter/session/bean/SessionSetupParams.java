/*
 * Carries what a session needs at setup: the target device, the session pool and a message
 * callback. It is built through Builder, whose setters each return the builder so calls can be
 * chained.
 */
package com.galrenex.sdk.iot.protocol.inter.session.bean;

import com.galrenex.sdk.iot.protocol.core.session.RealSessionPool;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.session.callback.MessageCallBack;

/**
 * ISession 构造参数
 */

public class SessionSetupParams {

    RealSessionPool pool ;//  连接池
    Device device;//连接的设备

    /**
     * Stored but has no getter here, so only code in this package can read it.
     */
    MessageCallBack callBack;//消息回调

    /**
     * The argument order, device then pool then callback, differs from the order of the fields.
     */
    public SessionSetupParams(Device device,   RealSessionPool pool,MessageCallBack callBack) {
        this.device = device;
        this.pool = pool;
        this.callBack = callBack;
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    public Device getDevice() {
        return device;
    }


    public RealSessionPool getPool() {
        return pool;
    }

    public static class Builder{
       private MessageCallBack callBackListener;


        private Device device;//连接的设备

        private RealSessionPool pool ;//  连接池


        /**
         * Passes on whatever was set, so an unset device, pool or callback becomes null. Nothing
         * is checked at build time.
         */
        public SessionSetupParams build(){
            return new SessionSetupParams(device,pool,callBackListener);
        }

        public Builder setCallBack(MessageCallBack callBackListener) {
            this.callBackListener = callBackListener;
            return this;
        }

        public Builder setDevice(Device device) {
            this.device = device;
            return this;
        }


        public Builder setPool(RealSessionPool pool) {
            this.pool = pool;
            return this;
        }
    }


}
