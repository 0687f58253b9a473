/*
 * Read-only like TSLEvent but without subType; id is 0 when the JSON lacks it.
 */
package com.galrenex.app.device.bean;

/**
 * A thing-model service; Gson fills it from the thing model's "services" array.
 */
public class TSLService {
    private int id;
    private String code;
    private String type;

    public int getId() { return id; }
    public String getCode() { return code; }
    public String getType() { return type; }
}
