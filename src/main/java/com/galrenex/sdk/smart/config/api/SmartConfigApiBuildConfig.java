/*
 * Build constants for the API module: a release build with debugging off.
 */
package com.galrenex.sdk.smart.config.api;

public final class SmartConfigApiBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.galrenex.sdk.smart.config.api";
  public static final String BUILD_TYPE = "release";
}
