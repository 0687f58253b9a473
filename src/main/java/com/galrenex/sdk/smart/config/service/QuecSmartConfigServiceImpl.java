/*
 * Provisions a list of devices over Bluetooth one at a time, then binds each one to the cloud by
 * polling. startConfigDevices queues a DeviceTask per bean, startNextDevice takes the head, and
 * beginConfig connects and starts a two-minute CountDownTimer for that device. Repository
 * callbacks and timer ticks set numeric bind states, and processTask passes each one to
 * onStateChanged. On a failure or on receiving the binding code (110), finishDevice disconnects
 * and starts the next device, while binding keeps polling every 2 seconds on the Handler.
 * cancelConfigDevices stops the timers, clears both queues and releases the repository.
 */
package com.galrenex.sdk.smart.config.service;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.basic.router.service.iService.IService;
import com.galrenex.sdk.smart.config.api.api.IQuecSmartConfigService;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;
import com.galrenex.sdk.smart.config.api.bean.DeviceBingdingResult;
import com.galrenex.sdk.smart.config.api.bean.DeviceTask;
import com.galrenex.sdk.smart.config.api.bean.QuecResult;
import com.galrenex.sdk.smart.config.api.bean.SmartConfigDeviceConst;
import com.galrenex.sdk.smart.config.api.bean.WifiDataBean;
import com.galrenex.sdk.smart.config.api.callback.QuecSmartConfigListener;
import com.galrenex.sdk.smart.config.api.utils.SmartConfigDeviceUtil;
import com.galrenex.sdk.smart.config.repository.SmartConfigRepository;

import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 配网服务实现类
 */
public class QuecSmartConfigServiceImpl implements IQuecSmartConfigService, IService {

    // 数据仓库，负责设备操作的底层实现
    public SmartConfigRepository repository = SmartConfigRepository.getInstance();

    // 配网事件监听器，用于回调设备状态和配网结果
    public QuecSmartConfigListener listener;

    // 设备等待任务队列，线程安全
    public Deque<DeviceTask> taskQueue = new ConcurrentLinkedDeque<>();

    // 已开始配网的设备任务，取消时一并终止
    private final Deque<DeviceTask> activeTasks = new ConcurrentLinkedDeque<>();

    /**
     * Set true in beginConfig and cleared only when startNextDevice finds the queue empty or on
     * cancel; while it is true, startConfigDevices only appends to the queue.
     */
    private boolean running = false; // 当前是否正在处理设备配网任务

    /**
     * Checked by processTask on every callback; once true, late Bluetooth, Wi-Fi or bind results
     * only reset the bean and release the repository. startConfigDevices clears it again.
     */
    public boolean cancelled = false; // 是否已取消配网流程

    /**
     * Holds the most recent result built by buildResult; each call replaces it.
     */
    public QuecResult result;

    // 配网结果回调，转发给外部监听器
    public QuecSmartConfigListener resultListener = new QuecSmartConfigListener() {
        @Override
        public void onUpdateConfigResultCallback(DeviceBean deviceBean, QuecResult deviceTask) {
            // Every outcome is logged as JSON before forwarding; with no outside listener set, the
            // result goes nowhere else.
            QLog.i("SmartConfig_resultcallback", QuecGsonUtil.INSTANCE.gsonString(deviceTask));
            if (QuecSmartConfigServiceImpl.this.listener != null) {
                QuecSmartConfigServiceImpl.this.listener.onUpdateConfigResultCallback(deviceBean, deviceTask);
            }
        }
    };


    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this service; the bind polling runnables run there.
     */
    private final Handler handler = new Handler();

    /**
     * 添加配网事件监听器
     *
     * @param listener 监听器实例
     */
    @Override
    public void addSmartConfigListener(QuecSmartConfigListener listener) {
        // A null argument is ignored, and only one listener is kept, so a new one replaces the
        // previous one.
        if (listener != null)
            this.listener = listener;
    }

    /**
     * 移除配网事件监听器
     *
     * @param listener 监听器实例
     */
    @Override
    public void removeSmartConfigListener(QuecSmartConfigListener listener) {
        // Compared by reference, so passing a listener that is not the current one leaves the
        // current one in place.
        if (listener == this.listener) {
            this.listener = null;
        }
    }

