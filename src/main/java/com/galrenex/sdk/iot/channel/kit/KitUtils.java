/*
 * A final class with a private constructor, so it cannot be instantiated.
 */
package com.galrenex.sdk.iot.channel.kit;

public final class KitUtils {

    private KitUtils(){
    }
}
