/*
 * Data holder for a product logo and product name, both strings, and an int binding mode, each
 * with a plain getter and setter. Nothing is checked; the strings stay null and bindingMode stays
 * 0 until set.
 */
package com.galrenex.sdk.smart.config.api.bean;

import com.galrenex.basic.common.entity.QuecBaseModel;

public class DeviceBingdingResult implements QuecBaseModel {
    private String productLogo;
    private String productName;
    private int bindingMode;

    public int getBindingMode() {
        return bindingMode;
    }

    public String getProductLogo() {
        return productLogo;
    }

    public String getProductName() {
        return productName;
    }

    public void setBindingMode(int bindingMode) {
        this.bindingMode = bindingMode;
    }

    public void setProductLogo(String productLogo) {
        this.productLogo = productLogo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
