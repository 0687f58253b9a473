/*
 * Runs one request through an ordered interceptor chain, either synchronously (execute) or
 * asynchronously (enqueue), and reports the result. Each call gets its own IotTransmitter at
 * creation, and the transmitter carries events, cancellation, timeout and session release. Both
 * paths call getResponseWithInterceptorChain. It puts StartInterceptor and RetryConnectInterceptor
 * first, then the client's interceptors, then one interceptor per protocol param sorted by
 * priority, then EndInterceptor, and hands the request to a RealProtocolChain. A call can run only
 * once; clone builds a fresh call for the same request.
 */
package com.galrenex.sdk.iot.protocol.core;

import com.galrenex.sdk.iot.protocol.core.chain.EndInterceptor;
import com.galrenex.sdk.iot.protocol.core.chain.RealProtocolChain;
import com.galrenex.sdk.iot.protocol.core.chain.RetryConnectInterceptor;
import com.galrenex.sdk.iot.protocol.core.chain.StartInterceptor;
import com.galrenex.sdk.iot.protocol.core.utils.IotUtil;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.IotCallBack;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.session.bean.ProtocolParam;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;
import com.galrenex.sdk.iot.protocol.platform.IotPlatform;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class IotRealCall implements IotCall {
    final IotProtocolClient client;
    final Request originalRequest;
    private boolean executed;
    IotTransmitter transmitter;

    private IotRealCall(IotProtocolClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
    }

    /**
     * Subtracting priorities sorts ascending. For priorities 1 and 2 the result is -1, so the
     * param with priority 1 enters the chain first.
     */
    public static int compareByPriority(ProtocolParam protocolParam, ProtocolParam newProtocolParam) {
        return priorityDifference(protocolParam, newProtocolParam);
    }

    private static int priorityDifference(ProtocolParam first,
                                          ProtocolParam second) {
        return first.getPriority() - second.getPriority();
    }

    /**
     * The call is created in two steps because the transmitter's constructor needs a reference to
     * the call.
     */
    public static IotRealCall newRealCall(IotProtocolClient client, Request originalRequest) {
        IotRealCall call = new IotRealCall(client, originalRequest);
        call.transmitter =  new IotTransmitter(client, call);
        return call;
    }

    public IotTransmitter getTransmitter() {
        return transmitter;
    }

    /**
     * The device key is used as the argument to AsyncCall's name format.
     */
    private String redactedName() {
        return originalRequest.device().getKey();
    }

    @Override
    public void cancel() {
        transmitter.cancel();
    }


    @Override
    public void enqueue(IotCallBack responseCallback) {
        // The executed flag is checked and set under the call's lock, so only the first execute or
        // enqueue proceeds and any later one throws.
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        // callStart fires before dispatch, so the listener sees the start even if the executor
        // rejects the task.
        transmitter.callStart();
        client.dispatcher().enqueue(new AsyncCall(responseCallback));
    }


    @Override
    public Response execute() throws IOException {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        transmitter.timeoutEnter();
        transmitter.callStart();
        try {
            // The call is registered with the dispatcher as running, and the finally block
            // unregisters it whether the chain returns or throws.
            client.dispatcher().executed(this);
            return getResponseWithInterceptorChain();
        } finally {
            client.dispatcher().finished(this);
        }
    }

    @Override
    public boolean isCanceled() {
        return transmitter.isCanceled();
    }

    private Response getResponseWithInterceptorChain() throws IOException {
        // Build a full stack of interceptors.
        List<ProtocolInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new StartInterceptor());
        interceptors.add(new RetryConnectInterceptor());

        interceptors.addAll(client.interceptors());
        List<ProtocolParam> protocols = new ArrayList<>();
        // A copy is sorted, so the request's own protocol list keeps its order.
        protocols.addAll(originalRequest.getProtocolParams());
        Collections.sort(protocols, IotRealCall::compareByPriority);
        for (ProtocolParam protocolParam : protocols) {
            // The factory may return null for a protocol param; that param then contributes no
            // interceptor.
            ProtocolInterceptor interceptor = client.interceptorFactory().newInterceptor(protocolParam, client, originalRequest);
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
        }
        interceptors.add(new EndInterceptor());

        RealProtocolChain chain = new RealProtocolChain(interceptors, transmitter,
                null, 0, originalRequest, this,
                ((IotProtocolClient) client).connectTimeoutMillis(),
                ((IotProtocolClient) client).readTimeoutMillis(),
                ((IotProtocolClient) client).writeTimeoutMillis());

        // The flag makes noMoreExchanges run once per call. On an IOException it runs in the
        // catch, and the exception it returns (possibly wrapped as a timeout) is thrown. On
        // success or any other exception it runs in the finally with null.
        boolean calledNoMoreExchanges = false;
        try {
            Response response = chain.proceed(originalRequest);
            // Cancellation seen after the chain returns still fails the call: the response is
            // closed and an IOException("Canceled") is thrown.
            if (transmitter.isCanceled()) {
                IotUtil.closeQuietly(response);
                throw new IOException("Canceled");
            }
            return response;
        } catch (IOException e) {
            calledNoMoreExchanges = true;
            throw transmitter.noMoreExchanges(e);
        } finally {
            if (!calledNoMoreExchanges) {
                transmitter.noMoreExchanges(null);
            }
        }
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public IotCall clone() {
        // The clone has a new transmitter and is not yet executed, so it can run even after this
        // call has.
        return IotRealCall.newRealCall(client, originalRequest);
    }

    public String toLoggableString() {
        return "";
    }

    /**
     * A runnable the dispatcher submits to its executor. It runs the chain and reports to the
     * IotCallBack.
     */
    public final class AsyncCall extends NamedRunnable {
        private final IotCallBack responseCallback;

        /**
         * reuseCallsPerDeviceFrom can replace this counter with another call's instance, so
         * several calls share one count object.
         */
        private volatile AtomicInteger callsPerDevice = new AtomicInteger(0);

        public AsyncCall(IotCallBack responseCallback) {
            super("IotClient %s", redactedName());
            this.responseCallback = responseCallback;
        }

        public String deviceKey() {
            return originalRequest.device().getKey();
        }

        public AtomicInteger callsPerDevice() {
            return callsPerDevice;
        }

        public IotRealCall get() {
            return IotRealCall.this;
        }

        public Request request() {
            return originalRequest;
        }

        /**
         * When the executor rejects the task, the call is ended and onFailure gets an
         * InterruptedIOException that carries the rejection as its cause. Only an unsubmitted task
         * is marked finished here; a submitted one marks itself finished at the end of execute.
         */
        public void executeOn(ExecutorService executorService) {
            boolean success = false;
            try {
                executorService.execute(this);
                success = true;
            } catch (RejectedExecutionException e) {
                InterruptedIOException ioException = new InterruptedIOException("executor rejected");
                ioException.initCause(e);
                transmitter.noMoreExchanges(ioException);
                responseCallback.onFailure(IotRealCall.this, ioException);
            } finally {
                if (!success) {
                    client.dispatcher().finished(this); // This call is no longer running!
                }
            }
        }

        @Override
        public void execute() {
            boolean signalledCallback = false;
            transmitter.timeoutEnter();
            try {
                Response response = getResponseWithInterceptorChain();
                // The flag is set before onResponse runs, so an IOException thrown from inside
                // onResponse is only logged and never also reported through onFailure.
                signalledCallback = true;
                responseCallback.onResponse(IotRealCall.this, response);
            } catch (IOException e) {
                if (signalledCallback) {
                    // Do not signal the callback twice!
                    IotPlatform.get().log(1, "Callback failure for " + toLoggableString(), e);
                } else {
                    responseCallback.onFailure(IotRealCall.this, e);
                }
            } catch (Throwable t) {
                cancel();
                if (!signalledCallback) {
                    IOException canceledException = new IOException("canceled due to " + t);
                    canceledException.addSuppressed(t);
                    responseCallback.onFailure(IotRealCall.this, canceledException);
                }
                throw t;
            } finally {
                // Runs on every exit, including a rethrown throwable, so the dispatcher always
                // learns the call ended.
                client.dispatcher().finished(this);
            }
        }

        /**
         * Makes this call use the other call's counter object, so the two share one count.
         */
        public void reuseCallsPerDeviceFrom(AsyncCall other) {
            this.callsPerDevice = other.callsPerDevice;
        }

    }
}
