/*
 * Forwards callbacks from several unrelated interfaces to one stored target. Each method casts
 * that target to the class its callback needs. So an instance only works for the callbacks that
 * match its target's runtime class, and any other callback throws ClassCastException. The type
 * field matters only in onMessage, where it picks between two possible receivers.
 */
package adapters;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.iot.channel.kit.QuecIotChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.QuecWifiChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.utils.WsConnectChangeDetector;
import com.galrenex.sdk.iot.channel.kit.util.NetworkChangedListener;
import com.galrenex.sdk.iot.channel.kit.util.NetworkConnectDetect;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.profile.EventListener;
import com.galrenex.sdk.socket.channel.kit.test.UdpBroadcastActivity;
import com.galrenex.sdk.socket.channel.kit.udp.IQuecUdpSocketManager;

import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

import providers.ValueProvider;

public final class ListenerAdapter implements NetworkChangedListener.Callback, IQuecUdpSocketManager.OnMessageListener, NetworkConnectDetect.OnNetWorkCallback, EventListener.Factory, ValueProvider {
    // Selects the behaviour of callbacks shared by several targets
    public final int type;
    /**
     * Receiver of every callback, held for the adapter's lifetime and never replaced.
     */
    public final Object target;

    public ListenerAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public EventListener create(IotCall iotCall) {
        // Casts the target to EventListener and hands it, together with the call, to listenerFor
        // to build the listener for that call.
        return EventListener.listenerFor((EventListener) this.target, iotCall);
    }

    public void onMessage(QuecDeviceModel quecDeviceModel) {
        // Type 4 means the target is the Wi-Fi channel manager. Every other type treats it as the
        // broadcast test activity and reports through that activity's static helper.
        switch (this.type) {
            case 4:
                ((QuecWifiChannelManager) this.target).onBroadcastAck(quecDeviceModel);
                return;
            default:
                UdpBroadcastActivity.showBroadcastAck((UdpBroadcastActivity) this.target, quecDeviceModel);
                return;
        }
    }

    /**
     * Passes the availability flag unchanged to the callback held by the connection-change
     * detector.
     */
    public void onResult(boolean available) {
        ((WsConnectChangeDetector) this.target).getCallback().onResult(available);
    }

    /**
     * The key is ignored. The cast fails unless target is an UnsynchronizedByteArrayOutputStream.
     */
    public Object provide(ThresholdingOutputStream key) {
        return (UnsynchronizedByteArrayOutputStream) this.target;
    }

    /**
     * Passes the raw network state integer to the channel manager without mapping it.
     */
    public void onChange(int state) {
        ((QuecIotChannelManager) this.target).onNetworkStateChanged(state);
    }
}
