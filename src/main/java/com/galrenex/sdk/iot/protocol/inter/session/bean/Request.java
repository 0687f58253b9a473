/*
 * Request assembled through Builder and exposed to interceptors by Chain.request(). Protocol
 * entries are added in call order, and setting a message also sets needSendMsg. build stamps a
 * fresh tag from IdWorker and then copies the builder's fields into a new Request.
 */
package com.galrenex.sdk.iot.protocol.inter.session.bean;

import com.galrenex.sdk.iot.channel.kit.callback.IotResultCallback;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.protocol.core.utils.IdWorker;
import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.interceptor.Mode;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;
import com.galrenex.sdk.iot.protocol.inter.session.callback.MessageCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数封装体
 */

public class Request {
    List<ProtocolParam> protocolParams;
    Device device;
    public MessageModel messageModel;
    public boolean needSendMsg;
    /**
     * The constructor does not set this field, so callBack() returns null for a freshly built
     * Request.
     */
    MessageCallBack callBackListener;
    /**
     * Not copied from the builder, so it starts false.
     */
    public boolean needRetryConnect;
    long tag;
    IotResultCallback iotResultCallback;

    QuecIotChannelExtraData extraData;

    /**
     * Copies the builder's list reference, not its elements, so later addProtocol calls on the
     * same builder also show up in this request.
     */
    public Request(Builder builder) {
        protocolParams = builder.protocolParams;
        messageModel = builder.messageModel;
        tag = builder.tag;
        device = builder.device;
        needSendMsg = builder.needSendMsg;
        iotResultCallback = builder.iotResultCallback;
        extraData = builder.extraData;
    }

    public MessageCallBack callBack() {
        return callBackListener;
    }

    public Device device() {
        return device;
    }

    public List<ProtocolParam> getProtocolParams() {
        return protocolParams;
    }


    public boolean needSendMsg() {
        return needSendMsg;
    }

    public static class Builder {
        List<ProtocolParam> protocolParams = new ArrayList<>();
        private IotResultCallback iotResultCallback;
        MessageModel messageModel;
        boolean needSendMsg;
        long tag;

        Device device;//连接的设备

        QuecIotChannelExtraData extraData;

        /**
         * Appends in call order with no sorting or duplicate check, so the priority value by
         * itself orders nothing here.
         */
        public Builder addProtocol(int priority, Protocol protocol, Mode mode) {
            protocolParams.add(new ProtocolParam(priority, protocol, mode));
            return this;
        }

        public Request build() {
            // A new tag is drawn on each build call, so the tag is fixed at build time rather than
            // when the builder is created.
            tag = IdWorker.next();
            return new Request(this);
        }

        public Builder device(Device device) {
            this.device = device;
            return this;
        }

        public Builder extraData(QuecIotChannelExtraData extraData) {
            this.extraData = extraData;
            return this;
        }

        public Builder iotResultCallback(IotResultCallback iotResultCallback) {
            this.iotResultCallback = iotResultCallback;
            return this;
        }

        /**
         * Also forces needSendMsg to true. Calling needSendMsg(false) afterwards turns it off
         * again but keeps the message, so call order matters.
         */
        public Builder message(MessageModel messageModel) {
            this.messageModel = messageModel;
            needSendMsg = true;
            return this;
        }

        public Builder needSendMsg(boolean needSendMsg) {
            this.needSendMsg = needSendMsg;
            return this;
        }
    }


}
