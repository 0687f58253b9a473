/*
 * Non-instantiable placeholder class; a private constructor is its only member.
 */
package com.galrenex.basic.router;

/**
 * Fake R
 */
public final class RouterResourceIds {
    private RouterResourceIds(){}
}
