/*
 * A public int that stays 0, meaning not native, until it is filled.
 */
package com.galrenex.sdk.matter.api;

/**
 * The "matter" extra of a device: isNative is non-zero for a device of this cloud's own.
 */
public class MatterInfo {
    public int isNative;
}
