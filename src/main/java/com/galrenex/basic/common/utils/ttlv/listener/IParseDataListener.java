package com.galrenex.basic.common.utils.ttlv.listener;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;

/**
 * Callbacks of DecodeTools.packetSlice.
 */
public interface IParseDataListener {
    /**
     * Once per complete, valid frame.
     */
    void onSuccess(QuecTtlvCommandModel commandModel);

    /**
     * Error or progress text, e.g. a bad checksum or skipped bytes. The frame is dropped.
     */
    void onProcessing(String msg);
}