    /**
     * 开始设备配网
     */
    @Override
    public void startConfigDevices(List<DeviceBean> deviceBeans, String ssid, String pssword) {
        // 设备配网流程取消标志复位
        cancelled = false;
        // A null or empty list does nothing, although the cancel flag has already been cleared
        // above.
        if (deviceBeans != null && deviceBeans.size() != 0) {
            // New tasks go after any still waiting, so devices from an earlier call are configured
            // first.
            enqueueDevices(deviceBeans, ssid, pssword);
            QLog.e("startConfigDevices", "isRunning=" + running);
            if (!running) {
                startNextDevice(); // 当前无设备配网任务时，开始配网
            }
        }
    }

    public int index = 0;

    /**
     * 将设备列表加入配网任务队列
     *
     * @param deviceBeans 设备对象列表
     */
    public synchronized void enqueueDevices(List<DeviceBean> deviceBeans, String ssid, String pwd) {
        // Position is the index within this call's list, so tasks from separate calls can share a
        // position; all tasks of one call carry the same SSID and password.
        for (int i = 0; i < deviceBeans.size(); i++) {
            DeviceBean bean = deviceBeans.get(i);
            DeviceTask task = new DeviceTask();
            task.setPosition(i);
            task.setSsid(ssid);
            task.setPws(pwd);
            bean.setDeviceBindState(101); // 等待配网
            task.setDeviceBean(bean);
            taskQueue.offer(task); // 添加到队列尾部
        }
    }

    private void startNextDevice() {
        // FIFO: the oldest queued task starts next. With nothing left, running drops so that the
        // next startConfigDevices call starts work itself.
        if (taskQueue != null && !taskQueue.isEmpty()) {
            QLog.i("executeStartConfig", "" + taskQueue.size());
            DeviceTask task = taskQueue.pollFirst();
            beginConfig(task); // 执行配网操作
            QLog.e("executeStartConfig", "deviceKey=" + task.getDeviceBean().getDeviceKey());
        } else {
            // 队列为空，设置状态为未运行
            running = false;
        }
    }

    /**
     * 开始配网
     */
    public void beginConfig(DeviceTask task) {
        // The task joins activeTasks before any callback can arrive, because processTask ignores
        // tasks outside that set. connectBle sets state 102, then the counter restarts at 0 and
        // the timer starts, so the 30-tick Bluetooth timeout is measured from here.
        running = true;
        activeTasks.offer(task);
        // 连接蓝牙
        connectBle(task);
        task.getDeviceBean().setBindingTiming(0);
        startCountDown(task);
    }

    public void connectBle(DeviceTask task) {
        task.getDeviceBean().setDeviceBindState(102); // 正在连接蓝牙
        // onBleConnectResult interprets a failure from the bean's state at that moment, so the
        // same callback covers a first connect that fails and a link that drops later.
        repository.connectDevice2(task.getDeviceBean().getMac(), task.getDeviceBean().getDeviceType(), connectResult -> onBleConnectResult(task, connectResult));
    }

    private void onBleConnectResult(DeviceTask task, com.galrenex.basic.common.entity.QuecResult connectResult) {
        if (connectResult.isSuccess()) {
            // 蓝牙连接成功，发送WiFi配置信息
            task.getDeviceBean().setDeviceBindState(103);
            processTask(task);
        } else {
            // Failures after the binding code arrived (110), during cloud binding (107) or after
            // the end (108, 109) are ignored, since Bluetooth is no longer needed then.
            if (task.getDeviceBean().getDeviceBindState() != 110
                    && task.getDeviceBean().getDeviceBindState() != 107
                    && task.getDeviceBean().getDeviceBindState() != 109
                    && task.getDeviceBean().getDeviceBindState() != 108
            ) {//已获取绑定码或已结束的状态不处理蓝牙断开
                // While still connecting (102), a failure triggers another attempt, but only for a
                // task still in activeTasks; the 30-tick timeout in startCountDown bounds these
                // retries.
                if (task.getDeviceBean().getDeviceBindState() == 102 && activeTasks.contains(task)) {//如果是正在连接蓝牙的时候断开则再次连接蓝牙
                    connectBle(task);
                } else if (task.getDeviceBean().getDeviceBindState() == 103) {//配网中断开
                    // A drop while the Wi-Fi data is being written (103) is reported as failure
                    // 106, which also moves on to the next device.
                    task.getDeviceBean().setDeviceBindState(106);
                    processTask(task);
                }
            }
        }
    }

