/*
 * Mutable data holder for one device during smart configuration, with a plain getter and setter
 * per field, no validation and no behavior beyond toString. The config service takes a list of
 * these in startConfigDevices, and DeviceTask wraps one together with its position, listener and
 * credentials. It implements Serializable so the whole bean can be passed as one object; the timer
 * field is transient and is not carried along.
 */
package com.galrenex.sdk.smart.config.api.bean;

import android.os.CountDownTimer;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;

/**
 * Every private field is reached only through its getter and setter or toString; countDownTimer is
 * the one field that code can also reach directly.
 */
public class DeviceBean implements QuecBaseModel, Serializable {

    /**
     * Read through isRequest() and written through setRequest(), not setIsRequest(); it stays
     * false until set.
     */
    private boolean isRequest;

    /**
     * Some parameters of devices in smart networking
     * <p>
     * Device name
     */
    private String name;
    /**
     * Physical address
     */
    private String mac;
    /**
     * Numbering
     */
    private String uuid;
    /**
     * Broadcast information
     */
    private String message;
    /**
     * product key
     */
    private String productKey;
    /**
     * device key
     */
    private String deviceKey;

    /**
     * device picture
     */
    private String deviceImage;

    /**
     * Device binding code
     */
    private String bindingCode;

    /**
     * Device structure type
     */
    private int deviceType;

    /**
     * Device binding state
     */
    private int deviceBindState;

    /**
     * Device pre binding
     */
    private int deviceBindPreState;

    /**
     * Device ble
     */
    private int deviceBleConnect;

    /**
     * Device binding mode
     */
    private int deviceBindModel;

    /**
     * progress
     */
    private int progress;

    /**
     * message type
     */
    private int messageType;

    /**
     * Device timing binding state
     */
    private int bindingTiming = 0;

    /**
     * Public field that also has a getter and setter. Both paths read and write the same timer, so
     * a direct assignment is seen by getCountDownTimer(). Transient: the bean's Gson logs (and
     * serialization) leave the timer out.
     */
    public transient CountDownTimer countDownTimer;

    /**
     * The fields from here down to bindResult have no Javadoc; each starts at 0, or null for
     * matterVersion, and each except bindResult appears in toString.
     */
    private int endpoint;
    /**
     * nodeId, fabricId, both Matter ids, discriminator and deviceTypeId are long, so values above
     * 2147483647 fit; endpoint, isNative and capabilitiesBitmask are int and would overflow there.
     */
    private long nodeId;
    private long fabricId;
    private long matterVendorId;
    private long matterProductId;
    private String matterVersion;
    private long discriminator;
    private int isNative;
    private int capabilitiesBitmask;
    private long deviceTypeId;
    /**
     * The only field that toString leaves out, so printed beans never show the bind result.
     */
    private int bindResult;

    /**
     * Returns 0 until setBindResult is called.
     */
    public int getBindResult() {
        return bindResult;
    }

    public String getBindingCode() {
        return bindingCode;
    }

    /**
     * The explicit = 0 initializer matches the int default, so a new bean and one set to 0 cannot
     * be told apart.
     */
    public int getBindingTiming() {
        return bindingTiming;
    }

    public int getCapabilitiesBitmask() {
        return capabilitiesBitmask;
    }

    /**
     * Returns the same reference as the public field, so it is null until set, and null again in
     * any copy made by Java serialization, because the field is transient.
     */
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public int getDeviceBindModel() {
        return deviceBindModel;
    }

    public int getDeviceBindPreState() {
        return deviceBindPreState;
    }

    public int getDeviceBindState() {
        return deviceBindState;
    }

    public int getDeviceBleConnect() {
        return deviceBleConnect;
    }

