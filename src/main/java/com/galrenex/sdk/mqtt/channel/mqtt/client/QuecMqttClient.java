/*
 * Wraps a Paho MqttAsyncClient for the channel. connect replaces any earlier session, and each
 * Paho callback carries the client it came from. current() drops events from a replaced client, so
 * an old session's late callbacks never reach the listener or change the state. subscribe,
 * unsubscribe and sendMessage use whatever client connect left; with none, the array subscribe
 * reports failure and the others only log.
 */
package com.galrenex.sdk.mqtt.channel.mqtt.client;

import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageType;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One MQTT session over a ws:// or wss:// URL (Eclipse Paho), QoS 1. The state goes DISCONNECT ->
 * CONNECTING -> CONNECTED, and back to DISCONNECT on a failed connect, a lost connection,
 * disconnect() or close(). The login is the caller's user name and password (the token): a broker
 * that refuses it (CONNACK 4 or 5) is reported as onTokenError, any other failure as
 * onConnectFailed. Listeners are called in order on one thread of this client, never on Paho's.
 */
public class QuecMqttClient {
    private static final String TAG = "QuecMqttClient";
    private static final int QOS = 1;

    /**
     * Set by connect and cleared by close; its identity is what current() compares, so every
     * replacement has to go through this field.
     */
    private volatile MqttAsyncClient client;
    private volatile QuecConnectState connectState = QuecConnectState.DISCONNECT;
    private volatile QuecMqttClientListener listener;
    /**
     * A daemon thread, so a pending event never keeps the process alive.
     */
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    public interface QuecMqttClientListener {
        void onConnectFailed(Throwable e);

        void onConnected();

        void onDisconnect();

        void onReceiveData(String topic, byte[] data);

        void onTokenError();
    }

    public interface QuecMqttClientSubscribeListener {
        void onSubscribeSuccess();

        void onSubscribeFailed(Throwable e);
    }

    public QuecConnectState getConnectState() {
        return connectState;
    }

    public boolean isConnected() {
        MqttAsyncClient c = client;
        return c != null && c.isConnected();
    }

    public void setQuecMqttClientListener(QuecMqttClientListener listener) {
        this.listener = listener;
    }

    /**
     * MQTT 3.1.1 sends a password only with a user name, so a token without one goes with an empty
     * user name.
     */
    public synchronized void connect(String url, String clientId, String user, String pwd) {
        // Closing first means callbacks of the old client fail the identity check in current()
        // from here on.
        close();
        connectState = QuecConnectState.CONNECTING;
        try {
            MqttAsyncClient c = new MqttAsyncClient(url, clientId, new MemoryPersistence());
            client = c;
            c.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    QLog.e(TAG, "connectionLost " + cause);
                    current(c, l -> {
                        // Set on the events thread, and only if c is still current, so losing an
                        // old client leaves a newer session's state alone.
                        connectState = QuecConnectState.DISCONNECT;
                        l.onDisconnect();
                    });
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    current(c, l -> l.onReceiveData(topic, message.getPayload()));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // A clean session makes the broker forget subscriptions on disconnect, so topics must
            // be subscribed again after each onConnected.
            options.setCleanSession(true);
            // No fallback to MQTT 3.1: it would retry on the same websocket and hide the CONNACK code.
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
            // Example: user null and pwd "t" sends user name "" and password "t"; both null
            // connects without credentials.
            if (user != null || pwd != null) options.setUserName(user == null ? "" : user);
            if (pwd != null) options.setPassword(pwd.toCharArray());
            c.connect(options, null, new IMqttActionListener() {
                // When c is no longer current, current() returns false and the stale client is
                // closed on the events thread rather than on the Paho thread running this
                // callback.
                @Override
                public void onSuccess(IMqttToken token) {
                    // A session closed while it was connecting is dropped at once.
                    if (!current(c, l -> {
                        connectState = QuecConnectState.CONNECTED;
                        l.onConnected();
                    })) events.execute(() -> closeQuietly(c));
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    int code = e instanceof MqttException ? ((MqttException) e).getReasonCode() : -1;
                    QLog.e(TAG, "connect failed, code=" + code + " " + e);
                    current(c, l -> {
                        connectState = QuecConnectState.DISCONNECT;
                        if (code == QuecMqttMessageType.MqttLoginReturnCode.ERROR_TOKEN
                                || code == QuecMqttMessageType.MqttLoginReturnCode.ERROR_USERNAME) {
                            l.onTokenError();
                        } else {
                            l.onConnectFailed(e);
                        }
                    });
                }
            });
        } catch (MqttException e) {
            // Reached when building or starting the client throws MqttException; clearing the
            // field means no later callback of it counts as current.
            client = null;
            connectState = QuecConnectState.DISCONNECT;
            QuecMqttClientListener l = listener;
            if (l != null) events.execute(() -> l.onConnectFailed(e));
        }
    }