    private void onWifiResult(DeviceTask task, com.galrenex.basic.common.entity.QuecResult wifiDataBeanResult) {
        // Only the first successful result with data is used: once a binding code is stored, the
        // check below skips repeats, so 110 is processed once. Failed results are left to the
        // 60-tick timeout.
        if (wifiDataBeanResult.isSuccess()) {
            WifiDataBean wifiDataBean = (WifiDataBean) wifiDataBeanResult.getData();
            if (wifiDataBean != null) {
                QLog.i("wifiDataBean/success", "" + task.getDeviceBean().getDeviceBindState());
                if (TextUtils.isEmpty(task.getDeviceBean().getBindingCode())) {
                    task.getDeviceBean().setBindingCode(wifiDataBean.getAuthCode());
                    task.getDeviceBean().setDeviceKey(wifiDataBean.getDk());
                    task.getDeviceBean().setProductKey(wifiDataBean.getPk());
                    task.getDeviceBean().setDeviceBindState(110);
                    processTask(task);//如果是新的第一次配网result返回
                }
            }
        }
    }

    private void processTask(DeviceTask task) {
        // Gate for every state change. A cancelled run, or a task removed from activeTasks by a
        // cancel, only gets its timer stopped, and release2 runs again for each late callback
        // while cancelled.
        if (cancelled || !activeTasks.contains(task)) {
            resetBindingState(task.getDeviceBean());
            if (cancelled)
                repository.release2();
        } else {
            onStateChanged(task);
        }
    }

    public void onStateChanged(DeviceTask task) {
        DeviceBean deviceBean = task.getDeviceBean();
        QLog.i("getDevicesState", QuecGsonUtil.INSTANCE.gsonString(deviceBean));

        // 如果状态没有变化，直接返回
        if (deviceBean.getDeviceBindPreState() == deviceBean.getDeviceBindState()) {
            return;
        }
        // 更新上一次状态
        deviceBean.setDeviceBindPreState(deviceBean.getDeviceBindState());
        switch (deviceBean.getDeviceBindState()) {
            case 103: // 蓝牙连接成功
                QLog.i("getDevicesState", "蓝牙连接成功");
                long delay = 0;
                // Only the QUEC_NEW_DEVICE type gets a write delay of 90; other types pass 0.
                if (deviceBean.getDeviceType() == SmartConfigDeviceConst.QUEC_NEW_DEVICE) {
                    delay = 90;
                }
                //写入数据
                sendWifiConfig(task, delay);
                break;
            case 104:// 蓝牙连接失败
                QLog.i("getDevicesState", "蓝牙连接超时");
                // 104, 105 and 106 each end the device as a failure: report it, disconnect and
                // start the next queued device, then stop this device's timer.
                resultListener.onUpdateConfigResultCallback(task.getDeviceBean(), buildResult(SmartConfigDeviceConst.SMART_CONFIG_CODE_FAILED, "蓝牙连接失败"));
                // 跳到下一个配网设备
                finishDevice(deviceBean.getMac());
                resetBindingState(deviceBean);
                break;
            case 105: // 获取绑定码超时
                QLog.i("getDevicesState", "获取bingingCode超时");
                resultListener.onUpdateConfigResultCallback(task.getDeviceBean(), buildResult(SmartConfigDeviceConst.SMART_CONFIG_CODE_FAILED, "binDingCode获取超时"));
                // 标记当前设备配网完成
                finishDevice(deviceBean.getMac());
                resetBindingState(deviceBean);
                break;
            case 106:// 设备断开连接
                QLog.i("getDevicesState", "获取bingingCode超时");
                resultListener.onUpdateConfigResultCallback(task.getDeviceBean(), buildResult(SmartConfigDeviceConst.SMART_CONFIG_CODE_FAILED, "设备断开蓝牙"));
                // 标记当前设备配网完成
                finishDevice(deviceBean.getMac());
                resetBindingState(deviceBean);
                break;
            case 110: // 获取绑定码成功
                QLog.i("getDevicesState", "获取bindingcode成功");
                // 绑定码成功 -> 轮询绑定设备
                if (deviceBean.getDeviceType() == SmartConfigDeviceConst.QUEC_OLD_DEVICE) {
                    deviceBean.setBindingTiming(60);
                } else {
                    deviceBean.setBindingTiming(60);
                }

                // 标记当前设备配网完成
                finishDevice(deviceBean.getMac());
                startPolling(task);
                break;
            case 108: // 配网成功
                QLog.i("getDevicesState", "配网成功");
                // 108 and 109 do not call finishDevice because the queue already advanced at 110.
                // resetBindingState nulls the timer, and that also stops the bind polling.
                task.setEnd(true);
                resultListener.onUpdateConfigResultCallback(task.getDeviceBean(), buildResult(SmartConfigDeviceConst.SMART_CONFIG_CODE_SUCCESS, "配网成功"));
                resetBindingState(deviceBean);
                break;
            case 109: // 配网失败
                QLog.i("getDevicesState", "配网失败");
                // The message is the one from the last unrecognised bind response stored by
                // onBindDeviceResult, if there was one.
                resultListener.onUpdateConfigResultCallback(task.getDeviceBean(), buildResult(SmartConfigDeviceConst.SMART_CONFIG_CODE_FAILED, deviceBean.getMessage()));
                resetBindingState(deviceBean);
                break;
            default:
                break;
        }
    }


