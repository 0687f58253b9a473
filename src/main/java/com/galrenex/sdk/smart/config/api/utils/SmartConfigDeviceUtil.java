/*
 * Helper functions for Bluetooth Wi-Fi provisioning: checking the Bluetooth adapter, formatting
 * bytes and device-name suffixes, tracking task and bind-state progress over device lists,
 * remembering Wi-Fi passwords per SSID, merging scan results into a displayed list, and picking an
 * MQTT address by endpoint type. saveWifiData and getConnectWifiSsid share one JSON list stored in
 * MMKV under MMKV_WIFI_DATA, so passwords written by the first are read back by the second.
 * getMqttUrl reads a bind-address JSON from MMKV under QUEC_MQ_RE_STR, and its result feeds the
 * MQTT URL payload that SmartConfigRepository writes to the device.
 */
package com.galrenex.sdk.smart.config.api.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galrenex.app.usersdk.bean.DeviceBindAddrBean;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.quecmmkv.MmkvManager;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;
import com.galrenex.sdk.smart.config.api.bean.DeviceTask;
import com.galrenex.sdk.smart.config.api.bean.SsidBean;
import com.galrenex.sdk.smart.config.api.constant.QuecSmartConfigConstant;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * 智能配网工具类
 */
public class SmartConfigDeviceUtil {

    /**
     * 检查是否打开蓝牙
     *
     * @return
     */
    public static boolean checkedOpenBle() {
        // getDefaultAdapter returns null on hardware without Bluetooth, so that case counts as not
        // enabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 对byte数组操作转16进制字符串
     *
     * @param bytes
     * @return
     */
    public static String bytesToHexString(byte[] bytes) {

        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input yields null rather than an empty string, so callers that log the
        // result print null.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255, and a single-digit result is
            // padded with 0, giving two lowercase digits per byte; for example the bytes {10, -1}
            // become 0a and ff, so "0aff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 关闭所有计时器
     *
     * @param deviceList
     */
    public static void cleanCountDownTimer(List<DeviceTask> deviceList) {
        // Each timer is cancelled and then nulled, so a repeated call skips tasks already cleaned;
        // the list and each task's device bean must be non-null.
        for (DeviceTask deviceTask : deviceList) {
            if (deviceTask.getDeviceBean().countDownTimer != null) {
                deviceTask.getDeviceBean().countDownTimer.cancel();
                deviceTask.getDeviceBean().countDownTimer = null;
            }
        }
    }

    /**
     * Returns the index of the unfinished task at the given position, or -1 when there is none;
     * the loop does not stop at a match, so with several matches the last one is used, and its
     * index comes from indexOf, which finds it by equals.
     */
    public static int getTaskIndex(int position, List<DeviceTask> deviceList) {
        int index = -1;
        for (DeviceTask deviceTask : deviceList) {
            if (deviceTask.getPosition() == position && !deviceTask.isEnd()) {
                index = deviceList.indexOf(deviceTask);
            }
        }
        return index;
    }


    /**
     * 判断蓝牙配网是否完成
     *
     * @param deviceList
     * @return
     */
    public static boolean getAllTaskState(List<DeviceTask> deviceList) {
        // An empty list counts as finished, because the loop returns false only when it finds an
        // unfinished task.
        for (DeviceTask deviceTask : deviceList) {
            if (!deviceTask.isEnd()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Counts through getSuccessDevice, so the same bind-state 108 rule applies.
     */
    public static int getTaskSuccessState(List<DeviceBean> deviceList) {
        //返回绑定成功的数量
        int successTask = getSuccessDevice(deviceList).size();
        return successTask;
    }

    /**
     * 获取配网成功的设备
     *
     * @param deviceList
     * @return
     */
    public static List<DeviceBean> getSuccessDevice(List<DeviceBean> deviceList) {
        List<DeviceBean> deviceBeans = new ArrayList<>();
        for (DeviceBean deviceBean : deviceList) {
            // Only bind state 108 is kept; the result is a new list, and the input list is left
            // unchanged.
            if (deviceBean.getDeviceBindState() == 108) {
                deviceBeans.add(deviceBean);
            }
        }
        return deviceBeans;
    }

    /**
     * 配网规则：绑定结果为绑定成功或绑定失败时，即可返回配网结果
     *
     * @param deviceList
     * @return
     */
    public static boolean isAllBindingEnd(List<DeviceBean> deviceList) {
        // Bind states 108 and 109 both count as ended; the list is done only when every entry has
        // one of them, and an empty list returns true because 0 equals size 0.
        int deviceNum = 0;
        for (DeviceBean deviceBean : deviceList) {
            if (deviceBean.getDeviceBindState() == 108
                    || deviceBean.getDeviceBindState() == 109) {
                deviceNum++;
            }
        }
        if (deviceNum == deviceList.size()) {
            return true;
        }
        return false;
    }

    /**
     * 最后四位自动拼接设备名称
     * 蓝牙mac地址
     */
    public static String getLastFourMac(String bleMac) {

        if (TextUtils.isEmpty(bleMac)) {
            return "";
        }

        // Takes the last five characters and drops the colons, so "AA:BB:CC:DD:EE:FF" gives
        // "EE:FF", then "EEFF", and finally "_EEFF"; a non-empty value shorter than five
        // characters makes substring throw.
        bleMac = bleMac.substring(bleMac.length() - 5).replace(":", "");
        return "_" + bleMac;
    }

    /**
     * 获取设备的最后四位sn码
     *
     * @param sn
     * @return
     */
    public static String getLastFourDK(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return "";
        }
        // Keeps the last four characters and upper-cases them, so "sn0012ab" becomes "_12AB"; a
        // non-empty value shorter than four characters makes substring throw.
        sn = sn.substring(sn.length() - 4);
        //移动端统一大写展示
        return "_" + sn.toUpperCase();
    }

    /**
     * Compares only the device manufacturer with xiaomi, ignoring case.
     */
    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        //这个字符串可以自己定义,例如判断华为就填写huawei,魅族就填写meizu
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }

    /**
     * 保存用户输入的wifi账号密码
     *
     * @param ssidBean
     */
    public static void saveWifiData(SsidBean ssidBean) {


        if (ssidBean == null) {
            return;
        }

        List<SsidBean> list;
        // With nothing stored, the default is an empty string, for which Gson's fromJson returns
        // null, so the else branch starts a new list.
        String ssidJson = MmkvManager.getInstance().get(QuecSmartConfigConstant.MMKV_WIFI_DATA, "");

        list = new Gson().fromJson(ssidJson, new TypeToken<List<SsidBean>>() {
        }.getType());

        if (list != null) {
            boolean replaced = false;
            // The first entry with the same SSID is replaced, otherwise the bean is appended, so
            // saving keeps one entry per SSID and the latest password wins; stored entries need a
            // non-null SSID for equals.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSsid().equals(ssidBean.getSsid())) {
                    list.set(i, ssidBean);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                list.add(ssidBean);
            }

        } else {
            list = new ArrayList<>();
            list.add(ssidBean);
        }

        // The whole list is serialised and written back, replacing the previous JSON under the
        // same key.
        String wifiJsonData = new Gson().toJson(list);
        MmkvManager.getInstance().put(QuecSmartConfigConstant.MMKV_WIFI_DATA, wifiJsonData);

    }

    /**
     * 获取当前wifi连接的ssid
     *
     * @return
     */
    public static SsidBean getConnectWifiSsid(Context context) {

        String currentPwd = "";
        String ssidJson = MmkvManager.getInstance().get(QuecSmartConfigConstant.MMKV_WIFI_DATA, "");

        List<SsidBean> list = new Gson().fromJson(ssidJson, new TypeToken<List<SsidBean>>() {
        }.getType());
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Android reports a known SSID wrapped in double quotes, which is why the first and last
        // characters are cut below; for example, the reported value HomeNet with its quotes
        // becomes HomeNet.
        String currentSsid = wifiManager.getConnectionInfo().getSSID();

        // A null value, or one of two characters or fewer (such as bare quotes), returns an empty
        // bean with neither SSID nor password set.
        if (currentSsid == null || currentSsid.length() <= 2) {
            return new SsidBean();
        }
        String newWifiSsid = currentSsid.substring(1, currentSsid.length() - 1);
        SsidBean ssidBean = new SsidBean();
        if (list != null && list.size() > 0) {
            // The loop does not break, so if several stored entries share the SSID, the last one's
            // password is used; with no match the password stays empty.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && newWifiSsid.equals(list.get(i).getSsid())) {
                    currentPwd = list.get(i).getPwd();
                }
            }
        }
        ssidBean.setSsid(newWifiSsid);
        ssidBean.setPwd(currentPwd);
        return ssidBean;
    }

