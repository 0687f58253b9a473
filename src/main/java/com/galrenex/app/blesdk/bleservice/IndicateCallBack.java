/*
 * Answer to IBleService.isIndicatable: whether the characteristic supports indication.
 */
package com.galrenex.app.blesdk.bleservice;

public interface IndicateCallBack {

    void isIndicate(boolean indicatable);
}
