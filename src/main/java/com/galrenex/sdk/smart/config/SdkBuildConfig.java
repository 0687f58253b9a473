/*
 * Build constants for this module: a release build with debugging off.
 */
package com.galrenex.sdk.smart.config;

public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.galrenex.sdk.smart.config";
  public static final String BUILD_TYPE = "release";
}
