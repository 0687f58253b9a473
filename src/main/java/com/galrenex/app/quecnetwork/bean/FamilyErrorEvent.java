/*
 * Immutable event that carries the response code which triggered it.
 */
package com.galrenex.app.quecnetwork.bean;

/**
 * EventBus event posted when a response carries the family data error code.
 */
public class FamilyErrorEvent {
    private final int code;

    public FamilyErrorEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
