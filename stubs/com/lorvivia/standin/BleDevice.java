/*
 * Simulates a peripheral on Robolectric's Bluetooth shadows: phoneReady readies the phone, the
 * constructor builds the advertisement and hooks accept into connectGatt, and advertise hands the
 * scan result to running and later scans. Each accepted link wraps the client's callback in Link,
 * which passes the written bytes to received. Decoded frames land in written, and replyHandler's
 * answer takes the request's packet ID when it has none before send notifies it back.
 */
package com.lorvivia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.location.LocationManager;
import android.os.SystemClock;

import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stands in for a BLE device of the IoT SDK (a module provisioned and driven over BLE), on
 * Robolectric's Bluetooth shadows so that the real RxAndroidBle client talks to it: it advertises
 * a name and manufacturer data, accepts GATT connections, offers service and characteristic 0x9C40
 * (read, write, notify, indicate), decodes the TTLV frames written to it and answers each through
 * a notification with the frame its reply hook returns.
 */
public class BleDevice {
    public static final UUID UUID_9C40 = UUID.fromString("00009c40-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Frames written to the device, decoded, in order. */
    public final List<QuecTtlvCommandModel> written = new CopyOnWriteArrayList<>();
    /** Answers a written frame with the frame to notify back (null: no answer). */
    public volatile Function<QuecTtlvCommandModel, QuecTtlvCommandModel> replyHandler;
    /** The device's codec (AES can be switched on here). */
    public final DecodeTools decoder = new DecodeTools();
    public final EncodeTools encoder = new EncodeTools();

    private final ScanResult advert;
    private final BluetoothGattService service = new BluetoothGattService(UUID_9C40, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID_9C40,
            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
    private final List<BluetoothGatt> links = new CopyOnWriteArrayList<>();

    /** The phone's side made ready for BLE: permissions granted, adapter on, location and GPS on. */
    public static void phoneReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public BleDevice(String mac, String name, byte[] manufacturerData) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        characteristic.addDescriptor(cccd);
        service.addCharacteristic(characteristic);
        // advertising data: flags, complete local name, manufacturer specific data
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.writeBytes(new byte[]{2, 0x01, 0x06});
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ad.write(n.length + 1);
        ad.write(0x09);
        ad.writeBytes(n);
        ad.write(manufacturerData.length + 1);
        ad.write(0xFF);
        ad.writeBytes(manufacturerData);
        // Every scan reports this one result, with RSSI fixed at -50 and the timestamp taken at
        // construction, whereas a real advertiser's RSSI and timestamp change with each received
        // packet.
        advert = new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), -50, SystemClock.elapsedRealtimeNanos());
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Starts advertising: running scans and later ones see the device. */
    public void advertise() {
        ShadowBluetoothLeScanner scanner = scanner();
        scanner.addScanResult(advert);
        for (ShadowBluetoothLeScanner.ScanParams p : scanner.getActiveScans()) {
            if (p.scanCallback() != null && p.scanFilters().stream().anyMatch(f -> f.matches(advert))) {
                p.scanCallback().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
            }
        }
    }

    /** Stops advertising and drops every link. */
    public void stop() {
        ReflectionHelpers.<Set<ScanResult>>getField(scanner(), "scanResults").remove(advert);
        disconnect();
    }

    /** Drops every link from the device side. */
    public void disconnect() {
        for (BluetoothGatt gatt : links) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
        }
        links.clear();
    }

    /** Sends value to the links that switched notifications or indications on. */
    public void send(byte[] value) {
        // One CCCD value serves every link, so once any client enables notifications or
        // indications, all connected links receive the value. Indications also go out as plain
        // changes that need no confirmation. The Bluetooth specification keeps the CCCD per
        // client.
        byte[] on = cccd.getValue();
        if (on == null || on[0] == 0) {
            return;
        }
        characteristic.setValue(value);
        for (BluetoothGatt gatt : links) {
            if (shadowOf(gatt).isConnected()) {
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
            }
        }
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    private void received(byte[] data) {
        decoder.packetSlice(data, new IParseDataListener() {
            @Override
            public void onProcessing(String msg) {
            }

            @Override
            public void onSuccess(QuecTtlvCommandModel request) {
                written.add(request);
                Function<QuecTtlvCommandModel, QuecTtlvCommandModel> handler = replyHandler;
                QuecTtlvCommandModel reply = handler == null ? null : handler.apply(request);
                if (reply != null) {
                    if (reply.getPacketID() == 0) {
                        reply.setPacketID(request.getPacketID());
                    }
                    send(encoder.startEncode(reply, true).getCmdData());
                }
            }
        });
    }

    /** A client's connectGatt: offer the service, then report the link up. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.setGattCallback(new Link(shadow.getGattCallback()));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        links.add(gatt);
        shadow.notifyConnection(device.getAddress());
    }

    /** The client's callback, with the device reading what is written to it. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGattCallback client;

        Link(BluetoothGattCallback client) {
            this.client = client;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] data = c.getValue();
            client.onCharacteristicWrite(gatt, c, status);
            // The frame is decoded and answered synchronously, after the client's write callback,
            // so any reply notification reaches the client on the same call path with no radio
            // delay.
            received(data);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            client.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            client.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            client.onCharacteristicRead(gatt, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            client.onCharacteristicChanged(gatt, c);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            client.onDescriptorRead(gatt, d, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            client.onDescriptorWrite(gatt, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            client.onMtuChanged(gatt, mtu, status);
        }
    }
}
