/*
 * Mutable merge result: fields copied from a property definition plus an attributeValue whose
 * runtime class depends on dataType.
 */
package com.galrenex.app.device.bean;

import java.util.List;

/**
 * A product property merged with the device's current value: text, a list or map (ARRAY), or
 * the member models (STRUCT, in specs).
 */
public class QuecProductTSLPropertyModel {
    private int id;
    private String code;
    private String name;
    private String subType;
    private String dataType;
    /**
     * Wildcard list type, so readers cast each element according to dataType.
     */
    private List<?> specs;
    /**
     * Callers check the runtime type before casting, e.g. a String for TEXT and a List or Map for
     * ARRAY.
     */
    private Object attributeValue;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSubType() { return subType; }
    public void setSubType(String subType) { this.subType = subType; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public List<?> getSpecs() { return specs; }
    public void setSpecs(List<?> specs) { this.specs = specs; }
    public Object getAttributeValue() { return attributeValue; }
    public void setAttributeValue(Object attributeValue) { this.attributeValue = attributeValue; }
}
