/*
 * Carries one device through a configuration run: the DeviceBean, its position in the batch, an
 * end flag, the listener to notify, and a network name and password of the same kind that
 * startConfigDevices takes. No field is checked; position is 0, isEnd is false and the references
 * are null until set.
 */
package com.galrenex.sdk.smart.config.api.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;
import com.galrenex.sdk.smart.config.api.callback.QuecSmartConfigListener;

public class DeviceTask implements QuecBaseModel {
    private DeviceBean deviceBean;
    private int position;
    private boolean isEnd;

    private QuecSmartConfigListener listener;

    private String ssid;
    private String pws;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public QuecSmartConfigListener getListener() {
        return listener;
    }

    public int getPosition() {
        return position;
    }

    public String getPws() {
        return pws;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setListener(QuecSmartConfigListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPws(String pws) {
        this.pws = pws;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Printed under the label DeviceState and leaves out the listener, ssid and pws, so the
     * password does not appear in this string; deviceBean expands through its own toString.
     */
    @Override
    public String toString() {
        return "DeviceState{" +
                "position=" + position +
                ", deviceBean=" + deviceBean +
                ", isEnd=" + isEnd +
                '}';
    }
}
