/*
 * Read-only: no setters, so fields are filled only by deserialization, and id defaults to 0 when
 * absent.
 */
package com.galrenex.app.device.bean;

/**
 * A thing-model event; Gson fills it from the thing model's "events" array.
 */
public class TSLEvent {
    private int id;
    private String code;
    private String type;
    private String subType;

    public int getId() { return id; }
    public String getCode() { return code; }
    public String getType() { return type; }
    public String getSubType() { return subType; }
}
