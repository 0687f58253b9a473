/*
 * Mutable data holder for one device, identified by the pair pk and dk. equals, hashCode and
 * getChannelId depend only on those two fields, so two models with the same pair count as the same
 * device whatever their other state. The remaining fields are plain getter and setter state, with
 * ConnectStatus supplying the int codes meant for connectStatus. Because the identity fields have
 * setters, changing pk or dk on a model already used as a key in a hash-based set or map leaves it
 * under its old hash.
 */
package com.galrenex.basic.common.entity;

import java.util.HashMap;
import java.util.Objects;

public class QuecDeviceModel {
    /**
     * Nothing checks these codes: setConnectStatus accepts any int, and a new model starts at 0,
     * which is WaitConnect.
     */
    public static final class ConnectStatus {
        public static final int WaitConnect = 0;
        public static final int Connecting = 1;
        public static final int ConnectSuccess = 2;
        public static final int ConnectFailure = 3;
    }

    /**
     * Free-form key/value storage; getExtras returns this map itself, so callers can add entries
     * directly without calling setExtras.
     */
    private HashMap<String, Object> extras = new HashMap<>();
    private String pk;
    private String dk;
    private String bindingkey;
    private String firstItemCode;
    private String firstItemName;
    private String secondItemCode;
    private String secondItemName;
    private int onlineStatus;

    /**
     * Kept as strings; this class does not parse or interpret these low-power values.
     */
    private String lowPowerCache;
    private String lowPowerProduct;
    private boolean isBlePanelClose;
    private int connectStatus;

    private String ip;
    private long port;
    private long version;
    private String random;

    private int channelType;
    /**
     * Held as a plain int; no meanings for its bits are defined in this class.
     */
    private int capabilitiesBitmask;
    /**
     * Leaves pk and dk null, so getChannelId then yields "null_null" and all such models are equal
     * to one another.
     */
    public QuecDeviceModel() {
    }

    public QuecDeviceModel(String pk, String dk) {
        this.pk = pk;
        this.dk = dk;
    }

    /**
     * Joins pk and dk with an underscore, e.g. pk "p1" and dk "d9" give "p1_d9". If either part
     * contains an underscore, different pairs can give the same id: "a_b" with "c" and "a" with
     * "b_c" both give "a_b_c".
     */
    public String getChannelId() {
        return pk + "_" + dk;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a base instance. Null pk
     * or dk values match other nulls through Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QuecDeviceModel that = (QuecDeviceModel) o;
        return Objects.equals(pk, that.pk) && Objects.equals(dk, that.dk);
    }

    /**
     * Hashes the same two fields that equals compares, which keeps equal models in the same hash
     * bucket; status, address and extras affect neither method.
     */
    @Override
    public int hashCode() {
        return Objects.hash(pk, dk);
    }

    public String getBindingkey() {
        return bindingkey;
    }

    public int getCapabilitiesBitmask() {
        return capabilitiesBitmask;
    }

    public int getChannelType() {
        return channelType;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public String getDk() {
        return dk;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public String getFirstItemCode() {
        return firstItemCode;
    }

    public String getFirstItemName() {
        return firstItemName;
    }

    public String getIp() {
        return ip;
    }

    public String getLowPowerCache() {
        return lowPowerCache;
    }

    public String getLowPowerProduct() {
        return lowPowerProduct;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getPk() {
        return pk;
    }

    public long getPort() {
        return port;
    }

    public String getRandom() {
        return random;
    }

    public String getSecondItemCode() {
        return secondItemCode;
    }

    public String getSecondItemName() {
        return secondItemName;
    }

    public long getVersion() {
        return version;
    }

    /**
     * The getter keeps the field's is-prefix, while the setter drops it as setBlePanelClose.
     */
    public boolean isBlePanelClose() {
        return isBlePanelClose;
    }

    public void setBindingkey(String bindingkey) {
        this.bindingkey = bindingkey;
    }

    public void setBlePanelClose(boolean blePanelClose) {
        isBlePanelClose = blePanelClose;
    }

    public void setCapabilitiesBitmask(int capabilitiesBitmask) {
        this.capabilitiesBitmask = capabilitiesBitmask;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    /**
     * Changes identity: equals, hashCode and getChannelId all follow dk, and setPk has the same
     * effect through pk.
     */
    public void setDk(String dk) {
        this.dk = dk;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    public void setFirstItemCode(String firstItemCode) {
        this.firstItemCode = firstItemCode;
    }

    public void setFirstItemName(String firstItemName) {
        this.firstItemName = firstItemName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLowPowerCache(String lowPowerCache) {
        this.lowPowerCache = lowPowerCache;
    }

    public void setLowPowerProduct(String lowPowerProduct) {
        this.lowPowerProduct = lowPowerProduct;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setPort(long port) {
        this.port = port;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setSecondItemCode(String secondItemCode) {
        this.secondItemCode = secondItemCode;
    }

    public void setSecondItemName(String secondItemName) {
        this.secondItemName = secondItemName;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
