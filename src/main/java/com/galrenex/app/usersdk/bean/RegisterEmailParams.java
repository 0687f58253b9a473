/*
 * Write-only request bean for email registration. It holds the verification code, password, email,
 * random, user domain, language, nationality, time zone and the accepted agreements. There are no
 * getters, so the fields are read only through serialization. A field never set stays null, and
 * Gson's default configuration leaves null fields out of the JSON.
 */
package com.galrenex.app.usersdk.bean;

import java.util.List;

/**
 * JSON body of the v2 email registration; the field names are the JSON keys.
 */
public class RegisterEmailParams {
    private String code;
    private String pwd;
    private String email;
    private String random;
    private String userDomain;
    private String lang;
    private String nationality;
    private String timezone;
    /**
     * AgreementList declares no fields, so Gson writes each entry as an empty object {}.
     */
    private List<AgreementList> agreementList;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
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
