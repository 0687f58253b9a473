/*
 * A base activity that implements QuecBaseView's loading callbacks with one QuecLoadingDialog and
 * unregisters from EventBus on destroy.
 */
package com.galrenex.sdk.mvvm.activity

import androidx.appcompat.app.AppCompatActivity
import com.galrenex.sdk.mvvm.QuecBaseView
import com.galrenex.sdk.mvvm.QuecLoadingDialog
import org.greenrobot.eventbus.EventBus

abstract class QuecBaseCommonActivity : AppCompatActivity(), QuecBaseView {
    /**
     * Built on first use; calling hideLoading before any showLoading still creates it.
     */
    private val loadingDialog by lazy { QuecLoadingDialog(this) }

    /**
     * Runs before the content is set; false finishes the activity.
     */
    open fun onPreStart(): Boolean = true

    /**
     * True registers the activity with EventBus, which then needs an @Subscribe method.
     */
    open fun valveEventBus(): Boolean = false

    override fun showLoading() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!loadingDialog.isShowing) {
            loadingDialog.showPopupWindow()
        }
    }

    override fun hideLoading() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        // Checked first, so the unregister works whether or not the activity ever registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
