/*
 * Describes what the session pool works with for a device link: Factory lists its protocols and
 * builds one session per protocol and device, and MessageConvertorFactory builds the matching
 * convertor. The lifecycle methods come in named pairs, init with destroy, establishConnect with
 * disconnect, prepare with unPrepare, and move the Status values. send returns a Response within a
 * time limit. Health, eligibility, idle time, success count and the noNewExchanges flag are
 * exposed for the pool to read and set.
 */
package com.galrenex.sdk.iot.protocol.inter.session;

import com.galrenex.sdk.iot.protocol.core.IotTransmitter;
import com.galrenex.sdk.iot.protocol.core.session.RealSessionPool;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.channel.callback.ChannelAvailableCallBack;
import com.galrenex.sdk.iot.protocol.inter.convertor.MessageConvertor;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;
import com.galrenex.sdk.iot.protocol.inter.profile.EventListener;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;

import java.lang.ref.Reference;
import java.util.List;

/**
 * A link to one device over one protocol, pooled per protocol; its status only rises through
 * INITED, CONNECTING, CONNECTED, PREPARING, PREPARED until it is destroyed.
 */
public interface ISession extends ChannelAvailableCallBack {

    enum Status {
        /**
         * The int values rise in the order shown, with DESTROYED lowest, so statuses can be
         * ordered by status.
         */
        DESTROYED(0), INITED(1), CONNECTING(2), CONNECTED(3), PREPARING(4), PREPARED(5);

        public final int status;

        Status(int status) {
            this.status = status;
        }
    }

    interface Factory {
        List<Protocol> supportProtocols();

        ISession newSession(Protocol protocol, Device device);
    }

    interface MessageConvertorFactory {
        MessageConvertor newConvertor(Protocol protocol, Device device);
    }

    void deviceOnlineChanged(Device device, boolean isOnline);

    void init(Device device, RealSessionPool pool);

    void destroy();

    void establishConnect(long connectTimeoutMill, long readTimeoutMill, long writeTimeoutMill, long pingIntervalMillisMill, boolean connectionRetryEnabled, IotCall call, EventListener eventListener);

    void disconnect();

    void prepare(long timeout);

    void unPrepare();

    Response send(MessageModel message, long timeoutMill);

    boolean isHealthy(boolean doExtensiveChecks);

    void closeQuietly();

    boolean isEligible(Device device);

    void cancel();

    Protocol getProtocol();

    Device getDevice();

    Status getStatus();

    int successCount();

    boolean getNoNewExchanges();

    void setNoNewExchanges(boolean noNewExchanges);

    /**
     * Each entry is held through java.lang.ref.Reference, so its get() can return null once its
     * transmitter is cleared.
     */
    List<Reference<IotTransmitter>> transmitters();

    int supportMessage(MessageModel message);

    long getIdleAtNanos();

    void setIdleAtNanos(long idleAtNanos);
}
