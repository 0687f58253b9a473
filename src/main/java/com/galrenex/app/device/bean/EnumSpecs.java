package com.galrenex.app.device.bean;

/**
 * One allowed value of an ENUM property: the same shape as BooleanSpecs, which ObjectModelParse
 * fills for BOOL and ENUM alike.
 */
public class EnumSpecs extends BooleanSpecs {
}
