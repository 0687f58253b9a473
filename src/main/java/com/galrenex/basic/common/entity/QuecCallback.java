/*
 * Generic callback; the receiver inspects the QuecResult to tell success from failure.
 */
package com.galrenex.basic.common.entity;

/**
 * Single-method callback that delivers success and failure alike as one QuecResult.
 */
public interface QuecCallback<T> {
    void onResult(QuecResult<T> result);
}
