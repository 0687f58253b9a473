/*
 * Keeps at most maxSlots slots in an LRU cache keyed by resource key. It hands out or reuses one
 * slot per resource key, and releases a slot's resource with reason 2 whenever the cache drops
 * that slot. Availability is a volatile flag that statusChanged updates, and registered callbacks
 * are told only on a real transition. Subclasses supply isAvailable and the observe and unobserve
 * hooks that active and deActive call.
 */
package com.galrenex.sdk.iot.protocol.core.channel.abscract;

import android.util.LruCache;

import com.galrenex.sdk.iot.protocol.core.channel.Channel;
import com.galrenex.sdk.iot.protocol.core.channel.Resource;
import com.galrenex.sdk.iot.protocol.core.channel.Slot;
import com.galrenex.sdk.iot.protocol.inter.channel.callback.ChannelAvailableCallBack;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 可以复用 \ 可以抢占 slot 空位 的 资源的 直接 持有者 channel的抽象
 */
public abstract class AbstractChannel implements Channel {

    /**
     * Callbacks live in a concurrent deque, so they can be added or removed while statusChanged is
     * iterating over them.
     */
    private ConcurrentLinkedDeque<ChannelAvailableCallBack> callBacks;
    private volatile boolean isChannelAvailable = false;
    private LruCache<String, Slot> slots;
    private int maxSlots;

    public AbstractChannel(int maxSlots) {
        // A negative count becomes 1; any other value is kept as given.
        this.maxSlots = maxSlots < 0 ? 1 : maxSlots;
        callBacks = new ConcurrentLinkedDeque<>();
        slots = new LruCache<String, Slot>(this.maxSlots) {
            @Override
            public int sizeOf(String key, Slot value) {
                // Each slot weighs 1, so the cache capacity is a count of slots.
                return 1;
            }

            @Override
            public void entryRemoved(boolean evicted, String key, Slot oldValue, Slot newValue) {
                // An explicit remove, a replacement by put or an eviction by capacity releases
                // the old slot's resource, with reason 2.
                if (null != oldValue) {
                    oldValue.release(2);
                }
            }
        };
    }

    /**
     * 获取一个可用的槽
     */
    @Override
    public Slot acquireSlot(Resource resource) {
        Slot slot;
        // Lookup, creation and insertion run under the cache lock, so two callers with the same
        // key share one slot. Putting a new key past capacity evicts the least recently used slot
        // and releases its resource. For example, with maxSlots 2 and slots a and b cached,
        // acquiring c drops whichever of a or b was touched less recently.
        synchronized (slots) {
            slot = slots.get(resource.key());
            if (slot == null) {
                slot = createSlot(resource);
                slots.put(resource.key() ,slot);
            }
            // On a reused slot this replaces the slot's resource with the new one and binds the
            // new one to the slot.
            slot.insertRes(resource);
        }
        return slot;
    }

    /**
     * Subclasses may override this to build another Slot type; by default a BaseSlot is bound to
     * this channel.
     */
    public Slot createSlot(Resource resource) {
        return new BaseSlot(this);
    }

    @Override
    public void active() {
        observeChannelStatus();
    }

    @Override
    public void activeSlot(Slot slot) {
        synchronized (slots) {
            // The get only marks the slot as most recently used, which moves it furthest from
            // eviction.
            slots.get(slot.resource().key());
        }
    }

    @Override
    public void deActive() {
        unObserveChannelStatus();
    }

    @Override
    public void releaseSlot(Slot slot) {
        synchronized (slots) {
            // Removal fires entryRemoved, so the slot's resource is released with reason 2.
            slots.remove(slot.resource().key());
        }
    }

    /**
     * 移除频道状态回调
     */
    @Override
    public void removeStatusCallBack(ChannelAvailableCallBack callBack) {
        callBacks.remove(callBack);
    }

    public boolean setStatus(boolean available) {
        synchronized (this) {
            // Returns true only when the value changes, so repeated reports of the same state
            // notify no one.
            if (available != isChannelAvailable) {
                isChannelAvailable = available;
                return true;
            }
        }
        return false;
    }

    /**
     * 设置频道状态的回调
     */
    @Override
    public void setStatusCallBack(ChannelAvailableCallBack callBack) {
        callBacks.add(callBack);
    }

    public void statusChanged(boolean available) {
        // available 只有 false -> true  true -> false 有效
        if (setStatus(available)) {
            for (ChannelAvailableCallBack callBack : callBacks) {
                // A callback that throws is skipped, so the remaining callbacks are still
                // notified.
                try {
                    callBack.availableChanged(this, isChannelAvailable);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public abstract boolean isAvailable();

    /**
     * 监听频道端的可用状态
     */
    public abstract void observeChannelStatus();


    /**
     * 结束频道端的可用状态监听
     */
    public abstract void unObserveChannelStatus();

}
