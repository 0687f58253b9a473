package com.galrenex.app.blesdk.bleservice;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Function;

/**
 * Captures a UUID and payload so a later connection can be turned into a write. Selector 0 (single
 * connection) and any other value share the multi-connection write, which does the same work.
 */
public final class ConnectionPayloadFunction implements Function {
    public final int selector;
    public final String uuid;
    public final byte[] payload;

    public ConnectionPayloadFunction(byte[] payload, int selector, String uuid) {
        this.selector = selector;
        this.uuid = uuid;
        this.payload = payload;
    }

    @Override
    public Object apply(Object value) {
        switch (selector) {
            case 0:
                return MultiConnectionBleServiceImpl.writeCharacteristicSingle(uuid, payload, (RxBleConnection) value);
            default:
                return MultiConnectionBleServiceImpl.writeCharacteristicSingle(uuid, payload,
                        (RxBleConnection) value);
        }
    }
}
