/*
 * Keeps one QuecIotChannelConnetingState per device model and passes queries, bit updates and
 * listener registration on to it. Methods that go through getOrCreateState add an empty entry on
 * first use, so asking about an unknown device creates one. getConnectingState,
 * clearSingleConnectingState, resetConnectingState and removeConnectingStateListener instead
 * return early when the device is unknown.
 */
package com.galrenex.sdk.iot.channel.kit.util

import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.queclog.QLog

class QuecIotChannelConnectingStateManager {

    //多设备状态管理
    private var stateMap: MutableMap<QuecDeviceModel, QuecIotChannelConnetingState> =
        mutableMapOf()

    fun getConnectingState(deviceModel: QuecDeviceModel): Int {
        val connetingState = stateMap[deviceModel]
        QLog.e("ConnectingState", "${connetingState == null}  ")
        // An unknown device reports 0, meaning no connecting bits are set, and no entry is created
        // for it.
        connetingState ?: let {
            return 0
        }
        return connetingState.getConnectingState()
    }

    //状态变更监听
    fun setDeviceModuleAndStateListener(
        deviceModel: QuecDeviceModel,
        listener: OnChannelConnectingStateChange?
    ) {
        var connetingState = stateMap[deviceModel]
        if (connetingState == null) {
            connetingState = QuecIotChannelConnetingState(deviceModel)
        }
        // With a null listener the call only makes sure the entry exists, which is how
        // getOrCreateState uses it.
        listener?.let { connetingState.registerStateListener(it) }

        stateMap[deviceModel] = connetingState
    }


    fun removeConnectingStateListener(
        deviceModel: QuecDeviceModel,
        onConnectingChange: OnChannelConnectingStateChange
    ) {
        val connetingState = stateMap[deviceModel] ?: return
        connetingState.removeConnectingListener(onConnectingChange)
    }

    //判断设备是否正在连接
    fun hasConnectingState(deviceModel: QuecDeviceModel, connectingStateType: Int): Boolean {
        val connetingState = getOrCreateState(deviceModel)
        // connectingStateType is a bit mask. For example, state 5 (ws and ble) with mask 4 gives
        // 4, which is true, while mask 2 gives 0.
        return (connetingState.getConnectingState() and connectingStateType) != 0
    }

    //websocket订阅状态记录
    fun isWebSocketSubscribe(deviceModel: QuecDeviceModel): Boolean {
        return getOrCreateState(deviceModel).isWebsocketSubscribe
    }

    //websocket订阅状态记录
    fun setWebSocketSubscribe(deviceModel: QuecDeviceModel, state: Boolean) {
        val connetingState = getOrCreateState(deviceModel)
        connetingState.isWebsocketSubscribe = state
    }

    // 移除状态
    fun remove(deviceModel: QuecDeviceModel) {
        // Clears the state's listener list before dropping the entry.
        stateMap[deviceModel]?.remove()
        stateMap.remove(deviceModel)
    }


    fun clearSingleConnectingState(deviceModel: QuecDeviceModel, connectingState: Int) {
        val state = stateMap[deviceModel] ?: return
        QLog.e("clearSingleConnectingState  111111")
        var state1=state.getConnectingState()
        var state2=state1 and connectingState
        QLog.e("clearSingleConnectingState  $state2 ----- $state1")
        // This check is needed because the state flips bits with xor, and clearing a bit that is
        // not set would set it. For example, state 1 with mask 2 gives 0 here, so nothing changes,
        // whereas xor alone would give 3.
        if (state2 != 0) {
            QLog.e("clearSingleConnectingState")
            state.clearSingleConnectingState(connectingState)
        }
    }

    fun setCurrentState(deviceModel: QuecDeviceModel, connectingState: Int) {
        val connetingState = getOrCreateState(deviceModel)
        connetingState ?: return
        connetingState.setCurrentConnectingState(connectingState)
    }

    fun resetConnectingState(deviceModel: QuecDeviceModel) {
        val connetingState = stateMap[deviceModel] ?: return
        connetingState.resetConnectionState()
    }

    fun clear() {
        // Drops every entry without clearing the listener lists, unlike remove.
        stateMap.clear()
    }


    private fun getOrCreateState(deviceModel: QuecDeviceModel): QuecIotChannelConnetingState {
        setDeviceModuleAndStateListener(deviceModel, null)
        // The non-null assertion holds because the call above always stores an entry for this key.
        return stateMap[deviceModel]!!
    }


}
