/*
 * Non-instantiable placeholder class; a private constructor is its only member.
 */
package com.galrenex.basic.queclog;

/**
 * Fake R
 */
public final class QlogResourceIds {
    private QlogResourceIds(){}
}
