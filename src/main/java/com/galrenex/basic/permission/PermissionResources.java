/*
 * Non-instantiable holder class; the private constructor blocks creating instances, and it has no
 * members.
 */
package com.galrenex.basic.permission;

public final class PermissionResources {
  private PermissionResources() {}
}
