/*
 * Number range holder: max, min, step and unit are all strings, so callers parse them before
 * comparing, and an absent bound stays null.
 */
package com.galrenex.app.device.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

/**
 * Specs of an INT, FLOAT or DOUBLE property; all kept as text.
 */
public class NumSpecs implements QuecBaseModel {
    private String max;
    private String min;
    /**
     * step is text too; parsing it as an int fails for a FLOAT or DOUBLE step such as "0.5".
     */
    private String step;
    private String unit;

    public String getMax() { return max; }
    public void setMax(String max) { this.max = max; }
    public String getMin() { return min; }
    public void setMin(String min) { this.min = min; }
    public String getStep() { return step; }
    public void setStep(String step) { this.step = step; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
}
