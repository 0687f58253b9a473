/*
 * The value is held as Object, so it may be a string, number, boolean or nested structure,
 * whatever parsing produced.
 */
package com.galrenex.app.device.bean;

/**
 * The value of one struct member, taken from the struct's JSON value.
 */
public class BusinessSpecTypeValue {
    private Object resourceValce;

    public Object getResourceValce() { return resourceValce; }
    public void setResourceValce(Object resourceValce) { this.resourceValce = resourceValce; }
}
