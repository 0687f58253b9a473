package com.galrenex.basic.common.entity;

/**
 * Marker for data beans. It declares no members.
 */
public interface QuecBaseModel {
}
