/*
 * Implements IBleService on top of RxAndroidBle. It scans for devices, connects to one device and
 * runs GATT work over that link: service discovery, property checks, read, write, notification,
 * indication and MTU. Each result is posted to a caller callback on the main thread. connect or
 * connectDevice stores a shared, replaying connectionObservable, and every later operation
 * flatMaps on it, adds its subscription to servicesDisposable and returns without any callback
 * when the device is not connected. A PublishSubject ends the shared connection, and a
 * DISCONNECTED state change or release clears the subscriptions; connectDevice also opens a raw
 * BluetoothGatt whose cache is refreshed through reflection before it is closed.
 */
package com.galrenex.app.blesdk.bleservice;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.galrenex.app.blesdk.ble.FindCharacter;
import com.galrenex.app.blesdk.ble.ScanDevice;
import com.galrenex.app.blesdk.listener.IConnectChange;
import com.galrenex.app.blesdk.utils.ParseDataUtil;
import com.galrenex.app.blesdk.utils.QuecBleServiceManager;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.queclog.QLog;
import com.jakewharton.rx.ReplayingShare;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * One instance serves a single current device. bleDevice, connectionObservable and bleGatt are
 * replaced by each connect call, so operations act on the device most recently looked up.
 */
public class IBleServiceImpl implements IBleService {
    private static final String TAG = "IBleServiceImpl";

    private RxBleClient rxBleClient;
    /**
     * Replaced by connect, connectDevice and isConnected(String), and read by every operation's
     * connection check.
     */
    private RxBleDevice bleDevice;
    /**
     * Non-null exactly while a scan subscription is live: it is set in scanBleDevices and reset to
     * null by dispose() from doFinally.
     */
    private Disposable scanDisposable;

    /**
     * Emitting on this completes every chain built by prepareConnectionObservable through
     * takeUntil. As a PublishSubject it reaches only current subscribers, so an earlier trigger
     * does not end a connection made later.
     */
    private PublishSubject<Boolean> disconnectTriggerSubject = PublishSubject.create();
    /**
     * Holds the connection and operation subscriptions. clear() rather than dispose() is used on
     * it, so it still accepts new subscriptions after a disconnect or release.
     */
    private final CompositeDisposable servicesDisposable = new CompositeDisposable();
    /**
     * Shared, replaying connection; it is null after a DISCONNECTED state change until the next
     * connect call.
     */
    private Observable<RxBleConnection> connectionObservable;
    /**
     * Scratch index from characteristic UUID string to characteristic, rebuilt by each indicate or
     * notify check. When a UUID appears in two services, the one seen last is kept.
     */
    private HashMap<String, BluetoothGattCharacteristic> bluetoothGattCharacteristicMap = new HashMap<>();

    /**
     * Receives state names only from the observer that connectDevice installs.
     */
    private IConnectChange iConnectChange = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raw GATT link opened only by connectDevice; while it is non-null, disconnect() has something
     * to refresh and close.
     */
    private BluetoothGatt bleGatt;
    private Disposable stateDisposable;
    private String mac;


    public IBleServiceImpl() {
        System.out.println("IBleServiceImpl  construct");
        // Every instance uses the client held by the QuecBleServiceManager singleton.
        rxBleClient = QuecBleServiceManager.getInstance().getRxBleClient();

        RxBleClient.setLogLevel(3);
    }

