/*
 * Scans for BLE devices and keeps several connections at once, keyed by MAC address, using
 * RxAndroidBle and RxJava. One process-wide instance holds per-MAC maps of a disconnect trigger, a
 * shared connection observable, a CompositeDisposable for every operation's subscription, and an
 * optional state listener. init must run before anything that touches rxBleClient. connectDevice
 * must fill the maps for a MAC before read, write, MTU, notify, indicate or service lookups, which
 * flatMap onto the stored connection and add their subscription to that MAC's container. A
 * disconnect request or a DISCONNECTED state emits on the trigger, drops the trigger and
 * connection entries and clears the container, and the many public static relays let code outside
 * the class reach the private helpers.
 */
package com.galrenex.app.blesdk.bleservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;

import com.polidea.rxandroidble2.LogConstants;
import com.polidea.rxandroidble2.LogOptions;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.exceptions.BleException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanRecord;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.galrenex.app.blesdk.ble.FindCharacter;
import com.galrenex.app.blesdk.ble.ScanDevice;
import com.galrenex.app.blesdk.listener.IConnectChange;
import com.galrenex.app.blesdk.utils.ParseDataUtil;
import com.galrenex.basic.queclog.QLog;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rx.ReplayingShare;

public class MultiConnectionBleServiceImpl implements IBleMultiConnectionService {
    /**
     * Null until init runs; every method that reads it needs init first.
     */
    private RxBleClient rxBleClient;
    /**
     * A non-null value is what isScanning reports as a running scan; only dispose() sets it back
     * to null.
     */
    private Disposable scanDisposable;
    private IScanCallBack iScanCallBack;
    private HashMap<String, CompositeDisposable> compositeDisposableMap;
    /**
     * Emitting on a MAC's subject ends that MAC's connection through takeUntil in
     * prepareConnectionObservable.
     */
    private HashMap<String, PublishSubject<Boolean>> disconnectTriggerMap;
    /**
     * Each entry is a ReplayingShare-wrapped connection, so every operation shares one link and a
     * late subscriber gets the last connection at once.
     */
    private HashMap<String, Observable<RxBleConnection>> connectionObservableMap;

    /**
     * Scratch map emptied and rebuilt by each notify or indicate check, keyed by lowercase UUID
     * string.
     */
    private HashMap<String, BluetoothGattCharacteristic> bluetoothGattCharacteristicMap;
    /**
     * One listener per MAC; setiConnectChange keeps the first one registered.
     */
    private HashMap<String, IConnectChange> connectChangeMap;

    public MultiConnectionBleServiceImpl() {
        compositeDisposableMap = new HashMap<>();
        disconnectTriggerMap = new HashMap<>();
        connectionObservableMap = new HashMap<>();
        bluetoothGattCharacteristicMap = new HashMap<>();
        connectChangeMap = new HashMap<>();
    }

