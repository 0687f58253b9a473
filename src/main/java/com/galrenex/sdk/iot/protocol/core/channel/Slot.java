/*
 * A slot that takes a resource, returns the one it holds, and is released with an int reason.
 */
package com.galrenex.sdk.iot.protocol.core.channel;

public interface Slot {
    public void insertRes(Resource resource);
    public void release(int reason);
    Resource resource();
}
