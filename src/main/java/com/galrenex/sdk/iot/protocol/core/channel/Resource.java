/*
 * A resource found by its key, attached to a slot, released with an int reason and able to report
 * whether it is valid.
 */
package com.galrenex.sdk.iot.protocol.core.channel;

public interface Resource {
    String key();
    void attachToSlot(Slot slot);
    void release(int reason);
    boolean isValid();
}
