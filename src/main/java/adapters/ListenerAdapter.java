package adapters;

import streams.Callback;
import streams.Input;

import content.ContentBuilder;
import content.ContentReceiver;
import content.LegacyContentBuilder;

import inputmethod.ContentSource;

import contentinfo.ClipContentBuilder;
import contentinfo.ContentHolder;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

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

import io.flutter.util.ViewUtils;

import widget.InputTarget;

import providers.ValueProvider;

/**
 * Each callback casts target to its own type, so an instance must only be registered for the
 * interface its constructor's target matches.
 */
public final class ListenerAdapter implements ViewUtils.ViewVisitor, NetworkChangedListener.Callback, IQuecUdpSocketManager.OnMessageListener, NetworkConnectDetect.OnNetWorkCallback, EventListener.Factory, ValueProvider {
    // Selects the behaviour of callbacks shared by several targets
    public final int type;
    public final Object target;

    public ListenerAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public EventListener create(IotCall iotCall) {
        return EventListener.a((EventListener) this.target, iotCall);
    }

    /**
     * Returns true only when the receiver consumed the whole payload. Returns false if the
     * permission request threw or any content was left over.
     */
    public boolean onContentPrepared(ContentHolder contentHolder, int flags, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 25) {
            // Flag bit 1 asks for a URI read grant first. If requestPermission() throws, the
            // content is dropped without being passed on.
            if ((flags & 1) != 0) {
                try {
                    ((ContentSource) contentHolder.impl).requestPermission();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                    return false;
                }
                Parcelable inputContentInfo = (Parcelable) ((ContentSource) contentHolder.impl).getInputContentInfo();
                // The caller's bundle is copied rather than written into, so its extras stay
                // unchanged. A null bundle gets a fresh one.
                if (bundle == null) {
                    bundle = new Bundle();
                } else {
                    bundle = new Bundle(bundle);
                }
                bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
            }
        }
        ContentBuilder legacy;
        ContentSource contentSource = (ContentSource) contentHolder.impl;
        ClipData clipData = new ClipData(contentSource.getDescription(), new ClipData.Item(contentSource.getContentUri()));
        // Both paths build the same clip with the value 2; only the builder differs by platform
        // level.
        if (Build.VERSION.SDK_INT >= 31) {
            legacy = new ClipContentBuilder(clipData, 2);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            legacy = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.flags = 2;
        }
        legacy.setLinkUri(contentSource.getLinkUri());
        legacy.setExtras(bundle);
        // A null result means the receiver left nothing unconsumed.
        if (ContentReceiver.receiveContent((InputTarget) this.target, legacy.build()) == null) {
            return true;
        }
        return false;
    }

    public void onMessage(QuecDeviceModel quecDeviceModel) {
        switch (this.type) {
            case 4:
                QuecWifiChannelManager.a((QuecWifiChannelManager) this.target, quecDeviceModel);
                return;
            default:
                UdpBroadcastActivity.g((UdpBroadcastActivity) this.target, quecDeviceModel);
                return;
        }
    }

    public boolean run(View view) {
        return ViewUtils.b((Class[]) this.target, view);
    }

    public void onResult(boolean available) {
        WsConnectChangeDetector.a((WsConnectChangeDetector) this.target, available);
    }

    /**
     * The key is ignored. The cast fails unless target is a Callback.
     */
    public Object provide(Input key) {
        return (Callback) this.target;
    }

    public void onChange(int state) {
        QuecIotChannelManager.a((QuecIotChannelManager) this.target, state);
    }
}
