/*
 * Mutable attribute record with a no-arg constructor for Gson and a four-argument one for building
 * writes. value is typed Object, so one class covers scalar values and nested KValue lists. id
 * defaults to 0 and the rest to null.
 */
package com.galrenex.app.websocket.websocket.cmd;

/**
 * One attribute to write: its thing-model id, name, data type and value (a list of KValue for
 * ARRAY and STRUCT).
 */
public class KValue {
    private int id;
    private String name;
    private String type;
    private Object value;

    public KValue() {
    }

    public KValue(int id, String name, String type, Object value) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
}
