/*
 * Schedules asynchronous IotRealCall work and tracks synchronous calls. It caps concurrency at
 * maxRequests in total and at maxRequestsPerDevice per device key. enqueue adds a call to
 * readyAsyncCalls, and promoteAndExecute moves every call the limits allow into runningAsyncCalls
 * and starts it on the executor. Each finished call is removed and another promotion pass runs;
 * when that pass leaves nothing running, the idle callback fires. All deques and limits are
 * guarded by this object's monitor, while calls are started and the idle callback is run outside
 * it.
 */
package com.galrenex.sdk.iot.protocol.core;

import com.galrenex.sdk.iot.protocol.core.utils.IotUtil;
import com.galrenex.sdk.iot.protocol.inter.IotCall;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher {
    private int maxRequests = 64;
    private int maxRequestsPerDevice = 5;
    /**
     * Read under the lock in finished and run after the lock is released, only when no sync or
     * async call is still running.
     */
    private Runnable idleCallback;

    /**
     * Null with the no-argument constructor until executorService() creates the default pool.
     */
    private ExecutorService executorService;

    /**
     *是尚未开始执行的异步调用。
     */
    private final Deque<IotRealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /**
     *是当前正在执行的异步调用。包括已取消但尚未完成执行的呼叫。
     */
    private final Deque<IotRealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    /**
     *当前正在执行同步调用。包括已取消但尚未完成执行的呼叫。
     */
    private final Deque<IotRealCall> runningSyncCalls = new ArrayDeque<>();

    public Dispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public Dispatcher() {
    }

    /**
     * 设置同时运行的异步请求的最大数量。
     * 如果达到这个限制，请求将继续排队。
     * 修改此值将立即导致队列中的调用执行到新的最大值。
     */
    public void setMaxRequests(int maxRequests) {
        // The limit is validated before the lock is taken. Promotion runs after the lock is
        // released, so raising the limit starts queued calls straight away.
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        synchronized (this) {
            this.maxRequests = maxRequests;
        }
        promoteAndExecute();
    }

    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    /**
     *设置同时为单个设备运行的异步请求的最大数目。
     * 如果达到这个限制，请求就会排队。
     * 修改此值将立即导致队列中的调用执行到新的最大值。
     */
    public void setMaxRequestsPerDevice(int maxRequestsPerDevice) {
        if (maxRequestsPerDevice  < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequestsPerDevice);
        }
        synchronized (this) {
            this.maxRequestsPerDevice = maxRequestsPerDevice;
        }
        promoteAndExecute();
    }

    public synchronized int getMaxRequestsPerDevice() {
        return maxRequestsPerDevice ;
    }

    public synchronized void setIdleCallback(Runnable idleCallback) {
        this.idleCallback = idleCallback;
    }



    /**
     * The default pool has no core threads, no upper bound and a 60-second idle keep-alive. Its
     * SynchronousQueue hands each task directly to a thread, creating one whenever none is idle.
     */
    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), IotUtil.threadFactory("Iot Dispatcher", false));
        }
        return executorService;
    }


    public void enqueue(IotRealCall.AsyncCall call) {
        synchronized (this) {
            readyAsyncCalls.add(call);
            // 与同一设备已有的调用共用并发计数
            IotRealCall.AsyncCall existingCall = findExistingCallWithDevice(call.deviceKey());
            // Makes calls to the same device share one counter, so the per-device limit spans
            // them. readyAsyncCalls already holds the new call, so when nothing else matches the
            // search returns the call itself.
            if (existingCall != null) call.reuseCallsPerDeviceFrom(existingCall);
        }
        promoteAndExecute();
    }
    private IotRealCall.AsyncCall findExistingCallWithDevice(String host) {
        for (IotRealCall.AsyncCall existingCall : runningAsyncCalls) {
            // Running calls are searched first, so an in-flight call's counter is preferred. Every
            // deviceKey() here is dereferenced, so a tracked call must not have a null key.
            if (existingCall.deviceKey().equals(host)) return existingCall;
        }
        for (IotRealCall.AsyncCall existingCall : readyAsyncCalls) {
            if (existingCall.deviceKey().equals(host)) return existingCall;
        }
        return null;
    }

    /**
     * Walks readyAsyncCalls in order. Reaching the global limit stops the walk, while a device at
     * its limit is only skipped so later calls for other devices still start. Example with limits
     * 64 and 5, A idle, ready = A1..A6, B1: A1..A5 start (A's counter reaches 5), A6 stays queued,
     * B1 starts. Returns whether any sync or async call is running after the pass.
     */
    private boolean promoteAndExecute() {

        List<IotRealCall.AsyncCall> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            for (Iterator<IotRealCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                IotRealCall.AsyncCall asyncCall = i.next();

                if (runningAsyncCalls.size() >= maxRequests) break; // 最大并发.
                if (asyncCall.callsPerDevice().get() >= maxRequestsPerDevice) continue; // 这个设备的最大并发.

                i.remove();
                asyncCall.callsPerDevice().incrementAndGet();
                executableCalls.add(asyncCall);
                runningAsyncCalls.add(asyncCall);
            }
            isRunning = runningCallsCount() > 0;
        }

        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            IotRealCall.AsyncCall asyncCall = executableCalls.get(i);
            // Runs outside the lock, so executeOn cannot block other threads from enqueuing or
            // finishing.
            asyncCall.executeOn(executorService());
        }

        return isRunning;
    }

    /**
     * 用于同步调用，以便在调用执行时跟踪调用。
     * 必须在从执行()返回之前调用
     */
    public synchronized void executed(IotRealCall call) {
        runningSyncCalls.add(call);
    }

    /**  由异步调用用来跟踪在调用完成后应该被调用的调用。 */
    public void finished(IotRealCall.AsyncCall call) {
        // The device slot is freed before the promotion pass inside finished, so a queued call for
        // the same device can take it.
        call.callsPerDevice().decrementAndGet();
        finished(runningAsyncCalls, call);
    }

    /**  用于跟踪在调用结束后应该被调用的同步调用。 */
    public void finished(IotRealCall call) {
        finished(runningSyncCalls, call);
    }

    private <T> void finished(Deque<T> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            // A call that is not in the deque, such as one finished twice, raises AssertionError
            // and skips promotion.
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            idleCallback = this.idleCallback;
        }

        boolean isRunning = promoteAndExecute();

        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    /** 返回当前排队的呼叫列表。 */
    public synchronized List<IotCall> queuedCalls() {
        // Snapshot taken under the lock: adding or removing calls later does not change the
        // returned list, which itself cannot be modified.
        List<IotCall> result = new ArrayList<>();
        for (IotRealCall.AsyncCall asyncCall : readyAsyncCalls) {
            result.add(asyncCall.get());
        }
        return Collections.unmodifiableList(result);
    }

    /**  返回当前正在运行调用的列表。 */
    public synchronized List<IotCall> runningCalls() {
        List<IotCall> result = new ArrayList<>();
        // Sync calls come first, followed by the IotCall each running AsyncCall returns from
        // get().
        result.addAll(runningSyncCalls);
        for (IotRealCall.AsyncCall asyncCall : runningAsyncCalls) {
            result.add(asyncCall.get());
        }
        return Collections.unmodifiableList(result);
    }

    public synchronized int queuedCallsCount() {
        return readyAsyncCalls.size();
    }

    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    /**
     * Only calls cancel; nothing is removed from the deques here. Calls leave them through
     * finished.
     */
    public synchronized void cancelAll() {
        for (IotRealCall.AsyncCall call : readyAsyncCalls) {
            call.get().cancel();
        }

        for (IotRealCall.AsyncCall call : runningAsyncCalls) {
            call.get().cancel();
        }

        for (IotRealCall call : runningSyncCalls) {
            call.cancel();
        }
    }

}