    @SuppressLint("MissingPermission")
    public void connect(Context context, String mac, IBleCallBack callBack) {
        this.mac=mac;
        // When no device handle comes back, the callback gets onFail with an empty Throwable and
        // nothing else is set up.
        bleDevice = rxBleClient.getBleDevice(mac);
        if (bleDevice == null) {
            callBack.onFail(new Throwable());
            return;
        }
        // Unlike connectDevice, no raw GATT link or state observer is added. The subscription makes
        // the connection that later operations share, and is cleared by release().
        connectionObservable = prepareConnectionObservable();
        // Success arrives once the link is up. Any error on the connection, including one after
        // success, goes to handleConnectError.
        servicesDisposable.add(connectionObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(
                rxBleConnection -> notifyConnectSuccess(callBack, rxBleConnection),
                throwable -> handleConnectError(callBack, throwable)));
    }
    @SuppressLint("MissingPermission")
    @Override
    public void connectDevice(String mac, @Nullable IBleCallBack callBack) {
        this.mac=mac;
        bleDevice = rxBleClient.getBleDevice(mac);
        // If the device is already connected, the callback succeeds at once and no new link or
        // observer is created.
        if(isConnected()){
            callBack.onSuccess();
            return;
        }

        // Closes any raw GATT link left from an earlier call before a new one is opened.
        disconnect();
        // Opens a raw LE GATT link alongside the RxAndroidBle connection below, with autoConnect
        // false for a direct attempt. Its callback only logs, and this handle is what disconnect()
        // later refreshes and closes.
        bleGatt = bleDevice.getBluetoothDevice().connectGatt(QuecBaseApp.getInstance(), false, getBluetoothGattCallback(), BluetoothDevice.TRANSPORT_LE);

        // The state observer is created again on each call; the earlier one is disposed first.
        if (stateDisposable != null) {
            stateDisposable.dispose();
        }
        // State changes reach onConnectionStateChange on the main thread, which forwards them and
        // tears down on DISCONNECTED.
        stateDisposable = bleDevice
                .observeConnectionStateChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> onConnectionStateChange(state));


        // Subscribing below starts the connection, and ReplayingShare lets later operations reuse
        // this same RxBleConnection instead of opening another.
        connectionObservable = prepareConnectionObservable();