    private QuecResult buildResult(int errCode, String message) {
        result = new QuecResult();
        result.setCode(errCode);
        result.setMessage(message);
        return result;
    }


    /**
     * 通过Handler + postDelayed 实现轮询调绑定接口
     */
    public void startPolling(DeviceTask task) {
        // Entering 107 first records it as the previous state, so the per-tick processTask calls
        // stay silent until binding succeeds or fails.
        task.getDeviceBean().setDeviceBindState(107); // 绑定中
        processTask(task);
        Runnable pollRunnable = new Runnable() {
            @Override
            public void run() {

                // The timer reference doubles as the stop signal: resetBindingState and onFinish
                // set it to null, so a finished, failed or cancelled device stops polling on its
                // next run.
                if (task.getDeviceBean().countDownTimer == null) {//定时器已被销毁则停止轮询绑定
                    handler.removeCallbacks(this);
                    return;
                }
                bindDevice(task); // 执行绑定
                // The loop does not wait for answers: a new bind request goes out every 2 seconds
                // whether or not the previous one has returned.
                handler.postDelayed(this, 2000); // 每 2 秒执行一次
            }
        };
        // The first bind request goes out 2 seconds after polling starts.
        handler.postDelayed(pollRunnable, 2000); // 开始轮询
    }

    private void bindDevice(DeviceTask task) {
        repository.bindDevice(
                task.getDeviceBean().getName(),
                task.getDeviceBean().getProductKey(),
                task.getDeviceBean().getDeviceKey(),
                task.getDeviceBean().getBindingCode(),
                task.getDeviceBean().getCapabilitiesBitmask(),
                bindResult -> onBindDeviceResult(task, bindResult)
        );
    }

    private void onBindDeviceResult(DeviceTask task, com.galrenex.basic.common.entity.QuecResult bindResult) {
        if (bindResult.isSuccess()) {
            if (bindResult.getData() != null)
                QLog.i("bingDevice", QuecGsonUtil.INSTANCE.gsonString(bindResult.getData()));
            // Only code 200 completes binding with state 108, taking image, display name and
            // binding mode from the response. The name is the product name plus the getLastFourMac
            // suffix of the MAC for QUEC_OLD_DEVICE, or the getLastFourDK suffix of the device key
            // otherwise.
            if (bindResult.getCode() == 200) {
                task.getDeviceBean().setDeviceBindState(108);
                task.getDeviceBean().setDeviceImage(((DeviceBingdingResult) bindResult.getData()).getProductLogo());
                if (task.getDeviceBean().getDeviceType() == SmartConfigDeviceConst.QUEC_OLD_DEVICE) {
                    task.getDeviceBean().setName(((DeviceBingdingResult) bindResult.getData()).getProductName() + SmartConfigDeviceUtil.getLastFourMac(task.getDeviceBean().getMac()));
                } else {
                    task.getDeviceBean().setName(((DeviceBingdingResult) bindResult.getData()).getProductName() + SmartConfigDeviceUtil.getLastFourDK(task.getDeviceBean().getDeviceKey()));
                }
                task.getDeviceBean().setDeviceBindModel(((DeviceBingdingResult) bindResult.getData()).getBindingMode());
                processTask(task);
            }
            // These error codes only set messageType and return without changing state, so polling
            // retries until success or until the timer fails the device; any other code stores its
            // message for the 109 report.
            if (bindResult.getCode() == SmartConfigDeviceConst.ERROR_CODE_5229) {
                task.getDeviceBean().setMessageType(SmartConfigDeviceConst.ERROR_CODE_5229);
                return;
            }
            if (bindResult.getCode() == SmartConfigDeviceConst.ERROR_CODE_5460 ||
                    bindResult.getCode() == SmartConfigDeviceConst.ERROR_CODE_5461 ||
                    bindResult.getCode() == SmartConfigDeviceConst.ERROR_CODE_5462) {
                task.getDeviceBean().setMessageType(SmartConfigDeviceConst.QUEC_DEVICE_BINGING_CODE_FAIL);
                return;
            }
            if (bindResult.getCode() == SmartConfigDeviceConst.ERROR_CODE_5618) {
                task.getDeviceBean().setMessageType(SmartConfigDeviceConst.ERROR_CODE_5618);
                return;
            }
            task.getDeviceBean().setMessage(bindResult.getMsg());
        }
    }

