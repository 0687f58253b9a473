/*
 * Empty final class with no fields or methods, only a public constructor.
 */
package com.galrenex.sdk.smart.config;

public final class SmartConfigPlaceholder {
    public SmartConfigPlaceholder(){}
}
