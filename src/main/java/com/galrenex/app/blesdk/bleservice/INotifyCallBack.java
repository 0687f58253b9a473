/*
 * Answer to IBleService.isNotifiable: whether the characteristic supports notification.
 */
package com.galrenex.app.blesdk.bleservice;

public interface INotifyCallBack {

    void isNotify(boolean notifiable);
}
