package com.galrenex.sdk.smart.config;

public final class R {
  private R() {}

}
