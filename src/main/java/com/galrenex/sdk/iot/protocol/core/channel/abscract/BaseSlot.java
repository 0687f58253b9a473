/*
 * Holds one resource at a time for its owning channel. Inserting a resource binds it to this slot,
 * and releasing the slot passes the reason on to the current resource.
 */
package com.galrenex.sdk.iot.protocol.core.channel.abscract;

import com.galrenex.sdk.iot.protocol.core.channel.Channel;
import com.galrenex.sdk.iot.protocol.core.channel.Resource;
import com.galrenex.sdk.iot.protocol.core.channel.Slot;

public class BaseSlot implements Slot {
    private Channel channel;
    private Resource resource;

    public BaseSlot(Channel channel) {
        this.channel = channel;
    }

    @Override
    public void insertRes(Resource resource) {
        resource.attachToSlot(this);
        this.resource = resource;
    }

    @Override
    public Resource resource() {
        return resource;
    }

    @Override
    public void release(int reason) {
        resource().release(reason);
    }
}
