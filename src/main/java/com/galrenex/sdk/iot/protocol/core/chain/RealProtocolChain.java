/*
 * Each instance is one position in the interceptor list. proceed builds the next position at index
 * + 1 and passes it to the interceptor at the current index, so the list runs as nested calls and
 * responses come back in reverse order. Only the call counter changes after construction. copy and
 * the with*Timeout methods create new instances at the same index with a fresh counter. proceed
 * requires three things: each position is proceeded at most once, every interceptor except the
 * last calls proceed exactly once, and no interceptor returns null.
 */
package com.galrenex.sdk.iot.protocol.core.chain;

import com.galrenex.sdk.iot.protocol.core.IotExchange;
import com.galrenex.sdk.iot.protocol.core.IotTransmitter;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor.Chain;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;

import okhttp3.internal.Util;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RealProtocolChain implements ProtocolInterceptor.Chain {
    private final List<ProtocolInterceptor> interceptors;
    private final int index;
    private final Request request;
    private final IotCall call;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    /**
     * Counts proceed calls on this instance; a second call throws. A copy starts at zero, which is
     * how RetryConnectInterceptor can run the rest of the chain again.
     */
    private int calls;
    private IotExchange exchange;
    private IotTransmitter transmitter;


    public RealProtocolChain(List<ProtocolInterceptor> interceptors, IotTransmitter transmitter, IotExchange exchange
            , int index, Request request, IotCall call, int connectTimeout, int readTimeout, int writeTimeout) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.call = call;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.transmitter = transmitter;
        this.exchange = exchange;
    }

    @Override
    public IotCall call() {
        return call;
    }

    @Override
    public int connectTimeoutMillis() {
        return connectTimeout;
    }

    @Override
    public ISession connection() {
        // Always returns null; no session is held by the chain itself.
        return null;
    }

    @Override
    public Chain copy() {
        return new RealProtocolChain(interceptors, transmitter, exchange, index, request, call,
                connectTimeout, readTimeout, writeTimeout);
    }

    @Override
    public Response proceed(Request request) {
        return proceed(request, transmitter, exchange);
    }

    @Override
    public int readTimeoutMillis() {
        return readTimeout;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public IotTransmitter transmitter() {
        return transmitter;
    }

    @Override
    public Chain withConnectTimeout(int timeout, TimeUnit timeUnit) {
        // okhttp's Util.checkDuration converts the timeout to milliseconds and throws
        // IllegalArgumentException for negative or out-of-range values.
        int muillis = Util.checkDuration("timeout", timeout, timeUnit);
        return new RealProtocolChain(interceptors, transmitter, exchange, index, request, call,
                muillis, readTimeout, writeTimeout);
    }

    @Override
    public Chain withReadTimeout(int timeout, TimeUnit timeUnit) {
        int muillis = Util.checkDuration("timeout", timeout, timeUnit);
        return new RealProtocolChain(interceptors, transmitter, exchange, index, request, call,
                connectTimeout, muillis, writeTimeout);
    }

    @Override
    public Chain withWriteTimeout(int timeout, TimeUnit timeUnit) {
        int muillis = Util.checkDuration("timeout", timeout, timeUnit);
        return new RealProtocolChain(interceptors, transmitter, exchange, index, request, call,
                connectTimeout, readTimeout, muillis);
    }

    @Override
    public int writeTimeoutMillis() {
        return writeTimeout;
    }

    public Response proceed(Request request, IotTransmitter transmitter, IotExchange exchange) {
        // Reached only when the last interceptor calls proceed: with 4 interceptors,
        // EndInterceptor at index 3 is handed a chain at index 4, and proceeding on it throws.
        if (index >= interceptors.size()) throw new AssertionError();

        calls++;

        if (calls > 1) {
            // The message names the interceptor at index - 1, the one that was handed this chain
            // and called proceed on it twice.
            throw new IllegalStateException("network interceptor " + interceptors.get(index - 1)
                    + " must call proceed() exactly once");
        }

        // The next position always starts with no exchange, whatever exchange was passed in.
        RealProtocolChain next = new RealProtocolChain(interceptors, transmitter, null, index + 1,
                request, call, connectTimeout, readTimeout, writeTimeout);
        ProtocolInterceptor interceptor = interceptors.get(index);
        Response response = interceptor.intercept(next);

        // The last position is exempt because EndInterceptor does not call proceed: with 4
        // interceptors, index 3 gives 4 < 4, which is false, so the check is skipped.
        if (index + 1 < interceptors.size() && next.calls != 1) {
            throw new IllegalStateException("interceptor " + interceptor
                    + " must call proceed() exactly once");
        }

        // A null response throws rather than reaching earlier interceptors, which call methods
        // such as isSuccess on it.
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }

        return response;
    }
}
