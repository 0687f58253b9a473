/*
 * onlineStatus starts as a new object, so isOnline reads false without a null check.
 */
package com.galrenex.sdk.matter.api;

/**
 * A Matter device's online status as the Matter SDK reports it.
 */
public class MatterMeta {
    public String productKey;
    public String deviceKey;
    public OnlineStatus onlineStatus = new OnlineStatus();

    public static class OnlineStatus {
        public boolean isOnline;
    }
}
