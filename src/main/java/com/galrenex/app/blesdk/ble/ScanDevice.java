/*
 * Describes one device found by a scan: a name, a MAC address, an optional channel id and raw
 * manufacturer bytes. Identity rests on the MAC alone: equals and hashCode both use only mac, so
 * two scan results with the same MAC but different names or data count as one device in a set or
 * map.
 */
package com.galrenex.app.blesdk.ble;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class ScanDevice implements Serializable, QuecBaseModel {

    private String channelId;

    private String name;

    private String mac;

    private byte[] manufacturer_specific_data;


    /**
     * Leaves every field null, so setMac must run before equals is called on this instance.
     */
    public ScanDevice() {
    }

    /**
     * Does not set channelId, which stays null until setChannelId is called.
     */
    public ScanDevice(String name, String mac, byte[] manufacturer_specific_data) {
        this.name = name;
        this.mac = mac;
        this.manufacturer_specific_data = manufacturer_specific_data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScanDevice that = (ScanDevice) o;
        // Compares only mac, so name, channelId and the byte array do not affect equality.
        return mac.equals(that.mac);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMac() {
        return mac;
    }

    public byte[] getManufacturer_specific_data() {
        return manufacturer_specific_data;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps equal devices in the same
        // hash bucket.
        return Objects.hash(mac);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacturer_specific_data(byte[] manufacturer_specific_data) {
        this.manufacturer_specific_data = manufacturer_specific_data;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the byte values, for example [1, 2], rather than the array's
        // identity; channelId is not printed.
        return "ScanDevice{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", manufacturer_specific_data=" + Arrays.toString(manufacturer_specific_data) +
                '}';
    }
}
