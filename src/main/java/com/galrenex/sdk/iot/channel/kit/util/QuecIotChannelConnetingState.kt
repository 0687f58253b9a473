/*
 * Holds one device's connecting-state bit field (ws = 1, wifi = 2, ble = 4), a websocket
 * subscription flag and its listeners. Each mutator saves the old bits in lastState, writes the
 * new ones and calls onChange. onChange notifies only when the bits changed and at least one
 * listener is registered. Listeners receive a new QuecIotChannelConnetingState carrying just the
 * device model and the current bits, not this instance.
 */
package com.galrenex.sdk.iot.channel.kit.util

import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.queclog.QLog

class QuecIotChannelConnetingState {

    // 连接中状态位
    private var currentConnectingState = 0

    //websocket 订阅状态
    var isWebsocketSubscribe = false

    // 上一个连接中状态
    private var lastState = 0

    //状态监听
    val stateChangeListenerList: MutableList<OnChannelConnectingStateChange> = mutableListOf()

    var quecDeviceModel: QuecDeviceModel


    constructor(quecDeviceModel: QuecDeviceModel) {
        this.quecDeviceModel = quecDeviceModel
    }

    //移除所有状态管理
    fun remove() {
        stateChangeListenerList.clear()
    }


    companion object {
        @JvmStatic
        val connectingStateMaskWs = 1 //第一位ws
        @JvmStatic
        val connectingStateMaskWifi = 2 //第二位wifi
        @JvmStatic
        val connectingStateMaskBle = 4 //第三位ble
    }


    fun getConnectingState(): Int {
        return currentConnectingState
    }

    fun setCurrentConnectingState(socketStatus: Int) {
        lastState = currentConnectingState
        currentConnectingState = socketStatus
        onChange()
    }

    fun clearSingleConnectingState(socketStatus: Int) {
        lastState = currentConnectingState
        //出来状态外的同位状态位
        currentConnectingState = currentConnectingState xor socketStatus
        onChange()
    }

    fun onChange() {
        QLog.e("ConnectingState", "currentState $currentConnectingState   last $lastState")
        if (currentConnectingState == lastState || stateChangeListenerList.isEmpty()) {
            return
        }
        // The snapshot starts with no listeners, lastState 0 and isWebsocketSubscribe false; only
        // the bits are copied into it.
        var currentState = QuecIotChannelConnetingState(quecDeviceModel)
        currentState.currentConnectingState = currentConnectingState
        QLog.e("ConnectingState", "${currentState.getConnectingState()}currentState")
        for (listener in stateChangeListenerList) {
            listener?.onConnectingStateChange(currentState)
        }
    }

    // 订阅监听
    fun registerStateListener(onConnectingChange: OnChannelConnectingStateChange) {
        // Duplicates are ignored, so each listener is called at most once per change.
        if (!stateChangeListenerList.contains(onConnectingChange)) {
            stateChangeListenerList.add(onConnectingChange)
        }
    }

    //移除订阅监听
    fun removeConnectingListener(onConnectingChange: OnChannelConnectingStateChange) {
        if (stateChangeListenerList.contains(onConnectingChange)) {
            stateChangeListenerList.remove(onConnectingChange)
        }
    }

    //重置连接状态
    fun resetConnectionState() {
        lastState = currentConnectingState
        currentConnectingState = 0
        onChange()
    }

}
