package com.galrenex.sdk.smart.config.api;

public final class R {
  private R() {}

}
