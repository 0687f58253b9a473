/*
 * No setters: fields are filled only by deserialization. value stays text for BOOL and ENUM alike,
 * so comparisons against it are string comparisons.
 */
package com.galrenex.app.device.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

/**
 * One allowed value of a BOOL or ENUM property; Gson fills it from the thing model's "specs" array.
 */
public class BooleanSpecs implements QuecBaseModel {
    private String dataType;
    private String name;
    private String value;

    public String getDataType() { return dataType; }
    public String getName() { return name; }
    public String getValue() { return value; }
}
