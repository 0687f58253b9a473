/*
 * Non-instantiable holder class; the private constructor blocks creating instances, and it has no
 * members.
 */
package com.galrenex.basic.foundation;

public final class FoundationResources {
  private FoundationResources() {}
}
