/*
 * Holder of array property specs; size is kept as text, not a number, so readers parse it
 * themselves.
 */
package com.galrenex.app.device.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

/**
 * Specs of an ARRAY property: element data type and size. dataType is read as a field.
 */
public class ArraySpecs implements QuecBaseModel {
    public String dataType;
    private String size;

    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
}