    private static MultiConnectionBleServiceImpl instance;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static MultiConnectionBleServiceImpl getInstance() {
        if (instance == null) {
            synchronized (MultiConnectionBleServiceImpl.class) {
                if (instance == null) {
                    instance = new MultiConnectionBleServiceImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the static instance rather than this, so call it on the result of getInstance.
     */
    public MultiConnectionBleServiceImpl init(Context context) {
        rxBleClient = RxBleClient.create(context);
        RxBleClient.updateLogOptions(new LogOptions.Builder()
                .setLogLevel(LogConstants.INFO)
                .setMacAddressLogSetting(LogConstants.MAC_ADDRESS_FULL)
                .setUuidsLogSetting(LogConstants.UUIDS_FULL)
                .setShouldLogAttributeValues(true)
                .build()
        );

        // Installs an RxJava error handler for the whole process, replacing any handler set
        // earlier.
        RxJavaPlugins.setErrorHandler(new ErrorHandlerConsumer(2));

        return instance;
    }


    @Override
    public void setMtu(String mac, int mtu, RequestMtuCallback callback) {
        // When the device is not connected or callback is null, nothing happens and no callback
        // runs.
        if (isConnected(mac) && callback != null) {
            // take(1) uses only the current connection, so the chain completes after one MTU
            // reply; the device may grant a different MTU than the one requested.
            Observable<Integer> connectionDisposable = connectionObservableMap.get(mac)
                    .take(1)
                    .flatMapSingle(new Function<RxBleConnection, SingleSource<Integer>>() {
                        @Override
                        public SingleSource<Integer> apply(RxBleConnection rxBleConnection) {
                            return rxBleConnection.requestMtu(mtu);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());

            Disposable disposable = connectionDisposable
                    .subscribe(
                            callback::onSuccess,
                            callback::onFailed
                    );

            // Needs the container made by connectDevice; adding to it lets release or a disconnect
            // cancel a pending request.
            compositeDisposableMap.get(mac).add(disposable);
        }
    }

    @Override
    public void setNotify(String serviceUUid, String mac, String characteristicUuid, IMultiBleCallBack iCallBack, IFeedbackMultiCallBack iFeedbackCallBack) {
        if (isConnected(mac)) {
            // First sets up notifications on the characteristic, then passes the data stream on and
            // reports setup success once it is subscribed. Setup failures and data errors both
            // arrive at the second consumer.
            Observable<byte[]> multiObservable = connectionObservableMap.get(mac)
                    .flatMap(new DispatchFunction(characteristicUuid, 3))
                    .flatMap(new DispatchFunction(iCallBack, 6));

            // No take(1) here, so notifications keep arriving until the container is cleared or
            // the connection ends.
            Disposable disposable = multiObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new ServicesCallbackConsumer(2, iFeedbackCallBack, serviceUUid),
                            new ConnectionStateConsumer(iFeedbackCallBack, 2)
                    );

            compositeDisposableMap.get(mac).add(disposable);
        }
    }


    @Override
    public void setIndicate(String mac, String characteristicUUid, IFeedbackCallBack iFeedbackCallBack) {
        // When not connected, nothing happens and iFeedbackCallBack is never called.
        if (isConnected(mac)) {
            // Code 5 starts indication on the characteristic through setupIndication, which emits
            // an inner observable of values.
            Observable<byte[]> multiObservable = connectionObservableMap.get(mac)
                    .flatMap(new DispatchFunction(characteristicUUid, 5))
                    .flatMap(new DiscoverServicesFunction(1));

            Disposable disposable = multiObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new FeedbackCallbackConsumer(iFeedbackCallBack, 8),
                            new FeedbackCallbackConsumer(iFeedbackCallBack, 9)
                    );

            compositeDisposableMap.get(mac).add(disposable);
        }
    }


    @Override
    public void read(String mac, String characteristicUUid, IFeedbackCallBack iFeedbackCallBack) {
        if (isConnected(mac)) {
            // Code 4 reads the characteristic once per connection emitted by the shared
            // observable.
            Observable<byte[]> single = connectionObservableMap.get(mac)
                    .flatMapSingle(new DispatchFunction(characteristicUUid, 4));

            Disposable disposable = single
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new FeedbackCallbackConsumer(iFeedbackCallBack, 11),
                            new FeedbackCallbackConsumer(iFeedbackCallBack, 12)
                    );

            compositeDisposableMap.get(mac).add(disposable);
        }
    }

    @Override
    public boolean isConnected(String mac) {
        // Only CONNECTED counts; CONNECTING and DISCONNECTING both give false.
        return rxBleClient.getBleDevice(mac).getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    @Override
    public void isNotifiable(String mac, String characteristicUUid, INotifyCallBack iNotifyCallBack) {
        if (rxBleClient.getBleDevice(mac) != null) {
            if (isConnected(mac)) {
                Observable<RxBleDeviceServices> rxBleDeviceServicesObservable = connectionObservableMap.get(mac)
                        .flatMapSingle(new DiscoverServicesFunction(0));

                // take(1) limits the check to one discovery result, after which the subscription
                // ends.
                Disposable disposable = rxBleDeviceServicesObservable.take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new NotifyIndicateServicesConsumer(3, this, iNotifyCallBack, characteristicUUid),
                                new ErrorHandlerConsumer(4)
                        );

                compositeDisposableMap.get(mac).add(disposable);
            }
        }
    }

    @Override
    public void isIndicatable(String mac, String characteristicUUid, IndicateCallBack indicateCallBack) {
        if (rxBleClient.getBleDevice(mac) != null) {
            if (isConnected(mac)) {
                Observable<RxBleDeviceServices> rxBleDeviceServicesObservable = connectionObservableMap.get(mac)
                        .flatMapSingle(new DiscoverServicesFunction(0));

                // As in isNotifiable, one discovery result is enough to answer the indicate check.
                Disposable disposable = rxBleDeviceServicesObservable.take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new NotifyIndicateServicesConsumer(2, this, indicateCallBack, characteristicUUid),
                                new ErrorHandlerConsumer(3)
                        );

                compositeDisposableMap.get(mac).add(disposable);
            }
        }
    }

    @Override
    public void findServiceCharacter(String mac, IFindServiceCallBack iFindServiceCallBack) {

        if (rxBleClient.getBleDevice(mac) != null) {
            if (isConnected(mac)) {
                Observable<RxBleDeviceServices> rxBleDeviceServicesObservable
                        = connectionObservableMap.get(mac).flatMapSingle(new DiscoverServicesFunction(0));

                // One discovery is taken; the characteristics are then reported one by one to
                // iFindServiceCallBack.
                Disposable disposable = rxBleDeviceServicesObservable.take(1).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new ServicesCallbackConsumer(4, this, iFindServiceCallBack),
                                new FindServiceErrorConsumer(iFindServiceCallBack, 1)
                        );

                compositeDisposableMap.get(mac).add(disposable);
            }
        }
    }

    @Override
    public void release(String mac) {
        // The trigger fires before the container is cleared, so the connection ends through
        // takeUntil and then every subscription on that MAC is disposed.
        triggerDisconnect(mac);
        compositeDisposableClear(mac);

        // The scan is shared by every device, so releasing one MAC also stops any scan in
        // progress.
        if (isScanning()) {
            // Disposing does not null scanDisposable, so isScanning stays true until dispose()
            // runs.
            scanDisposable.dispose();
        }
    }

    /**
     * Only forgets the reference; the subscription itself is not disposed here.
     */
    private void dispose() {
        scanDisposable = null;
    }


    /**
     * With no trigger for mac, the device was never connected here or was already torn down, and
     * nothing happens.
     */
    private void triggerDisconnect(String mac) {
        PublishSubject<Boolean> disconnectTrigger = disconnectTriggerMap.get(mac);
        if (disconnectTrigger != null) {
            disconnectTrigger.onNext(true);

            // Both entries must go so the next connectDevice builds a fresh trigger and
            // connection; the put-if-absent helpers would otherwise keep the finished ones.
            disconnectTriggerMap.remove(mac);
            connectionObservableMap.remove(mac);

        }
    }

    private void compositeDisposableClear(String mac) {
        CompositeDisposable compositeDisposable = compositeDisposableMap.get(mac);
        if (compositeDisposable != null) {
            // clear, not dispose, keeps the container usable, which matters because
            // processDisposableContainer reuses the same one on every reconnect.
            compositeDisposable.clear();
        }
    }

    public boolean isScanning() {
        return scanDisposable != null;
    }

    private void scanBleDevices(String deviceName, String deviceAddress, IScanCallBack iScanCallBack) {
        final ScanFilter.Builder filterBuilder = new ScanFilter.Builder();

        // Empty or null arguments add no criterion; with neither set, the single filter matches
        // every device.
        if (!TextUtils.isEmpty(deviceName)) {
            filterBuilder.setDeviceName(deviceName);
        }

        if (!TextUtils.isEmpty(deviceAddress)) {
            filterBuilder.setDeviceAddress(deviceAddress);
        }

        final ScanFilter[] scanFilters = {filterBuilder.build()};
        // Low-latency mode with all matches reports every advertisement, so one device can be
        // delivered many times.
        final ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build();

        scanDisposable = rxBleClient.scanBleDevices(scanSettings, scanFilters)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new CompletionAction(this, 1))
                .subscribe(
                        new ScanCallbackConsumer(iScanCallBack, 2),
                        new ServicesCallbackConsumer(3, this, iScanCallBack)
                );


    }

