/*
 * Pairs a property's model fields with its current value as text; specs is a raw List, so its
 * element type is known only from dataType.
 */
package com.galrenex.app.device.bean;

import java.util.List;

/**
 * A property with its current value, as the deprecated merge builds it.
 */
public class ModelBridgeBasic {
    private int id;
    private String code;
    private String name;
    private String subType;
    private String dataType;
    private List specs;
    /**
     * Always a String here, whereas QuecProductTSLPropertyModel keeps Object so arrays and structs
     * can hold lists or maps.
     */
    private String attributeValue;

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
    public List getSpecs() { return specs; }
    public void setSpecs(List specs) { this.specs = specs; }
    public String getAttributeValue() { return attributeValue; }
    public void setAttributeValue(String attributeValue) { this.attributeValue = attributeValue; }
}