        Disposable userServicesDisposable = connectionObservable
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        rxBleConnection -> notifyConnectSuccess(callBack, rxBleConnection),
                        throwable -> handleConnectError(callBack, throwable)
                );
        servicesDisposable.add(userServicesDisposable);
    }
    /**
     * Reports each state as its enum name, for example "CONNECTING" and then "CONNECTED". On
     * DISCONNECTED it ends the shared connection, drops every pending operation subscription and
     * nulls connectionObservable, so operations need a new connect call.
     */
    void onConnectionStateChange(RxBleConnection.RxBleConnectionState newState) {
        System.out.println("newState--:"+newState.toString());
        if (iConnectChange != null) {
            iConnectChange.onChange(newState.name());
        }
        if(newState== RxBleConnection.RxBleConnectionState.DISCONNECTED){
            System.out.println("连接断开");
            triggerDisconnect();
            servicesDisposable.clear();
            connectionObservable = null;
        }
    }
    /**
     * The connection object is not kept here; operations reach it again through
     * connectionObservable.
     */
    static void notifyConnectSuccess(@NonNull IBleCallBack callBack, @NonNull RxBleConnection rxBleConnection) {
        callBack.onSuccess();
    }

    /**
     * disconnect() runs before onFail, so a raw link from connectDevice is closed before the
     * caller reacts. After connect() it does nothing, because bleGatt is null.
     */
    void handleConnectError(@NonNull IBleCallBack callBack, @NonNull Throwable error) {
        disconnect();
        callBack.onFail(error);
    }


    /**
     * establishConnection(false) makes a direct connection, and takeUntil completes it on the next
     * trigger. ReplayingShare shares one upstream connection among subscribers and replays the
     * last RxBleConnection to late subscribers.
     */
    private Observable<RxBleConnection> prepareConnectionObservable() {
        return bleDevice.establishConnection(false)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance());
    }


    /**
     * Closes the raw link, if any, and then ends the shared connection. Unlike release, it leaves
     * the state observer and any scan running, so the observer still sees the DISCONNECTED state
     * and clears the subscriptions.
     */
    @Override
    public void disConnect() {
        disconnect();
        triggerDisconnect();
    }


    private int connectState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Acts only on the raw link from connectDevice and returns at once when none is open. The
     * cache refresh is invoked on bleGatt while it is still open, before disconnect and close, and
     * nulling bleGatt makes a second call a no-op.
     */
    @SuppressLint("MissingPermission")
    public void disconnect() {
        if (bleGatt == null) {
            return;
        }
        refreshDeviceCache();
        bleGatt.disconnect();
        bleGatt.close();
        bleGatt = null;
        connectState = BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * Discovers services on the shared connection and reports each characteristic through onScan.
     * take(1) limits this to one discovery result even though the connection observable stays
     * open.
     */
    @Override
    public void findServiceCharacter(IFindServiceCallBack callBack) {
        if (bleDevice == null || !isConnected()) {
            return;
        }

        Disposable findServiceDisposable = connectionObservable
                .flatMapSingle(RxBleConnection::discoverServices)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBleDeviceServices -> collectCharacteristics(callBack, rxBleDeviceServices),
                        throwable -> handleFindServiceError(callBack, throwable));

        servicesDisposable.add(findServiceDisposable);
    }

    /**
     * Calls onScan once per characteristic, in service order, with the owning service's UUID. A
     * service without characteristics gives no call, and no completion callback follows the last
     * one.
     */
    void collectCharacteristics(@NonNull IFindServiceCallBack callBack,
                                                            @NonNull RxBleDeviceServices rxBleDeviceServices) {
        List<BluetoothGattService> serviceList = rxBleDeviceServices.getBluetoothGattServices();
        for (BluetoothGattService service : serviceList) {
            List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristicList) {
                // Example: a characteristic with the READ and NOTIFY bits is described as "Read
                // Notify".
                FindCharacter findCharacter = new FindCharacter(describeProperties(characteristic), characteristic.getUuid().toString());
                callBack.onScan(service.getUuid().toString(), findCharacter);
            }
        }
    }

    static void handleFindServiceError(@NonNull IFindServiceCallBack callBack, @NonNull Throwable error) {
        callBack.onFail(error);
    }


    /**
     * Uses the same single discovery as findServiceCharacter but gives one yes or no for the given
     * UUID. Discovery errors are only printed, and the callback is then never called.
     */
    @Override
    public void isIndicatable(String CharacteristicUUID, IndicateCallBack callBack) {
        if (bleDevice == null || !isConnected()) {
            return;
        }

        Disposable isIndicatableDisposable = connectionObservable
                .flatMapSingle(RxBleConnection::discoverServices)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBleDeviceServices -> checkIndicatable(CharacteristicUUID, callBack, rxBleDeviceServices),
                        this::logIndicatableError);
        servicesDisposable.add(isIndicatableDisposable);
    }

    /**
     * The lookup is an exact match against UUID.toString(), which Java writes in lower case, so an
     * upper-case argument finds nothing and reports false. An unknown UUID also reports false.
     */
    void checkIndicatable(String CharacteristicUUID, @NonNull IndicateCallBack callBack,
                                                     @NonNull RxBleDeviceServices rxBleDeviceServices) {
        List<BluetoothGattService> serviceList = rxBleDeviceServices.getBluetoothGattServices();
        bluetoothGattCharacteristicMap.clear();
        for (BluetoothGattService service : serviceList) {
            List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristicList) {
                bluetoothGattCharacteristicMap.put(characteristic.getUuid().toString(), characteristic);
            }
        }
        BluetoothGattCharacteristic characteristic = bluetoothGattCharacteristicMap.get(CharacteristicUUID);
        if (characteristic != null && isIndicatable(characteristic)) {
            callBack.isIndicate(true);
        } else {
            callBack.isIndicate(false);
        }
    }

    private void logIndicatableError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * True when the PROPERTY_INDICATE bit is set in the characteristic's property mask.
     */
    public boolean isIndicatable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
    }

    /**
     * 判断是否可以Notify
     */
    @Override
    public void isNotifiable(String CharacteristicUUID, INotifyCallBack callBack) {
        if (bleDevice == null || !isConnected()) {
            return;
        }

        // Discovery runs once per call; its errors reach only logNotifiableError, never the
        // callback.
        Disposable servicesDiscoverDisposable = connectionObservable
                .flatMapSingle(RxBleConnection::discoverServices)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBleDeviceServices -> checkNotifiable(CharacteristicUUID, callBack, rxBleDeviceServices),
                        this::logNotifiableError);
        servicesDisposable.add(servicesDiscoverDisposable);
    }

    /**
     * Mirrors checkIndicatable with the NOTIFY bit and refills the same shared map, so the
     * services from the latest check stay in it.
     */
    void checkNotifiable(String CharacteristicUUID, @NonNull INotifyCallBack callBack,
                                                    @NonNull RxBleDeviceServices rxBleDeviceServices) {

        List<BluetoothGattService> serviceList = rxBleDeviceServices.getBluetoothGattServices();
        bluetoothGattCharacteristicMap.clear();
        for (BluetoothGattService service : serviceList) {
            List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristicList) {
                bluetoothGattCharacteristicMap.put(characteristic.getUuid().toString(), characteristic);
            }
        }
        BluetoothGattCharacteristic characteristic = bluetoothGattCharacteristicMap.get(CharacteristicUUID);
        if (characteristic != null && isCharacteristicNotifiable(characteristic)) {
            callBack.isNotify(true);
        } else {
            callBack.isNotify(false);
        }

    }

    private void logNotifiableError(Throwable error) {
        error.printStackTrace();
    }


    private boolean isCharacteristicReadable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    /**
     * Either write type counts, so a characteristic with only WRITE_NO_RESPONSE is still described
     * as "Write".
     */
    private boolean isCharacteristicWriteable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
    }

    private boolean isCharacteristicNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    /**
     * Builds a space-separated label in the fixed order Read, Write, Notify. Indicate is not
     * listed, and a characteristic with none of these bits gives an empty string.
     */
    private String describeProperties(BluetoothGattCharacteristic characteristic) {
        List<String> properties = new ArrayList<>();
        if (isCharacteristicReadable(characteristic)) properties.add("Read");
        if (isCharacteristicWriteable(characteristic)) properties.add("Write");
        if (isCharacteristicNotifiable(characteristic)) properties.add("Notify");
        return TextUtils.join(" ", properties);
    }



    @Override
    public void read(String CharacteristicUUID, IFeedbackCallBack callBack) {

        if (!isConnected()) {
            return;
        }

        // flatMapSingle runs one read on the RxBleConnection replayed by the shared observable. A
        // malformed UUID string throws inside the mapper and so arrives at onReadError.
        Disposable readCharacteristicDisposable = connectionObservable
                .flatMapSingle(rxBleConnection -> rxBleConnection.readCharacteristic(UUID.fromString(CharacteristicUUID)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> onReadData(callBack, bytes),
                        throwable -> onReadError(callBack, throwable));

        servicesDisposable.add(readCharacteristicDisposable);

    }

    static void onReadData(@NonNull IFeedbackCallBack callBack, @NonNull byte[] bytes) {
        callBack.receiveData(bytes);
    }

    static void onReadError(@NonNull IFeedbackCallBack callBack, @NonNull Throwable error) {
        callBack.onFail(error);
    }

    /**
     * Acts as a toggle: a call while a scan runs only stops it, ignoring the new name and mac.
     * Otherwise a scan starts only when the runtime scan permission is granted, and nothing is
     * reported when it is not.
     */
    @Override
    public void scan(String name, String mac, @Nullable IScanCallBack callBack) {
        boolean enabled = BluetoothAdapter.getDefaultAdapter().isEnabled();

        System.out.println("enabled-:"+enabled);
        if (isScanning()) {
            System.out.println("stop scan");
            //停止扫描
            scanDisposable.dispose();
        } else {
            System.out.println("start scan");
            if (rxBleClient.isScanRuntimePermissionGranted()) {
                System.out.println("scanBleDevices");
                scanBleDevices(name, mac, callBack);
            }
        }
    }


    /**
     * An empty or null name or mac leaves that criterion out. With both empty, the single filter
     * has no criteria and every advertising device is reported.
     */
    private void scanBleDevices(String name, String mac, @Nullable IScanCallBack callBack) {
        ScanFilter.Builder builder = new ScanFilter.Builder();
        //可以自定义这样获取扫描想要的设备
        //如果已知设备的名字或Mac地址都可以精准搜索到
        //可随场景而定义
        if (!TextUtils.isEmpty(name)) {
            builder.setDeviceName(name);
        }
        if (!TextUtils.isEmpty(mac)) {
            builder.setDeviceAddress(mac);
        }

        ScanFilter[] filters = {builder.build()};

        // LOW_LATENCY with ALL_MATCHES reports every received advertisement, so one device usually
        // appears many times. The scan runs until it is stopped or fails.
        scanDisposable = rxBleClient.scanBleDevices(
                new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                        .build(),
                filters
        )
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dispose)
                .subscribe(scanResult -> onScanResult(callBack, scanResult),
                        throwable -> onScanError(callBack, throwable));
    }

    /**
     * The advertisement bytes go through ParseDataUtil.getByte, and a null result drops the device
     * without notice. Otherwise the device's name, address and those bytes reach the callback.
     */
    static void onScanResult(@NonNull IScanCallBack callBack, ScanResult result ) {
        RxBleDevice rxBleDevice =result.getBleDevice();
        byte[] data = ParseDataUtil.getByte(result.getScanRecord().getBytes());
        if (data == null) {
            return;
        }
        callBack.onScan(new ScanDevice(rxBleDevice.getName(), rxBleDevice.getMacAddress(), data));
    }

    static void onScanError(@NonNull IScanCallBack callBack, @NonNull Throwable error) {
        callBack.onFail(error);
    }

    /**
     * Same test as isScanning: true from the start of a scan until doFinally nulls the disposable.
     */
    @Override
    public boolean isScanned() {
        return scanDisposable != null;
    }

    public boolean isScanning() {
        return scanDisposable != null;
    }

    /**
     * Run by doFinally when the scan completes, fails or is disposed, marking that no scan is
     * live.
     */
    void dispose() {
        scanDisposable = null;
    }


    @Override
    public void setNotify(String CharacteristicUUID, @Nullable IBleCallBack callBack, IFeedbackCallBack feedbackCallBack) {
        if (!isConnected()) {
            return;
        }
        // callBack.onSuccess fires once the notification is set up and its values are subscribed,
        // so a reply to a write made in onSuccess is not lost. After that, every notified value
        // goes to feedbackCallBack.
        Disposable setNotificationDisposable = connectionObservable
                .flatMap(rxBleConnection -> rxBleConnection.setupNotification(UUID.fromString(CharacteristicUUID)))
                .flatMap(notificationObservable -> notificationObservable.mergeWith(Completable.fromAction(() -> {
                    // Only callBack is optional here; every value and error goes to
                    // feedbackCallBack.
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                })))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> onNotifyData(feedbackCallBack, bytes),
                        throwable -> onNotifyError(feedbackCallBack, throwable));
        servicesDisposable.add(setNotificationDisposable);
    }

    static void onNotifyData(@NonNull IFeedbackCallBack callBack, @NonNull byte[] bytes) {
        callBack.receiveData(bytes);
    }

    static void onNotifyError(@NonNull IFeedbackCallBack callBack, @NonNull Throwable error) {
        callBack.onFail(error);
    }

    /**
     * Follows setNotify but sets up indication, so callBack.onSuccess fires once indications are
     * enabled and each indicated value then reaches feedbackCallBack.
     */
    @Override
    public void setIndicate(String CharacteristicUUID, @Nullable IBleCallBack callBack, IFeedbackCallBack feedbackCallBack) {
        if (!isConnected()) {
            return;
        }
        Disposable setIndicatorDisposable = connectionObservable
                .flatMap(rxBleConnection -> rxBleConnection.setupIndication(UUID.fromString(CharacteristicUUID)))
                .flatMap(notificationObservable -> notificationObservable.mergeWith(Completable.fromAction(() -> {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                })))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> onIndicateData(feedbackCallBack, bytes),
                        throwable -> onIndicateError(feedbackCallBack, throwable));
        servicesDisposable.add(setIndicatorDisposable);
    }

    static void onIndicateData(@NonNull IFeedbackCallBack callBack, @NonNull byte[] bytes) {
        callBack.receiveData(bytes);
    }

    static void onIndicateError(@NonNull IFeedbackCallBack callBack, @NonNull Throwable error) {
        callBack.onFail(error);
    }

    @Override
    public void write(String CharacteristicUUID, byte[] data, IFeedbackCallBack callBack) {

        if (!isConnected()) {
            return;
        }
        // The Single from writeCharacteristic emits the bytes that were written, so receiveData
        // gets the sent data rather than a reply from the device.
        Disposable writeDisposable = connectionObservable
                .flatMapSingle(rxBleConnection -> rxBleConnection.writeCharacteristic(UUID.fromString(CharacteristicUUID), data))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> onWriteData(callBack, bytes),
                        throwable -> onWriteError(callBack, throwable)
                );
        servicesDisposable.add(writeDisposable);
    }

    static void onWriteData(@NonNull IFeedbackCallBack callBack, @NonNull byte[] bytes) {
        callBack.receiveData(bytes);
    }

    static void onWriteError(@NonNull IFeedbackCallBack callBack, @NonNull Throwable error) {
        callBack.onFail(error);
    }

    /**
     * Only state changes observed after connectDevice reach this listener, because connect()
     * installs no state observer.
     */
    @Override
    public void setiConnectChange(IConnectChange iConnectChange) {
        this.iConnectChange = iConnectChange;
    }

    /**
     * Reads the library's current state for bleDevice; CONNECTING and DISCONNECTING count as not
     * connected.
     */
    private boolean isConnected() {
        return bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    /**
     * As a side effect, this replaces bleDevice with the device for this address, and later
     * connection checks read that device.
     */
    @Override
    public boolean isConnected(String mac) {
        bleDevice = rxBleClient.getBleDevice(mac);
        return bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    /**
     * Returns without a callback when disconnected or when callback is null. take(1) makes one
     * request per call, and the Single yields the MTU the link settled on to onSuccess.
     */
    @Override
    public void setMtu(int mtu, RequestMtuCallback callback) {
        if (!isConnected() || callback == null) {
            return;
        }

        Disposable requestMtuDisposable =
                connectionObservable.take(1)
                        .flatMapSingle(new Function<RxBleConnection, SingleSource<Integer>>() {
                            @Override
                            public SingleSource<Integer> apply(RxBleConnection connection) {
                                return connection.requestMtu(mtu);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(callback::onSuccess,callback::onFailed);
        servicesDisposable.add(requestMtuDisposable);

    }

    @Override
    public void stopScan() {
        // Disposing triggers doFinally, so isScanning turns false at once; with no scan running,
        // the call does nothing.
        if (isScanning()) {
            scanDisposable.dispose();
        }
    }

    /**
     * Reaches only the takeUntil of a chain that is currently subscribed; with none, the emission
     * has no effect.
     */
    private void triggerDisconnect() {
        disconnectTriggerSubject.onNext(true);
    }

    @Override
    public void release() {
        // The state observer is disposed first, so the disconnection that follows is not reported
        // to iConnectChange. Then the shared connection ends, the raw link closes and all
        // operation subscriptions and any scan are dropped, while servicesDisposable stays usable
        // for a new connection.
        if (stateDisposable != null) {
            stateDisposable.dispose();
        }
        triggerDisconnect();
        disconnect();

        servicesDisposable.clear();
        if (isScanning()) {
            scanDisposable.dispose();
        }
    }

    /**
     * 解除隐藏API限制，以便通过反射调用BluetoothGatt的隐藏方法refresh。
     */
    private void allowHideMethod() {
        try {
            // Looks up Class and Constructor reflection methods and keeps them in the fields at
            // the end of the class. Any failure is ignored, which leaves the remaining fields
            // null.
            Class[] p1 = {
                    String.class
            };
            forName = Class.class.getDeclaredMethod("forName", p1);
            Class[] p2 = {
                    String.class, Class[].class
            };
            getDeclaredMethod =
                    Class.class.getDeclaredMethod("getDeclaredMethod", p2);
            getMethod =
                    Class.class.getDeclaredMethod("getMethod", p2);
            p2 = new Class[]{
                    String.class
            };
            getDeclaredField =
                    Class.class.getDeclaredMethod("getDeclaredField", p2);
            getField =
                    Class.class.getDeclaredMethod("getField", p2);
            p2 = new Class[]{
                    Class[].class
            };
            getDeclaredConstructor =
                    Class.class.getDeclaredMethod("getDeclaredConstructor", p2);
            getConstructor =
                    Class.class.getDeclaredMethod("getConstructor", p2);
            p2 = new Class[]{
                    Object[].class
            };
            newInstance =
                    Constructor.class.getDeclaredMethod("newInstance", p2);
        } catch (Throwable e) {
        }
        // Below is for Android 9.0 and above
        if (Build.VERSION.SDK_INT > 27) {
            // Calls VMRuntime.getRuntime().setHiddenApiExemptions through the cached handles. A
            // null handle or any other failure throws and is only printed, so the caller carries
            // on either way.
            try {
                Class clazz = (Class) forName.invoke(null
                        , "dalvik.system.VMRuntime");
                Method method = (Method) getDeclaredMethod.invoke(clazz, "getRuntime"
                        , null);
                Class[] p1 = {
                        String[].class
                };
                Method setHiddenApiExemptions =
                        (Method) getDeclaredMethod.invoke(clazz, "setHiddenApiExemptions"
                                , p1);
                setHiddenApiExemptions.invoke(method.invoke(null), new Object[]{
                        new String[]{
                                "L"
                        }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 清理设备服务缓存，退出蓝牙连接时需要清理缓存。
     *
     */
    public boolean refreshDeviceCache() {
        // The reflective setup runs again on every call, before refresh is looked up.
        allowHideMethod();
        try {
            QLog.d("","clear gatt cache");
            // Looks up the public refresh method on bleGatt's runtime class and returns its
            // Boolean result. Any exception, including a missing method, is logged and gives
            // false.
            Method refresh =
                    bleGatt.getClass().getMethod("refresh");
            if (refresh == null) {
                return false;
            }
            // Access is enabled only around the invoke and switched off again after a successful
            // call.
            refresh.setAccessible(true);
            boolean success =
                    (Boolean) refresh.invoke(bleGatt);
            refresh.setAccessible(false);
            return success;
        } catch (Exception e) {
            QLog.e(TAG + "clear gatt cache", e);
        }

        return false;
    }
    /**
     * Returns a new callback for each connectDevice call. Every handler only logs, so nothing else
     * in this class reads results from the raw link; all GATT work goes through RxAndroidBle.
     */
    @SuppressLint("MissingPermission")
    private final BluetoothGattCallback getBluetoothGattCallback() {
        return new BluetoothGattCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                QLog.d(TAG, gatt.getDevice().getName() + ".onCharacteristicChanged: " + characteristic.getUuid());
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                QLog.d(TAG, gatt.getDevice().getName() + ".onCharacteristicRead: " + characteristic.getUuid() + " -> " + status);
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                QLog.d(TAG, gatt.getDevice().getName() + ".onCharacteristicWrite: " + characteristic.getUuid() + " -> " + status);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                QLog.i(TAG, gatt.getDevice()
                        .getName() + ".onConnectionStateChange status = " + status + " newState = " + newState);
            }


            @SuppressLint("MissingPermission")
            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                QLog.d(TAG, gatt.getDevice().getName() + ".onDescriptorRead: " + descriptor.getUuid() + " -> " + status);

            }

            @SuppressLint("MissingPermission")
            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                QLog.d(TAG, gatt.getDevice().getName() + ".onDescriptorWrite: " + descriptor.getUuid() + " -> " + status);

            }

            @SuppressLint("MissingPermission")
            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                QLog.d(TAG, gatt.getDevice().getName() + ".onMtuChanged: connecting to CHIP device");
                super.onMtuChanged(gatt, mtu, status);
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                QLog.d(TAG, gatt.getDevice().getName() + ".onReadRemoteRssi: " + rssi + " -> " + status);
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                QLog.d(TAG, gatt.getDevice().getName() + ".onReliableWriteCompleted: " + status);
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                QLog.d(TAG, gatt.getDevice().getName() + ".onServicesDiscovered status = " + status);


            }




        };
    }

    /**
     * Reflection handles filled by allowHideMethod; they stay null when its lookups fail.
     */
    Method forName;
    Method getDeclaredMethod;
    Method getMethod;
    Method getDeclaredField;
    Method getField;
    Method getDeclaredConstructor;
    Method getConstructor;
    Method newInstance;
}