    private static void reportFoundDevice(IScanCallBack callback, ScanResult result) {

        // Drops any advertisement whose device name is null or does not begin with "QUEC"; the raw
        // scan record bytes go through ParseDataUtil.getByte before being reported.
        RxBleDevice rxBleDevice = result.getBleDevice();

        ScanRecord scanRecord = result.getScanRecord();

        byte[] manufacturerSpecificData = ParseDataUtil.getByte(scanRecord.getBytes());
        String name = scanRecord.getDeviceName();
        if (name != null && name.startsWith("QUEC")) {
            callback.onScan(new ScanDevice(name, rxBleDevice.getMacAddress(), manufacturerSpecificData));
        }

    }

    /**
     * Reports the failure first, then marks the scan ended, so a retry is scheduled.
     */
    private void handleScanError(IScanCallBack callback, Throwable throwable) {
        callback.onFail(throwable);
        dispose();
        // dispose() has just nulled scanDisposable, so this check always passes and a retry is
        // always scheduled.
        if (!isScanning()) {
            QLog.i("扫描失败，又重启了扫描");
            startTime(callback);
        }
    }


    @Override
    public void scan(String deviceName, String deviceAddress, IScanCallBack iScanCallBack) {
        // Keeps the latest callback even when the call does nothing further.
        this.iScanCallBack = iScanCallBack;
        BluetoothAdapter.getDefaultAdapter().isEnabled();
        // A second call while scanning is ignored, and without runtime permission no scan starts
        // and no callback runs.
        if (!isScanning()) {
            QLog.i("start scan");
            boolean isPermission = rxBleClient.isScanRuntimePermissionGranted();
            if (isPermission) {
                QLog.i("scanBleDevices");
                scanBleDevices(deviceName, deviceAddress, iScanCallBack);
            }
        }
    }

