/*
 * Adds the struct member list to ArraySpecs, so one object holds element type, size and members.
 */
package com.galrenex.app.device.bean;

import java.util.List;

/**
 * Specs of an ARRAY whose elements are STRUCTs: the members of one element.
 */
public class ArrayStructSpecs extends ArraySpecs {
    /**
     * Raw ModelBasic: each member's specs type follows its own dataType.
     */
    private List<ModelBasic> specs;

    public List<ModelBasic> getSpecs() { return specs; }
    public void setSpecs(List<ModelBasic> specs) { this.specs = specs; }
}