    public void sendWifiConfig(DeviceTask task, long delay) {
        // The callback returns the binding code, device key and product key through onWifiResult.
        repository.writeDeviceData(task.getSsid(), task.getPws(), delay, task.getDeviceBean(), wifiDataBeanResult -> onWifiResult(task, wifiDataBeanResult));
    }

    public void finishDevice(String ble) {
        // 释放当前资源，断开设备连接
        repository.disconnectDevice(ble);

        try {
            Thread.sleep(500); // 等待上一个设备的完全释放
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 如果队列中还有设备，则开始配网下一个设备
        startNextDevice();
    }

    // 启动倒数计时器
    private void startCountDown(DeviceTask task) {
        // Ticks once a second for two minutes. Each tick adds 1 to bindingTiming and checks in
        // order: 30 ticks still in 102 gives Bluetooth timeout 104, 60 ticks still in 103 gives
        // binding-code timeout 105, and a counter of exactly 120 runs onFinish by hand.
        task.getDeviceBean().countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 更新倒计时进度,并更新UI
                task.getDeviceBean().setBindingTiming(task.getDeviceBean().getBindingTiming() + 1);
                if (task.getDeviceBean().getBindingTiming() >= 30 && task.getDeviceBean().getDeviceBindState() == 102) {
                    task.getDeviceBean().countDownTimer.cancel();
                    task.getDeviceBean().setDeviceBindState(104);
                    task.getDeviceBean().setMessageType(SmartConfigDeviceConst.QUEC_BLE_TIMEOUT);
                    processTask(task);
                    return;
                } else if (task.getDeviceBean().getBindingTiming() >= 60 && task.getDeviceBean().getDeviceBindState() == 103) {
                    task.getDeviceBean().setDeviceBindState(105);
                    task.getDeviceBean().countDownTimer.cancel();
                    processTask(task);
                    return;
                } else if (task.getDeviceBean().getBindingTiming() == 2 * 60) {
                    onFinish();
                }
                // Progress mirrors the counter, and onStateChanged ignores the processTask call
                // when the state is unchanged.
                task.getDeviceBean().setProgress(task.getDeviceBean().getBindingTiming());
                processTask(task);
            }

            @Override
            public void onFinish() {
                // Only a device still binding (107) is failed as 109; any other state at the end
                // is left as it is.
                if (task.getDeviceBean().getDeviceBindState() == 107) {
                    task.getDeviceBean().countDownTimer.cancel();
                    task.getDeviceBean().countDownTimer = null;
                    task.getDeviceBean().setDeviceBindState(109);
                    processTask(task);
                }
            }
        };
        task.getDeviceBean().countDownTimer.start();
    }

    /**
     * 终止当前所有配网流程
     */
    @Override
    public void cancelConfigDevices() {
        // Devices already running are stopped here, and their later callbacks are ignored.
        // Clearing the queue prevents any further device from starting.
        cancelled = true;
        // Clearing running lets the next startConfigDevices call start a device straight away.
        running = false;
        for (DeviceTask active : activeTasks) {
            // Nulling each active timer also ends any bind polling loop for that device.
            resetBindingState(active.getDeviceBean());
        }
        activeTasks.clear();
        repository.release2();
        // 清空配网任务队列
        if (taskQueue != null && !taskQueue.isEmpty()) {
            taskQueue.clear();
        }
    }

    public void resetBindingState(DeviceBean deviceBean) {
        // The bind state and previous state are left unchanged; only the timer, counter and
        // progress are cleared.
        if (deviceBean == null) return;
        if (deviceBean.countDownTimer != null) {
            deviceBean.countDownTimer.cancel();
            deviceBean.countDownTimer = null;
        }
        deviceBean.setBindingTiming(0);
        deviceBean.setProgress(0);
    }


    @Override
    public void init(Context context) {

    }
}
