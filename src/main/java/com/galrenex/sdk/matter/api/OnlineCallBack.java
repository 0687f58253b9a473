/*
 * One method, which receives the whole MatterMeta with the device keys and status.
 */
package com.galrenex.sdk.matter.api;

/**
 * Told when a Matter device goes online or offline.
 */
public interface OnlineCallBack {
    void statusChanged(MatterMeta matterMeta);
}