    public String getDeviceImage() {
        return deviceImage;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getDeviceTypeId() {
        return deviceTypeId;
    }

    public long getDiscriminator() {
        return discriminator;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public long getFabricId() {
        return fabricId;
    }

    public int getIsNative() {
        return isNative;
    }

    public String getMac() {
        return mac;
    }

    public long getMatterProductId() {
        return matterProductId;
    }

    public long getMatterVendorId() {
        return matterVendorId;
    }

    public String getMatterVersion() {
        return matterVersion;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getName() {
        return name;
    }

    public long getNodeId() {
        return nodeId;
    }

    public String getProductKey() {
        return productKey;
    }

    public int getProgress() {
        return progress;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Named after the field rather than getRequest; its setter is setRequest.
     */
    public boolean isRequest() {
        return isRequest;
    }

    public void setBindResult(int bindResult) {
        this.bindResult = bindResult;
    }

    public void setBindingCode(String bindingCode) {
        this.bindingCode = bindingCode;
    }

    public void setBindingTiming(int bindingTiming) {
        this.bindingTiming = bindingTiming;
    }

    public void setCapabilitiesBitmask(int capabilitiesBitmask) {
        this.capabilitiesBitmask = capabilitiesBitmask;
    }

    /**
     * Only swaps the reference: it does not cancel the old timer or start the new one, so an
     * earlier timer keeps running unless it is cancelled elsewhere.
     */
    public void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    public void setDeviceBindModel(int deviceBindModel) {
        this.deviceBindModel = deviceBindModel;
    }

    public void setDeviceBindPreState(int deviceBindPreState) {
        this.deviceBindPreState = deviceBindPreState;
    }

    public void setDeviceBindState(int deviceBindState) {
        this.deviceBindState = deviceBindState;
    }

    public void setDeviceBleConnect(int deviceBleConnect) {
        this.deviceBleConnect = deviceBleConnect;
    }

    public void setDeviceImage(String deviceImage) {
        this.deviceImage = deviceImage;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeId(long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDiscriminator(long discriminator) {
        this.discriminator = discriminator;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public void setFabricId(long fabricId) {
        this.fabricId = fabricId;
    }

    public void setIsNative(int isNative) {
        this.isNative = isNative;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMatterProductId(long matterProductId) {
        this.matterProductId = matterProductId;
    }

    public void setMatterVendorId(long matterVendorId) {
        this.matterVendorId = matterVendorId;
    }

    public void setMatterVersion(String matterVersion) {
        this.matterVersion = matterVersion;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Writes the isRequest field that isRequest() reads.
     */
    public void setRequest(boolean request) {
        this.isRequest = request;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Prints every field except bindResult and countDownTimer, in a fixed order that differs from
     * the declaration order.
     */
    @Override
    public String toString() {
        // String fields are printed in quotes even when null: a null name gives name='null', which
        // looks the same as the literal text "null".
        return "DeviceBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", uuid='" + uuid + '\'' +
                ", message='" + message + '\'' +
                ", productKey='" + productKey + '\'' +
                ", deviceKey='" + deviceKey + '\'' +
                ", deviceImage='" + deviceImage + '\'' +
                ", bindingCode='" + bindingCode + '\'' +
                ", deviceType=" + deviceType +
                ", deviceBindState=" + deviceBindState +
                ", deviceBindPreState=" + deviceBindPreState +
                ", deviceBleConnect=" + deviceBleConnect +
                ", deviceBindModel=" + deviceBindModel +
                ", progress=" + progress +
                ", messageType=" + messageType +
                ", bindingTiming=" + bindingTiming +
                ", isRequest=" + isRequest +
                ", capabilitiesBitmask=" + capabilitiesBitmask +
                ", endpoint=" + endpoint +
                ", nodeId=" + nodeId +
                ", fabricId=" + fabricId +
                ", matterVendorId=" + matterVendorId +
                ", matterProductId=" + matterProductId +
                ", matterVersion='" + matterVersion + '\'' +
                ", discriminator=" + discriminator +
                ", isNative=" + isNative +
                ", deviceTypeId=" + deviceTypeId +
                '}';
    }
}
