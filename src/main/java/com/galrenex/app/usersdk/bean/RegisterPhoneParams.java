/*
 * Write-only request bean for phone registration. It holds the phone number, password, SMS code,
 * random, user domain, international code, language, nationality, time zone and the accepted
 * agreements. There are no getters, so the fields are read only through serialization. A field
 * never set stays null, and Gson's default configuration leaves null fields out of the JSON.
 */
package com.galrenex.app.usersdk.bean;

import java.util.List;

/**
 * JSON body of the v2 phone registration; the field names are the JSON keys.
 */
public class RegisterPhoneParams {
    private String phone;
    private String pwd;
    private String smsCode;
    private String random;
    private String userDomain;
    /**
     * internationalCode is kept apart from phone, so phone is set without the country prefix.
     */
    private String internationalCode;
    private String lang;
    private String nationality;
    private String timezone;
    /**
     * AgreementList declares no fields, so Gson writes each entry as an empty object {}.
     */
    private List<AgreementList> agreementList;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public void setInternationalCode(String internationalCode) {
        this.internationalCode = internationalCode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setAgreementList(List<AgreementList> agreementList) {
        this.agreementList = agreementList;
    }

    /**
     * An agreement the user accepted when registering.
     */
    public static class AgreementList {
    }
}
