/*
 * Device identity built on QuecDeviceModel, compared and hashed by the key that getKey builds from
 * pk and dk. A Device is made either from a bare pk and dk, which are kept in the base fields, or
 * by wrapping an existing model. When it wraps a model, getPk and getDk read through to that
 * model, so later changes to the model's pk or dk change this device's key, equality and hash.
 */
package com.galrenex.sdk.iot.protocol.inter.device;

import android.text.TextUtils;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.matter.api.MatterInfo;

public class Device extends QuecDeviceModel {
    public MatterInfo matterMeta;
    String MATTER_TAG = "matter";
    QuecDeviceModel deviceModel;
    int deviceType;

    public Device(String pk, String dk) {
        setPk(pk);
        setDk(dk);
    }

    /**
     * deviceModel must be non-null. A "matter" extra is the device's MatterInfo, as
     * IotProtocolManager reads it.
     */
    public Device(QuecDeviceModel deviceModel) {
        this.deviceModel = deviceModel;
        setPk(deviceModel.getPk());
        setDk(deviceModel.getDk());
        getExtras().putAll(deviceModel.getExtras());
        if (deviceModel.getExtras().containsKey(MATTER_TAG)) {
            // The cast throws ClassCastException if the "matter" value is of another type, and a
            // null value leaves matterMeta null.
            matterMeta = (MatterInfo) deviceModel.getExtras().get(MATTER_TAG);
        }
    }

    @Override
    public String getPk() {
        if (deviceModel != null) {
            return deviceModel.getPk();
        }
        return super.getPk();
    }

    @Override
    public String getDk() {
        if (deviceModel != null) {
            return deviceModel.getDk();
        }
        return super.getDk();
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getKey() {
        // A null part appears as the text null, e.g. pk "p1" with a null dk gives "p1_null".
        return getPk() + "_" + getDk();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (TextUtils.isEmpty(getKey())) {
            return super.equals(obj);
        }
        if ((obj == null) || !(obj instanceof Device)) {
            return false;
        }
        return ((Device) obj).getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(getKey())) {
            return super.hashCode();
        }
        return getKey().hashCode();
    }
}