    /**
     * 刷新数据
     *
     * @param scanList
     * @return
     */
    public static List<DeviceBean> getScanData(List<DeviceBean> scanList, List<DeviceBean> ui_list) {
        // The returned list is ui_list itself, changed in place rather than copied.
        List<DeviceBean> mLists = ui_list;
        //循环添加到列表
        for (int i = 0; i < scanList.size(); i++) {
            //判断是否存在
            boolean exists = false;
            // Entries are matched by MAC; a MAC repeated within scanList is added once, and the
            // repeat then gives that added entry model 100, because the added entry is already in
            // mLists.
            for (int j = 0; j < mLists.size(); j++) {
                if (mLists.get(j).getMac().equals(scanList.get(i).getMac())) {
                    // A MAC that is already listed gets bind model 100, and the scanned entry is
                    // not appended again.
                    mLists.get(j).setDeviceBindModel(100);
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                mLists.add(scanList.get(i));
            }
        }
        return mLists;
    }

    public static String getMqttUrl(DeviceBean deviceBean) {
        String linkType = MmkvManager.getInstance().get("QUEC_MQ_RE_STR", "{}");
        DeviceBindAddrBean.DataDto bindAddrBean = QuecGsonUtil.INSTANCE.gsonToBean(linkType, DeviceBindAddrBean.DataDto.class);
        String mqttUrl = null;
        // By the getters used, endpoint 1 picks the TCP address, 2 the PSK, 3 the TLS and 4 the
        // certificate address; any other value returns null, which makes writeDeviceData leave out
        // the MQTT URL payload.
        switch (deviceBean.getEndpoint()) {
            case 1: //TCP
                mqttUrl = bindAddrBean.getTcpAddr();
                break;
            case 2:
                mqttUrl = bindAddrBean.getPskAddr();
                break;
            case 3:
                mqttUrl = bindAddrBean.getTlsAddr();
                break;
            case 4:
                mqttUrl = bindAddrBean.getCerAddr();
                break;
        }
        return mqttUrl;
    }
}
