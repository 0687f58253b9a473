/*
 * Base ViewModel that holds UI state as LiveData (loading, refresh, error view, toast text or
 * string id) for screens to observe, plus helpers that set it. handlerError first posts any
 * EventBus event registered for the code, then asks ErrorCodeUtils for a toast. Coroutine helpers
 * run work in viewModelScope or on the IO dispatcher.
 */
package com.galrenex.sdk.mvvm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrenex.basic.common.base.QuecBaseApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * ViewModel基类
 */
open class QuecBaseViewModel : ViewModel() {
    /**
     * 显示加载 LiveData
     */
    private var showLoadingStateInner: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Returns the same backing LiveData, so outside observers see what showOrHideLoading writes.
     */
    val showLoadingState: MutableLiveData<Boolean> get() = showLoadingStateInner

    /**
     * 刷新
     */
    val showRefreshState: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * 显示Toast消息 LiveData
     */
    val messageState: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     *  显示Toast消息 LiveData
     */
    val messageState2: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val context: Context by lazy { QuecBaseApp.getInstance() }
    val showErrorViewState: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    companion object {
        /**
         * Kept in the companion, so one map is shared by every ViewModel instance: a code
         * registered by one screen is posted from any other until removed.
         */
        val errorEventMap: HashMap<Int, Any> = HashMap<Int, Any>()
    }

    fun handlerError(code: Int, msg: String = "") {
        sendErrorEvent(code)
        ErrorCodeUtils.toastErrorMsg(code, msg)
    }

    /**
     * Posts the registered event before the toast; this only raises showErrorViewState to true,
     * and hideErrorView lowers it.
     */
    fun handlerError(code: Int, msg: String = "", showErrorView: Boolean = false) {
        sendErrorEvent(code)
        if (showErrorView) {
            showErrorViewState.value = true
        }
        ErrorCodeUtils.toastErrorMsg(code, msg)
    }

    fun hideErrorView() {
        // Writes only when currently true, so observers are not notified again when the view is
        // already hidden or the state was never set.
        if (showErrorViewState.value == true) {
            showErrorViewState.value = false
        }
    }

    fun getErrorMsg(code: Int, msg: String = ""): String {
       return ErrorCodeUtils.getErrorMsg(code, msg)
    }

    /**
     * 执行异步任务
     */
    inline fun runAsyncTask(isShowLoading: Boolean = true, block: () -> Unit) {
        // Sets the loading flag, then runs block at once on the caller's thread; clearing the flag
        // is left to the caller.
        if (isShowLoading) {
            showOrHideLoading(true)
        }
        block()
    }

    /**
     * 执行异步任务
     * @param block 接口
     */
    inline fun launchOnUI(crossinline block: suspend CoroutineScope.() -> Unit) {
        // viewModelScope cancels the coroutine when the ViewModel is cleared; crossinline is
        // needed because block runs inside this lambda.
        viewModelScope.launch {
            block()
        }
    }

    /**
     * 执行异步任务
     * @param block 接口
     */
    suspend fun <T> launchOnIO(block: suspend CoroutineScope.() -> T) {
        // Suspends the caller until block finishes on the IO dispatcher; the value block returns
        // is dropped.
        withContext(Dispatchers.IO) {
            block()
        }
    }

    fun addErrorEvent(error: Int, event: Any) {
        errorEventMap.put(error, event)
    }

    fun removeErrorEvent(error: Int) {
        if (errorEventMap.containsKey(error)) {
            errorEventMap.remove(error)
        }
    }

    fun sendErrorEvent(error: Int) {
        if (errorEventMap.containsKey(error)) {
            EventBus.getDefault().post(errorEventMap[error])
        }
    }


    /**
     * 显示 正在加载中LiveData 发射数据
     */
    fun showOrHideLoading(loadingType: Boolean) {
        // LiveData.value must be set on the main thread, so callers on background threads need to
        // switch first.
        showLoadingStateInner.value = loadingType
    }

    fun showOrHideRefresh(isShow: Boolean) {
        showRefreshState.value = isShow
    }

    /**
     * 用于在ViewModel内 直接调用该方法发射 Toast
     * @param info 消息内容
     */
    fun showMessage(info: String) {
        messageState.value = info
    }

    /**
     * 用于在ViewModel内 直接调用该方法发射 Toast
     * @param stringId 消息内容
     */
    fun showMessage(stringId: Int) {
        messageState2.value = stringId
    }
}
