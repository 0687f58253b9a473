/*
 * Has no setter, so the country list comes only from deserializing the asset and stays null
 * otherwise.
 */
package com.galrenex.sdk.iot.bean;

import java.util.List;

/**
 * One country list asset (country/*.json): {"country": [...]}.
 */
public class CountryBean {
    private List<Country> country;

    public List<Country> getCountry() {
        return country;
    }
}
