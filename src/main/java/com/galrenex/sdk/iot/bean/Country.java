/*
 * Serializable result entity for one region record. It holds eight strings and an int id, each
 * reached only through a plain getter and setter that does no validation or conversion.
 */
package com.galrenex.sdk.iot.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

import java.io.Serializable;

/**
 * 地域信息结果实体
 */
public class Country implements Serializable, QuecBaseModel {


    private String internationalCode;   //国际 区码

    /**
     * This field is stored apart from initials, and the class does nothing to keep the two
     * consistent.
     */
    private String einitials;

    private String mcc;

    private String iso;

    private String val;

    private String initials;

    private String en;

    /**
     * This value is kept as an opaque string; nothing in this class parses it.
     */
    private String config;

    /**
     * A primitive int, so it reads 0 until setId is called, and an unset record cannot be told
     * apart from one whose id really is 0.
     */
    private int id;

    public String getConfig() {
        return config;
    }

    public String getEinitials() {
        return einitials;
    }

    public String getEn() {
        return en;
    }

    public int getId() {
        return id;
    }

    public String getInitials() {
        return initials;
    }

    public String getInternationalCode() {
        return internationalCode;
    }

    public String getIso() {
        return iso;
    }

    public String getMcc() {
        return mcc;
    }

    public String getVal() {
        return val;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setEinitials(String einitials) {
        this.einitials = einitials;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setInternationalCode(String internationalCode) {
        this.internationalCode = internationalCode;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
