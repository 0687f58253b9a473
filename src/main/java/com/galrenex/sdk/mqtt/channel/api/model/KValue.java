/*
 * Setters only, no getters; the untyped value field lets one class cover plain values and nested
 * lists alike.
 */
package com.galrenex.sdk.mqtt.channel.api.model;

import com.galrenex.basic.common.entity.QuecBaseModel;

/**
 * One data point: id, type name (INT, FLOAT, STRUCT, ARRAY ...) and value (a list of KValue for
 * STRUCT and ARRAY).
 */
public class KValue implements QuecBaseModel {
    private int id;
    private String type;
    private Object value;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
