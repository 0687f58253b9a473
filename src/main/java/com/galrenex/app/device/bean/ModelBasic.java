/*
 * Generic thing-model entry: T is the spec type that fits dataType, for example NumSpecs for a
 * number, BooleanSpecs for BOOL and ENUM, or ModelBasic for struct members, and specs holds a list
 * of it. Since T is erased at runtime, readers cast specs elements by dataType.
 */
package com.galrenex.app.device.bean;

import java.util.List;

/**
 * One thing-model entry (property, or member of a struct or array), built by ObjectModelParse.
 * specs is read as a field by the TTLV conversion.
 */
public class ModelBasic<T> {
    /**
     * id and sort are ints and default to 0 when absent.
     */
    private int id;
    private String name;
    private String code;
    private String dataType;
    private String subType;
    /**
     * An ordering key only; this class never sorts anything itself.
     */
    private int sort;
    private String type;
    private String desc;
    /**
     * setSpecs stores the given list as is, with no copy, so the caller and this entry share it.
     */
    public List<T> specs;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public String getSubType() { return subType; }
    public void setSubType(String subType) { this.subType = subType; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public List<T> getSpecs() { return specs; }
    public void setSpecs(List<T> specs) { this.specs = specs; }
}
