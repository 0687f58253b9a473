package com.galrenex.sdk.iot.protocol.inter.session.callback;

/**
 * Listener a session is given; the sessions in the tree ignore it.
 */
public interface MessageCallBack {
}
