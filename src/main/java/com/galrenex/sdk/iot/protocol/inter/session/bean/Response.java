/*
 * Result of a call: an error code where 0 means success, plus either an exception or a message
 * still to be sent, depending on which constructor is used.
 */
package com.galrenex.sdk.iot.protocol.inter.session.bean;

import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;

import java.io.Closeable;

/**
 * 响应参数封装体
 */

public class Response implements Closeable {

    int errorCode;//返回码
    private MessageModel remainMsg;

    public Response(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public MessageModel remainedMsgContent() {
        return remainMsg;
    }

    public Response(int errorCode, Exception throwable) {
        this.errorCode = errorCode;
        this.exception = throwable;
    }

    Exception exception;

    /**
     * Stores the message so that remainedMsgContent returns it. The other constructors leave it
     * null.
     */
    public Response(int failedPlsRetry, MessageModel allReadySend) {
        this.errorCode = failedPlsRetry;
        this.remainMsg = allReadySend;
    }

    @Override
    public void close() {

    }
}