    /**
     * Waits 30 seconds once, then calls scan with empty name and address, so the retry scans
     * without the original filters.
     */
    public void startTime(IScanCallBack iScanCallBack) {

        // A one-element array lets the anonymous observer store its own Disposable despite Java's
        // effectively-final rule.
        final Disposable[] mDisposable = new Disposable[1];

        // This timer is kept in no field, so stopScan and release cannot cancel a pending retry.
        Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after the single timer tick, then disposes the
                        // timer's own subscription.
                        scan("", "", iScanCallBack);
                        if (mDisposable[0] != null) {
                            mDisposable[0].dispose();
                        }
                    }

                    @Override
                    public void onNext(Long integer) {
                    }

                });
    }

    @Override
    public void stopScan() {
        if (isScanning()) {
            QLog.i("stopScan");
            scanDisposable.dispose();
        }
    }

    @Override
    public void connectDevice(String serviceUUid, String mac, IBleMultiCallBack bleCallBack) {
        RxBleDevice rxBleDevice = rxBleClient.getBleDevice(mac);

        // An existing connection is reported at once, without new subscriptions or any change to
        // the maps.
        if (isConnected(mac)) {
            bleCallBack.onConnect(serviceUUid, mac);
        } else {

            // The state observer is set up first, so state changes during the connection attempt
            // are seen.
            Disposable connectionStateDisposable = rxBleDevice.observeConnectionStateChanges()

                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new ServicesCallbackConsumer(5, this, mac)
                    );


            // Put only when absent, so a reconnect reuses the container kept by
            // compositeDisposableClear.
            processDisposableContainer(mac, new CompositeDisposable());

            // Creates the disconnect trigger that the takeUntil inside needs, and must run before
            // the trigger map is read.
            Observable<RxBleConnection> rxBleConnectionObservable = prepareConnectionObservable(mac);

            // Stored only when no entry exists for mac; later operations use whatever entry is
            // stored.
            processConnectionObservableMap(mac, rxBleConnectionObservable);

            Disposable connectionDisposable = rxBleConnectionObservable

                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new MultiConnectionCallbackConsumer(bleCallBack, serviceUUid, mac, 0),
                            new MultiConnectionCallbackConsumer(bleCallBack, serviceUUid, mac, 1)
                    );

            // Both subscriptions live in the MAC's container, so release or a DISCONNECTED state
            // disposes them, including the state observer itself.
            compositeDisposableMap.get(mac).add(connectionDisposable);
            compositeDisposableMap.get(mac).add(connectionStateDisposable);
        }
    }

    private void onConnectionStateChange(RxBleConnection.RxBleConnectionState newState, String mac) {
        IConnectChange iConnectChange = connectChangeMap.get(mac);
        if (iConnectChange != null) {
            // The listener gets the enum constant's name, such as "CONNECTED", before any teardown
            // runs.
            iConnectChange.onChange(newState.name());
        }

        // Only DISCONNECTED tears down; after clearing, the state observer is gone and later
        // changes need a new connectDevice.
        if (newState == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
            QLog.d("连接断开");
            triggerDisconnect(mac);
            compositeDisposableClear(mac);
        }
    }

    private Observable<RxBleConnection> prepareConnectionObservable(String mac) {
        RxBleDevice rxBleDevice = rxBleClient.getBleDevice(mac);

        processDisconnectTrigger(mac);

        // autoConnect false makes a direct connection attempt; takeUntil ends the link when the
        // trigger emits, and ReplayingShare keeps one underlying connection for all subscribers.
        return rxBleDevice.establishConnection(false)
                .takeUntil(disconnectTriggerMap.get(mac))
                .compose(ReplayingShare.instance());
    }

    private void processConnectionObservableMap(String mac, Observable<RxBleConnection> rxBleConnectionObservable) {
        if (!connectionObservableMap.containsKey(mac)) {
            // A duplicate call keeps the first observable.
            connectionObservableMap.put(mac, rxBleConnectionObservable);
        }
    }

    private void processDisconnectTrigger(String mac) {
        // The trigger must exist before takeUntil reads it, since RxJava rejects a null source.
        if (!disconnectTriggerMap.containsKey(mac)) {
            disconnectTriggerMap.put(mac, PublishSubject.create());
        }
    }

    private void processDisposableContainer(String mac, CompositeDisposable compositeDisposable) {
        if (!compositeDisposableMap.containsKey(mac)) {
            compositeDisposableMap.put(mac, compositeDisposable);
        }

    }


    @Override
    public void disConnect(String mac) {
        // Unlike release, this leaves the container's subscriptions and any scan running.
        triggerDisconnect(mac);
    }

    @Override
    public void write(String mac, String characteristicUUid, byte[] payloads, IFeedbackCallBack iCallBack) {
        // Unlike read, there is no isConnected guard; both map entries for mac must already exist.
        Observable<byte[]> rxBleConnectionSingle = connectionObservableMap.get(mac)
                .flatMapSingle(new ConnectionPayloadFunction(payloads, 1, characteristicUUid));

        Disposable writeDisposable = rxBleConnectionSingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new FeedbackCallbackConsumer(iCallBack, 10),
                        new FeedbackCallbackConsumer(iCallBack, 13)
                );

        compositeDisposableMap.get(mac).add(writeDisposable);
    }

    @Override
    public void setiConnectChange(String mac, IConnectChange iConnectChange) {
        // Later calls for the same MAC are ignored, and no method removes a listener.
        if (!connectChangeMap.containsKey(mac)) {
            connectChangeMap.put(mac, iConnectChange);
        }
    }

    public boolean isIndicatable(BluetoothGattCharacteristic characteristic) {
        // Tests the INDICATE bit; PROPERTY_READ | PROPERTY_INDICATE (0x02 | 0x20) gives true.
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
    }

    // Logs RxJava errors, except BLE errors that arrive wrapped as undeliverable
    private static void logRxError(Throwable throwable) {
        if (throwable instanceof UndeliverableException && throwable.getCause() instanceof BleException) {
            return;
        }
        if (throwable != null) {
            QLog.e("MultiConnectionBleServiceImpl", throwable.toString());
        }
    }

    /**
     * Public static relays like this one let code outside the class call the private instance
     * methods.
     */
    public static void dispose(MultiConnectionBleServiceImpl service) {
        service.dispose();
    }

    public static void handleRxError(Throwable throwable) {
        logRxError(throwable);
    }

    public static void handleScanFailure(MultiConnectionBleServiceImpl service, IScanCallBack callback, Throwable throwable) {
        service.handleScanError(callback, throwable);
    }

    private void applyConnectionState(String mac, RxBleConnection.RxBleConnectionState rxBleConnectionState) {
        onConnectionStateChange(rxBleConnectionState, mac);
    }

    public static void handleConnectionState(MultiConnectionBleServiceImpl service, String mac, RxBleConnection.RxBleConnectionState rxBleConnectionState) {
        service.applyConnectionState(mac, rxBleConnectionState);
    }

    public static void connectSuccess(IBleMultiCallBack bleCallBack, String serviceUUid, String mac, RxBleConnection rxBleConnection) {
        notifyConnected(bleCallBack, serviceUUid, mac, rxBleConnection);
    }

    public static void connectFailure(IBleMultiCallBack iCallBack, String service, String obj, Throwable error) {
        notifyConnectFailure(iCallBack, service, obj, error);
    }

    private static void notifyConnectFailure(IBleMultiCallBack iCallBack, String service, String obj, Throwable error) {
        iCallBack.onFail(service, obj, error);
    }

    private void checkNotifiableCharacteristic(String uuId, INotifyCallBack iCallBack, RxBleDeviceServices services) {
        // Keys are UUID.toString() values, which are lowercase with hyphens. uuId is lowercased
        // for the lookup, and a UUID not on the device is reported as false. When services share a
        // UUID, the last one wins.
        bluetoothGattCharacteristicMap.clear();
        for (BluetoothGattService service : services.getBluetoothGattServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                bluetoothGattCharacteristicMap.put(characteristic.getUuid().toString(), characteristic);
            }
        }

        BluetoothGattCharacteristic target = bluetoothGattCharacteristicMap.get(uuId.toLowerCase(Locale.ROOT));
        boolean isNotify = target != null && (target.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        iCallBack.isNotify(isNotify);
    }

    public static void checkNotifiable(MultiConnectionBleServiceImpl service, String uuId, INotifyCallBack iCallBack, RxBleDeviceServices services) {
        service.checkNotifiableCharacteristic(uuId, iCallBack, services);
    }


    private void checkIndicatableCharacteristic(String uuId, IndicateCallBack iCallBack, RxBleDeviceServices services) {
        // Same lookup as the notify check but tests the INDICATE bit; an unknown UUID gives false.
        bluetoothGattCharacteristicMap.clear();
        for (BluetoothGattService service : services.getBluetoothGattServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                bluetoothGattCharacteristicMap.put(characteristic.getUuid().toString(), characteristic);
            }
        }

        BluetoothGattCharacteristic target = bluetoothGattCharacteristicMap.get(uuId.toLowerCase(Locale.ROOT));
        boolean isIndicate = target != null && (target.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        iCallBack.isIndicate(isIndicate);
    }

    public static void checkIndicatable(MultiConnectionBleServiceImpl service, String uuId, IndicateCallBack iCallBack, RxBleDeviceServices services) {
        service.checkIndicatableCharacteristic(uuId, iCallBack, services);
    }

    /**
     * Makes one onScan call per characteristic, tagged with its service UUID; no services means no
     * calls and no separate completion signal.
     */
    private void collectServiceCharacters(IFindServiceCallBack iFindServiceCallBack, RxBleDeviceServices services) {

        List<BluetoothGattService> list = services.getBluetoothGattServices();
        for (BluetoothGattService bluetoothGattService : list) {
            for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
                FindCharacter findCharacter = new FindCharacter(describeProperties(bluetoothGattCharacteristic), bluetoothGattCharacteristic.getUuid().toString());

                iFindServiceCallBack.onScan(
                        bluetoothGattService.getUuid().toString(),
                        findCharacter
                );
            }
        }
    }

    private static void reportFindServiceError(IFindServiceCallBack iFindServiceCallBack, Throwable throwable) {
        iFindServiceCallBack.onFail(throwable);
    }


    /**
     * Joins the labels with spaces in a fixed order, so READ, WRITE_NO_RESPONSE and NOTIFY give
     * "Read Write Notify", and a characteristic with none of them, such as indicate-only, gives
     * "".
     */
    private String describeProperties(BluetoothGattCharacteristic characteristic) {
        List<String> properties = new ArrayList<>();
        if (isCharacteristicReadable(characteristic)) {
            properties.add("Read");
        }
        if (isCharacteristicWriteable(characteristic)) {
            properties.add("Write");
        }
        if (isCharacteristicNotifiable(characteristic)) {
            properties.add("Notify");
        }

        return TextUtils.join(" ", properties);
    }

    private boolean isCharacteristicNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    private boolean isCharacteristicReadable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    private boolean isCharacteristicWriteable(BluetoothGattCharacteristic characteristic) {
        // Either write type counts, so a write-without-response characteristic is still labelled
        // "Write".
        return (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
    }


    private static void printNotifiableError(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void logNotifiableError(Throwable throwable) {
        printNotifiableError(throwable);
    }

    private static void printIndicatableError(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void logIndicatableError(Throwable throwable) {
        printIndicatableError(throwable);
    }

    public static void failWrite(IFeedbackCallBack callBack, Throwable throwable) {
        failWriteCallback(callBack, throwable);
    }

    public static void deliverWriteData(IFeedbackCallBack callBack, byte[] bytes) {
        deliverWrite(callBack, bytes);
    }

    public static void failIndicate(IFeedbackCallBack callBack, Throwable throwable) {
        failIndicateCallback(callBack, throwable);
    }

    private static void failIndicateCallback(IFeedbackCallBack callBack, Throwable throwable) {
        callBack.onFail(throwable);
    }

    private static void deliverIndicate(IFeedbackCallBack callBack, byte[] bytes) {
        callBack.receiveData(bytes);
    }

    public static void deliverIndicateData(IFeedbackCallBack callBack, byte[] bytes) {
        deliverIndicate(callBack, bytes);
    }

    public static void failRead(IFeedbackCallBack callBack, Throwable throwable) {
        failReadCallback(callBack, throwable);
    }

    public static void deliverReadData(IFeedbackCallBack callBack, byte[] bytes) {
        deliverRead(callBack, bytes);
    }

    private static void notifyData(IFeedbackMultiCallBack callBack, String serviceUUid, byte[] bytes) {
        callBack.receiveData(serviceUUid, bytes);
    }

    /**
     * The connection argument is ignored; only the service UUID and MAC reach the callback.
     */
    private static void notifyConnected(IBleMultiCallBack callBack, String serviceUUid, String mac, RxBleConnection rxBleConnection) {
        callBack.onConnect(serviceUUid, mac);
    }

    public static void failFindService(IFindServiceCallBack callBack, Throwable throwable) {
        reportFindServiceError(callBack, throwable);
    }

    public static void scanServiceCharacters(MultiConnectionBleServiceImpl service, IFindServiceCallBack callBack, RxBleDeviceServices services) {
        service.collectServiceCharacters(callBack, services);
    }

    public static void deliverScanResult(IScanCallBack callBack, ScanResult result) {
        reportFoundDevice(callBack, result);
    }

    public static void failNotify(IFeedbackMultiCallBack callBack, Throwable throwable) {
        failNotifyCallback(callBack, throwable);
    }

    public static void deliverNotifyData(IFeedbackMultiCallBack callBack, String serviceUUid, byte[] bytes) {
        notifyData(callBack, serviceUUid, bytes);
    }

    private static ObservableSource<Observable<byte[]>> setupNotificationObservable(String characterUUid, RxBleConnection it) {
        // UUID.fromString throws IllegalArgumentException for a string not in UUID form, which
        // then reaches the subscriber as an error.
        return it.setupNotification(UUID.fromString(characterUUid));
    }

    private static ObservableSource<byte[]> notifySetupSuccess(IMultiBleCallBack callBack, Observable<byte[]> it) {
        // Reported once the data stream is subscribed, so a reply to a write made in onSuccess is
        // not lost.
        return it.mergeWith(Completable.fromAction(() -> {
            // A null callback only skips the success report; the data stream still flows.
            if (callBack != null) {
                callBack.onSuccess();
            }
        }));
    }

    public static ObservableSource<byte[]> passNotifySuccess(IMultiBleCallBack callBack, Observable<byte[]> it) {
        return notifySetupSuccess(callBack, it);
    }

    public static ObservableSource<Observable<byte[]>> setupNotification(String characterUUid, RxBleConnection it) {
        return setupNotificationObservable(characterUUid, it);
    }

    private static SingleSource<byte[]> readCharacteristic(String characterUUid, RxBleConnection rxBleConnection) {
        // Gives a Single with the characteristic value from one read.
        return rxBleConnection.readCharacteristic(UUID.fromString(characterUUid));
    }

    public static SingleSource<byte[]> readCharacteristicSingle(String characterUUid, RxBleConnection rxBleConnection) {
        return readCharacteristic(characterUUid, rxBleConnection);
    }

    private static void failNotifyCallback(IFeedbackMultiCallBack iFeedbackCallBack, Throwable obj) {
        iFeedbackCallBack.onFail(obj);
    }

    private static void failReadCallback(IFeedbackCallBack iFeedbackCallBack, Throwable throwable) {
        iFeedbackCallBack.onFail(throwable);
    }

    private static void deliverRead(IFeedbackCallBack iFeedbackCallBack, byte[] bytes) {
        iFeedbackCallBack.receiveData(bytes);
    }

    private static ObservableSource<Observable<byte[]>> setupIndicationObservable(String characterUUid, RxBleConnection it) {
        return it.setupIndication(UUID.fromString(characterUUid));
    }

    /**
     * Identity mapping, so a flatMap using it unwraps the inner indication observable into its
     * values.
     */
    private static ObservableSource<byte[]> passIndication(Observable<byte[]> observable) {
        return observable;
    }

    public static ObservableSource<byte[]> flattenIndication(Observable<byte[]> observable) {
        return passIndication(observable);
    }

    private static SingleSource<byte[]> writeCharacteristicObservable(String characterUUid, byte[] payloads, RxBleConnection rxBleConnection) {
        // Gives a Single that emits the written bytes once the write completes.
        return rxBleConnection.writeCharacteristic(UUID.fromString(characterUUid), payloads);
    }

    public static SingleSource<byte[]> writeCharacteristicSingle(String characterUUid, byte[] payloads, RxBleConnection rxBleConnection) {
        return writeCharacteristicObservable(characterUUid, payloads, rxBleConnection);
    }

    private static void failWriteCallback(IFeedbackCallBack iFeedbackCallBack, Throwable throwable) {
        iFeedbackCallBack.onFail(throwable);
    }


    private static void deliverWrite(IFeedbackCallBack iFeedbackCallBack, byte[] bytes) {
        iFeedbackCallBack.receiveData(bytes);
    }

    /**
     * Same UUID rule as setupNotification; each setup emits one inner observable of indication
     * values.
     */
    public static ObservableSource<Observable<byte[]>> setupIndication(String characterUUid, RxBleConnection it) {
        return setupIndicationObservable(characterUUid, it);
    }

}
