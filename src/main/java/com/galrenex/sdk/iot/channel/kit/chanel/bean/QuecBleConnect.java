/*
 * Bundles a device model with the TTLV encode and decode helpers for one BLE connection, filled in
 * through setters that each return this for chaining. The channel id is read from the device model
 * on every call rather than stored, so setDeviceModel must run before getChannelId.
 */
package com.galrenex.sdk.iot.channel.kit.chanel.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;

public class QuecBleConnect implements QuecBaseModel {
    QuecDeviceModel deviceModel;
    DecodeTools decodeTools;
    EncodeTools encodeTools;

    /**
     * Throws NullPointerException when no device model has been set.
     */
    public String getChannelId() {
        return deviceModel.getChannelId();
    }

    public QuecDeviceModel getDeviceModel() {
        return deviceModel;
    }

    public EncodeTools getEncodeTools() {
        return encodeTools;
    }

    public QuecBleConnect setDecodeTools(DecodeTools decodeTools) {
        this.decodeTools = decodeTools;
        return this;
    }

    public QuecBleConnect setDeviceModel(QuecDeviceModel deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public QuecBleConnect setEncodeTools(EncodeTools encodeTools) {
        this.encodeTools = encodeTools;
        return this;
    }

}
