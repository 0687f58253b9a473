/*
 * Non-instantiable holder class; the private constructor blocks creating instances, and it has no
 * members.
 */
package com.galrenex.basic.quecEncypt;

public final class QuecEncryptResources {
  private QuecEncryptResources() {}
}
