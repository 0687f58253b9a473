/*
 * Read-only with no setters; resourceValce is text whatever dataType says, so numeric or struct
 * values must be parsed by dataType.
 */
package com.galrenex.app.device.bean;

/**
 * A device's current value of one property; Gson fills it from "customizeTslInfo".
 */
public class BusinessValue {
    private String resourceCode;
    private String dataType;
    private String resourceValce;

    public String getResourceCode() { return resourceCode; }
    public String getDataType() { return dataType; }
    public String getResourceValce() { return resourceValce; }
}