    interface Event {
        void run(QuecMqttClientListener listener);
    }

    /**
     * Runs the event on the listener thread if it still concerns the current session; false if
     * that session is gone.
     */
    private boolean current(MqttAsyncClient c, Event event) {
        // A quick check on the caller's thread lets onSuccess close a stale client at once; the
        // task checks again because close() may run before the events thread gets to it.
        if (client != c) return false;
        events.execute(() -> {
            QuecMqttClientListener l = listener;
            if (client == c && l != null) event.run(l);
        });
        return true;
    }

    /**
     * Ends the session; no onDisconnect follows.
     */
    public void disconnect() {
        MqttAsyncClient c = client;
        // The state drops to DISCONNECT even when there is nothing to disconnect; the client
        // object is kept, so a later close() still releases it.
        connectState = QuecConnectState.DISCONNECT;
        if (c == null || !c.isConnected()) return;
        try {
            // Quiesce time 0 sends DISCONNECT without waiting for in-flight work; the caller
            // blocks up to 1000 ms for it to finish.
            c.disconnect(0).waitForCompletion(1000);
        } catch (MqttException e) {
            QLog.e(TAG, "disconnect " + e);
        }
    }

    /**
     * Drops the session and its resources; the next connect starts a new one.
     */
    public void close() {
        MqttAsyncClient c = client;
        client = null;
        connectState = QuecConnectState.DISCONNECT;
        if (c != null) closeQuietly(c);
    }

    private static void closeQuietly(MqttAsyncClient c) {
        try {
            // Paho's close() does not accept a connected client, so a connected one is first
            // dropped with no quiesce and at most 1000 ms for the disconnect.
            if (c.isConnected()) c.disconnectForcibly(0, 1000);
            c.close();
        } catch (MqttException e) {
            QLog.e(TAG, "close " + e);
        }
    }

    /**
     * Throws only when no client exists; a client that is present but not connected is returned,
     * and Paho reports the outcome.
     */
    private MqttAsyncClient connected() throws MqttException {
        MqttAsyncClient c = client;
        if (c == null) throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        return c;
    }

    public void subscribe(String topic) {
        try {
            connected().subscribe(topic, QOS);
        } catch (MqttException e) {
            QLog.e(TAG, "subscribe " + topic + " " + e);
        }
    }

    /**
     * Succeeds only if the broker grants every topic (a SUBACK code 0x80 is a failure).
     */
    public void subscribe(String[] topics, QuecMqttClientSubscribeListener subscribeListener) {
        int[] qos = new int[topics.length];
        Arrays.fill(qos, QOS);
        try {
            connected().subscribe(topics, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    // Example: topics a and b granted {1, 0x80} fail as a whole; a null granted
                    // array counts as no failures, so it reports success.
                    int[] granted = token.getGrantedQos();
                    for (int code : granted == null ? new int[0] : granted) {
                        if (code == QuecMqttMessageType.MqttSubscribeReturnCode.FAILED) {
                            onFailure(token, new MqttException(MqttException.REASON_CODE_SUBSCRIBE_FAILED));
                            return;
                        }
                    }
                    // Subscription results are queued on the events thread but not filtered by
                    // current(), so they arrive even after the session is replaced.
                    events.execute(subscribeListener::onSubscribeSuccess);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    events.execute(() -> subscribeListener.onSubscribeFailed(e));
                }
            });
        } catch (MqttException e) {
            events.execute(() -> subscribeListener.onSubscribeFailed(e));
        }
    }

    public void unsubscribe(String[] topics) {
        try {
            connected().unsubscribe(topics);
        } catch (MqttException e) {
            QLog.e(TAG, "unsubscribe " + e);
        }
    }

    public void sendMessage(String topic, String json) {
        sendMessage(topic, json.getBytes(StandardCharsets.UTF_8));
    }

    public void sendMessage(String topic, byte[] data) {
        try {
            // QoS 1 and not retained, so the broker keeps no copy for later subscribers; no
            // delivery result is reported, since deliveryComplete does nothing.
            connected().publish(topic, data, QOS, false);
        } catch (MqttException e) {
            QLog.e(TAG, "publish " + topic + " " + e);
        }
    }
}
