package com.galrenex.sdk.mqtt.channel.api;

/**
 * Empty final class whose private constructor blocks both instances and subclasses.
 */
public final class R_2 {
    private R_2() {
    }

}
