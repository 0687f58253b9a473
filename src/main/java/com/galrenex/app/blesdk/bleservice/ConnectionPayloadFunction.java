package com.galrenex.app.blesdk.bleservice;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Function;

/**
 * Captures a UUID and payload so a later connection can be turned into a write. Selector 0 uses
 * the single-connection bridge and any other value the multi-connection write.
 */
public final class ConnectionPayloadFunction implements Function<Object, Object> {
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
                return IBleServiceImpl.bridgeWriteCharacteristic(uuid, payload, (RxBleConnection) value);
            default:
                return MultiConnectionBleServiceImpl.writeCharacteristicSingle(uuid, payload,
                        (RxBleConnection) value);
        }
    }
}
