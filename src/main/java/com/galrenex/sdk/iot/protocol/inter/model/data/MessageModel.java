/*
 * Data-point message bound to one device. The constructor copies the device's pk and dk into the
 * inherited fields and keeps a numeric tag. toString prints the tag, the pk_dk pair and the
 * protocol.
 */
package com.galrenex.sdk.iot.protocol.inter.model.data;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.protocol.inter.Protocol;

import java.util.List;

public class MessageModel extends QuecIotDataPointsModel implements Cloneable {
    private long tag;
    public QuecDeviceModel device;
    public Protocol protocol;
    public QuecIotChannelExtraData extraData;

    /**
     * device must be non-null, because getPk and getDk are called on it at once. protocol and
     * extraData stay null until assigned.
     */
    public MessageModel(long tag, QuecDeviceModel device, QuecIotDataPointAction action, List<DataModel> dps) {
        this.action = action;
        this.dps = dps;
        pk = device.getPk();
        dk = device.getDk();
        this.device = device;
        this.tag = tag;
    }

    public QuecIotDataPointAction getMsgType() {
        return action;
    }

    public long getTag() {
        return tag;
    }

    /**
     * Takes an int although the field is long, so a tag beyond int range can only come from the
     * constructor.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "MessageModel{" +
                "tag=" + tag +
                ", device=" + device.getPk() + "_" + device.getDk() +
                ", protocol=" + protocol +
                '}';
    }
}
