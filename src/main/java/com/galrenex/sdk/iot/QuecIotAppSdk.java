/*
 * An eager singleton holding one mutable country code, null until setCountryCode runs; the setter
 * keeps whatever string it receives, unchecked and unsynchronized.
 */
package com.galrenex.sdk.iot;

/**
 * The SDK facade: holds the international dialling code of the logged-in user's country.
 */
public class QuecIotAppSdk {
    private static final QuecIotAppSdk instance = new QuecIotAppSdk();
    private String countryCode;

    public static QuecIotAppSdk getInstance() {
        return instance;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
