/*
 * Non-instantiable placeholder class; a private constructor is its only member.
 */
package com.galrenex.basic.quecmmkv;

/**
 * Fake R
 */
public final class MmkvResourceIds {
    private MmkvResourceIds(){}
}
