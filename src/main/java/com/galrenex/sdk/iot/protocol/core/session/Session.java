/*
 * Drives one device session through the status machine DESTROYED, INITED, CONNECTING, CONNECTED,
 * PREPARING and PREPARED, and leaves the protocol-specific work to the onInit, onConnect,
 * onPrepare and related hooks that subclasses supply. Every status change goes through statusLock,
 * and acquireCondition on that lock lets only one caller run a connect or prepare step while
 * others wait for it to finish. Callbacks from the device and the channel post a SessionTask to a
 * worker thread, which calls adjustConnection to either tear down the link or reconnect it with
 * the settings saved by the last establishConnect. init must run first, because it alone moves the
 * session out of DESTROYED, and destroy returns it there.
 */
package com.galrenex.sdk.iot.protocol.core.session;

import com.galrenex.basic.common.utils.QuecThreadUtil;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.protocol.core.IotTransmitter;
import com.galrenex.sdk.iot.protocol.core.channel.Channel;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;
import com.galrenex.sdk.iot.protocol.inter.profile.EventListener;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;
import com.galrenex.sdk.iot.protocol.inter.session.callback.DiscoveryCallBack;
import com.galrenex.sdk.iot.protocol.inter.session.callback.MessageCallBack;
import com.galrenex.sdk.iot.protocol.inter.session.callback.StatusCallback;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Session implements ISession {

    /**
     * 连接超时时间
     */
    private long connectTimeoutMill;
    /**
     * 读取超时时间
     */
    private long readTimeoutMill;
    /**
     * 写超时时间
     */
    private long writeTimeoutMill;
    /**
     * ping心跳
     */
    private long pingIntervalMillisMill;
    /**
     * 断开后是否自动重连
     */
    private boolean connectionRetryEnabled;

    /**
     * 发起连接的调用
     */
    private IotCall call;

    /**
     * 监听
     */
    private EventListener eventListener;

    protected Protocol protocol;
    protected Device device;
    private Channel channel;

    /**
     * Starts as DESTROYED, so init is the only way into the status machine; every write goes
     * through MoveToState under statusLock.
     */
    private ISession.Status status = ISession.Status.DESTROYED;

    /**
     * Guards every status change, and is also the monitor that acquireCondition waits on and
     * releaseCondition notifies.
     */
    private Object statusLock = new Object();

    /**
     * Set only after an establishConnect succeeds, from its connectionRetryEnabled argument;
     * adjustConnection reconnects only while this is true.
     */
    private boolean isAutoConnect;

    private boolean isAutoPrepared;

    /**
     * Counter changed only by acquire and free.
     */
    private AtomicInteger reference = new AtomicInteger();

    /**
     * loggableTag appends this to getTag, so the default tag "Session" becomes "SessionSession".
     */
    private final static String SUFFIX = "Session";

    /**
     * True between a successful init and the start of destroy; while false, the channel and device
     * callbacks schedule no work and establishConnect does not reactivate the channel.
     */
    private volatile boolean isActive;

    public Session(Protocol protocol, Device device, Channel channel) {
        this.protocol = protocol;
        this.device = device;
        this.channel = channel;
    }

    private void throwStatusException(Status cur, Status expect) {
        throw new RuntimeException(getTag() + " status exception cur " + cur + " except " + expect);
    }

    /**
     * 状态流转
     *
     * @param next 流转的状态
     */
    public final void MoveToState(Status next) {
        synchronized (statusLock) {
            status = next;
        }
    }

    /**
     * Moves to next only while the status is still expected, so a destroy or disconnect that ran
     * meanwhile is not undone.
     */
    private void moveToStateFrom(Status expected, Status next) {
        // The check and the move happen under one lock hold, and MoveToState re-enters the same
        // monitor.
        synchronized (statusLock) {
            if (getStatus() == expected) {
                MoveToState(next);
            }
        }
    }

    public void acquire() {
        reference.incrementAndGet();
    }

    public void free() {
        reference.decrementAndGet();
    }

    /**
     * Lets one caller move from accept to target while others park, e.g. thread A sees INITED,
     * moves to CONNECTING and returns true, and thread B then sees CONNECTING and waits; if A's
     * connect fails and rolls back to INITED, B wakes, sees INITED and takes over the connect. The
     * comparisons use each status's numeric value, and the target check comes before the "greater
     * than accept" check, so a status equal to target waits instead of returning false.
     */
    public boolean acquireCondition(Status accept, Status target) {
        for (; ; ) {
            synchronized (statusLock) {
                // A status below accept is a misuse, and it is reported by throwing a
                // RuntimeException that carries both the current and the expected status.
                if (getStatus().status < accept.status) {
                    throwStatusException(getStatus(), accept);
                    return false;
                } else if (getStatus().status == accept.status) {
                    //状态条件满足，进入目标状态，其他阻塞
                    MoveToState(target);
                    return true;
                } else if (getStatus().status == target.status) {
                    try {
                        // wait releases statusLock until releaseCondition calls notifyAll, and the
                        // loop then checks the status again because another thread may have
                        // changed it.
                        statusLock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting surfaces as a RuntimeException that wraps the
                        // InterruptedException.
                        throw new RuntimeException(e);
                    }
                } else if (getStatus().status > accept.status) {
                    //已经越过所需状态
                    return false;
                }
            }
        }
    }

    /**
     * 释放条件
     */
    private void releaseCondition() {
        // Called from the finally blocks of establishConnect and prepare, so waiting callers
        // re-check on success and on rollback alike.
        synchronized (statusLock) {
            statusLock.notifyAll();
        }
    }

    @Override
    public final void deviceOnlineChanged(Device device, boolean isOnline) {
        QLog.d(loggableTag(), "deviceOnlineChanged " + device.getKey() + " " + isOnline);
        // Callbacks that arrive before init succeeds or after destroy starts are dropped.
        if (!isActive) {
            return;
        }
        // Runs on a worker thread because adjustConnection may block inside establishConnect; kind
        // 0 is routed to handleDeviceOnlineChanged.
        QuecThreadUtil.RunSubThread(new SessionTask(Session.this, 0));
    }

    @Override
    public final void availableChanged(Channel channel, boolean isAvailable) {
        if (!isActive) {
            return;
        }
        // Kind 1 is routed to handleAvailableChanged; both kinds end in adjustConnection.
        QuecThreadUtil.RunSubThread(new SessionTask(Session.this, 1));
    }

    /**
     * 发现设备后初始化 资源
     **/
    @Override
    public final void init(Device device, RealSessionPool pool) {
        QLog.d(loggableTag(), "init start " + device.getKey());
        synchronized (statusLock) {
            // Only a destroyed session is initialised, so calling init again on a live session
            // does nothing.
            if (this.status == Status.DESTROYED) {
                this.device = device;
                this.pool = pool;
                try {
                    // If onInit throws, the error is only logged: status stays DESTROYED, no
                    // callback is registered and isActive stays false.
                    onInit();
                    QLog.d(loggableTag(), "init start " + device.getKey() + " success ");
                    MoveToState(Status.INITED);
                    // The status is INITED before the callback is registered and isActive is set,
                    // so any adjustConnection that a callback triggers already sees INITED.
                    this.channel.setStatusCallBack(this);
                    this.isActive = true;
                } catch (Exception e) {
                    QLog.d(loggableTag(), "init error " + device.getKey() + " " + e.getMessage());
                }

            }
        }
    }

    /**
     * 销毁实例
     */
    @Override
    public void destroy() {
        synchronized (statusLock) {
            // Cleared first so that callbacks arriving during teardown schedule no new tasks.
            this.isActive = false;
            this.channel.deActive();
            this.channel.removeStatusCallBack(Session.this);
            try {
                // unPrepare leaves the status CONNECTED, so the next check also disconnects; a
                // prepared session goes PREPARED, CONNECTED, INITED, DESTROYED.
                if (getStatus().status == Status.PREPARED.status) {
                    unPrepare();
                }

                if (getStatus().status == Status.CONNECTED.status) {
                    disconnect();
                }
                onDestroy();
            } catch (Exception e) {
                QLog.e(loggableTag(), "destroy " + e.getMessage());

            }
            // Reached even when unPrepare, disconnect or onDestroy throws an Exception, because
            // those are logged and not rethrown.
            MoveToState(Status.DESTROYED);
        }

    }

    /**
     * 连接设备
     */
    @Override
    public final void establishConnect(long connectTimeoutMill,long readTimeoutMill, long writeTimeoutMill, long pingIntervalMillisMill, boolean connectionRetryEnabled,IotCall call, EventListener eventListener) {
        QLog.d(loggableTag(), "establishConnect acquireCondition " + device.getKey());

        // Only an INITED session starts connecting; while another caller is CONNECTING, this call
        // waits.
        if (!this.acquireCondition(Status.INITED, Status.CONNECTING)) {
            return;
        }
        // Saved so that adjustConnection can later reconnect with the same arguments.
        this.connectTimeoutMill =connectTimeoutMill;
        this.readTimeoutMill =readTimeoutMill;
        this.writeTimeoutMill = writeTimeoutMill;
        this.pingIntervalMillisMill = pingIntervalMillisMill;
        this.connectionRetryEnabled = connectionRetryEnabled;
        this.call = call;
        this.eventListener = eventListener;
        QLog.d(loggableTag(), "establishConnect start " + device.getKey());
        try {
            onConnect(connectTimeoutMill,readTimeoutMill, writeTimeoutMill, pingIntervalMillisMill, eventListener);
            // Auto-reconnect is armed only after a connect has succeeded.
            this.setAutoConnect(connectionRetryEnabled);
            moveToStateFrom(Status.CONNECTING, Status.CONNECTED);
            QLog.d(loggableTag(), "establishConnect success " + device.getKey());
        } catch (Exception e) {
            QLog.e(loggableTag(), "establishConnect error " + device.getKey() + " " + e.getLocalizedMessage());
            // Rolls back so a waiting caller can retry; the cause reaches the caller wrapped in a
            // RuntimeException.
            moveToStateFrom(Status.CONNECTING, Status.INITED);
            throw new RuntimeException(e);
        } finally {
            synchronized (statusLock) {
                // Checked under statusLock so that a destroy that deactivated the channel in the
                // meantime is not reversed.
                if (isActive) {
                    this.channel.active();
                }
            }
            this.releaseCondition();

        }

    }


    public final void setAutoConnect(boolean autoConnect) {
        isAutoConnect = autoConnect;
    }

    public final void setAutoPrepared(boolean autoPrepared) {
        isAutoPrepared = autoPrepared;
    }


    /**
     * 关闭连接
     */
    @Override
    public void disconnect() {
        QLog.d(loggableTag(), "disconnect start " + device.getKey());
        // The status becomes INITED even if onDisconnect throws; the error is only logged.
        synchronized (statusLock) {
            try {
                onDisconnect();
                QLog.d(loggableTag(), "disconnect " + device.getKey() + " success");
            } catch (Exception e) {
                QLog.e(loggableTag(), "disconnect " + device.getKey() + " error " + e.getMessage());

            }
            MoveToState(Status.INITED);
        }


    }

    /**
     * 准备发送数据
     */
    @Override
    public final void prepare(long timeout) {
        QLog.d(loggableTag(), "prepare acquireCondition " + device.getKey());
        // Requires CONNECTED; while another caller is PREPARING, this call waits.
        if (!this.acquireCondition(Status.CONNECTED, Status.PREPARING)) {
            return;
        }
        QLog.d(loggableTag(), "prepare start " + device.getKey());
        try {
            onPrepare(timeout);
            moveToStateFrom(Status.PREPARING, Status.PREPARED);
            QLog.d(loggableTag(), "prepare success " + device.getKey());
        } catch (Exception e) {
            // Returns to CONNECTED so another caller can retry prepare, and the cause is rethrown
            // wrapped.
            moveToStateFrom(Status.PREPARING, Status.CONNECTED);
            QLog.e(loggableTag(), "prepare error " + device.getKey() + " error " + e.getMessage());
            throw new RuntimeException(e);

        } finally {
            this.releaseCondition();
        }

    }

    /**
     * 停止发送数据
     */
    @Override
    public void unPrepare() {
        QLog.d(loggableTag(), "unPrepare start " + device.getKey());
        synchronized (statusLock) {
            try {
                onUnPrepare();
                QLog.d(loggableTag(), "unPrepare " + device.getKey() + " success");
            } catch (Exception e) {
                QLog.e(loggableTag(), "unPrepare " + device.getKey() + " error " + e.getMessage());
            }
            // The status is CONNECTED afterwards even when onUnPrepare throws.
            MoveToState(Status.CONNECTED);
        }

    }

    /**
     * 设置消息监听
     */
    public abstract void setMessageListener(MessageCallBack messageCallBack);

    /**
     * 设置状态监听
     */
    public abstract void setStatusListener(StatusCallback statusCallback);

    /**
     * 发送数据
     */
    @Override
    public abstract Response send(MessageModel message, long timeoutMill);

    /**
     * 执行此session设备发现
     */
    public abstract void discovery(DiscoveryCallBack callBack);

    /**
     * 设备当前是否可被发现
     */
    public abstract boolean isDeviceDiscoverable();

    @Override
    public abstract boolean isHealthy(boolean doExtensiveChecks);


    @Override
    public void closeQuietly() {

    }


    /**
     * 判断是否关联同一设备
     */
    @Override
    public boolean isEligible(Device device) {
        // The match rests on the Device's own equals.
        return this.device.equals(device);
    }

    @Override
    public void cancel() {

    }


    /**
     * @return 获取连接协议类型
     */
    @Override
    public Protocol getProtocol() {
        return protocol;
    }

    /**
     * @return 获取关联的设备
     */
    @Override
    public Device getDevice() {
        return device;
    }

    /**
     * 获取数据端设备状态
     */
    @Override
    public final Status getStatus() {
        return status;
    }


    @Override
    public int successCount() {
        return successCount;
    }

    protected RealSessionPool pool;

    @Override
    public boolean getNoNewExchanges() {
        return noNewExchanges;
    }

    @Override
    public void setNoNewExchanges(boolean noNewExchanges) {
        // Locks on the pool assigned in init.
        synchronized (pool) {
            this.noNewExchanges = noNewExchanges;
        }
    }

    @Override
    public List<Reference<IotTransmitter>> transmitters() {
        return transmitters;
    }

    @Override
    public abstract int supportMessage(MessageModel message);

    public int successCount;

    public volatile boolean noNewExchanges;

    public final List<Reference<IotTransmitter>> transmitters = new ArrayList<>();

    /**
     * Holds Long.MAX_VALUE until setIdleAtNanos is called.
     */
    public long idleAtNanos = Long.MAX_VALUE;

    @Override
    public long getIdleAtNanos() {
        return idleAtNanos;
    }

    @Override
    public void setIdleAtNanos(long idleAtNanos) {
        this.idleAtNanos = idleAtNanos;
    }

    public abstract void onInit();

    public abstract void onDestroy();

    public abstract void onConnect(long connectTimeoutMill,  long readTimeoutMill, long writeTimeoutMill, long pingIntervalMillisMill,EventListener eventListener);

    public abstract void onDisconnect();

    public abstract void onPrepare(long stayTimeOutMill);

    public abstract void onUnPrepare();

    /**
     * @return 标记的TAG
     */
    public String getTag() {
            // Subclasses override this to label their log lines.
            return "Session";
    }

    /**
     * Static entry points used by SessionTask, one for each callback kind.
     */
    public static void handleDeviceOnlineChanged(Session session) {
        session.adjustConnection();
    }

    public static void handleAvailableChanged(Session session) {
        session.adjustConnection();
    }

    private void adjustConnection() {
        boolean isConditionSatisfied;

        QLog.d(loggableTag(), " connect condition changed  device discovery " + isDeviceDiscoverable() + " " + channel.getDes() + " " + channel.isAvailable());
        // Both must hold: the device is discoverable and the channel is available.
        isConditionSatisfied = isDeviceDiscoverable() && channel.isAvailable();

        // If the session is past CONNECTING and the condition is lost, it is torn down; a PREPARED
        // session is unprepared first so that disconnect starts from CONNECTED.
        if (getStatus().status > Status.CONNECTING.status && !isConditionSatisfied) {
            //如果已经是属于连接状态 && 条件已经不满足 ，断开连接
            if (getStatus().status == Status.PREPARED.status) {
                unPrepare();
            }
            disconnect();
        } else if (getStatus().status == Status.INITED.status && isConditionSatisfied && isAutoConnect) {
            //如果处于初始化状态 && 连接条件满足 && 允许自动连接，进行连接
            try {
                // Reconnects only from INITED with auto-connect armed, reusing the saved settings;
                // establishConnect rethrows its failures, so they are logged here.
                establishConnect(connectTimeoutMill, readTimeoutMill, writeTimeoutMill, pingIntervalMillisMill,connectionRetryEnabled, call, eventListener);
            } catch (Exception e) {
                QLog.d(loggableTag(), " connect error " + e.getMessage());
            }
        }
    }

    public String loggableTag() {
        // With the default getTag this returns "SessionSession".
        return getTag() + SUFFIX;
    }


}
