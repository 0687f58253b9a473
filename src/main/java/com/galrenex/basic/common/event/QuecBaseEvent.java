package com.galrenex.basic.common.event;

/**
 * Marker for event objects. It declares no members.
 */
public interface QuecBaseEvent {
}
