/*
 * length is kept as text, so a caller limiting input must parse it first.
 */
package com.galrenex.app.device.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

/**
 * Specs of a TEXT property.
 */
public class TextSpecs implements QuecBaseModel {
    private String length;

    public String getLength() { return length; }
    public void setLength(String length) { this.length = length; }
}
