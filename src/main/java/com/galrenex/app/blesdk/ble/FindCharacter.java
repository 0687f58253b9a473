/*
 * Holds a serializable model pairing a descriptive string with a UUID string; the constructor sets
 * both, setters may replace either afterward, and toString prints both quoted.
 */
package com.galrenex.app.blesdk.ble;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;

public class FindCharacter implements Serializable, QuecBaseModel {

    private String despPro;
    private String uuid;

    /**
     * Stores both arguments as given, with no null or format check on either value.
     */
    public FindCharacter(String despPro, String uuid) {
        this.despPro = despPro;
        this.uuid = uuid;
    }

    public String getDespPro() {
        return despPro;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDespPro(String despPro) {
        this.despPro = despPro;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "FindCharacter{" +
                "despPro='" + despPro + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
