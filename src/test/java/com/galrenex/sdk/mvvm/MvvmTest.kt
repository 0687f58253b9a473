/*
 * Checks the MVVM base layer under Robolectric: error-code text lookup and toasts, a plain base
 * activity's binding and loading dialog, and a view-model activity that reacts to its view model's
 * loading, message and error calls. The two activity subclasses inflate the same dialog binding
 * and record their lifecycle calls or error-view flag in public fields that the tests read. start
 * builds and sets up an activity with an AppCompat theme. loadingShown advances the main looper
 * before it inspects the latest dialog, so each show or hide call must be followed by it to be
 * observed.
 */
package com.galrenex.sdk.mvvm

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.galrenex.basic.ui.databinding.QuecBasicUiDialogBinding
import com.galrenex.sdk.mvvm.activity.QuecBaseActivity
import com.galrenex.sdk.mvvm.activity.QuecBaseCommonActivity
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity
import com.galrenex.ui.config.ConfigR
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class DialogActivity : QuecBaseActivity<QuecBasicUiDialogBinding>() {
    /**
     * Accumulates callback names in call order, so "view,data" shows that initView ran before
     * initData.
     */
    var started = ""
    override fun getViewBinding() = QuecBasicUiDialogBinding.inflate(layoutInflater)
    override fun initView(savedInstanceState: Bundle?) { started += "view," }
    override fun initData() { started += "data" }
}

class DialogVMActivity : QuecBaseVMActivity<QuecBasicUiDialogBinding, QuecBaseViewModel>() {
    /**
     * Stays null until showErrorView is called, which tells "never called" apart from a false
     * argument.
     */
    var errorView: Boolean? = null
    override fun getViewBinding() = QuecBasicUiDialogBinding.inflate(layoutInflater)
    override fun initData() {}
    override fun getViewModelClass() = QuecBaseViewModel::class.java
    override fun startObserver() {}
    override fun showErrorView(isShow: Boolean) { errorView = isShow }
}

@RunWith(RobolectricTestRunner::class)
class MvvmTest {
    /**
     * The theme is set on the activity before setup runs the lifecycle, so onCreate already sees
     * it.
     */
    private fun <T : QuecBaseCommonActivity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls).also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup().get()

    /**
     * Walks the view tree depth first and returns true at the first ProgressBar; a leaf that is
     * not one gives false.
     */
    private fun View.hasProgressBar(): Boolean =
        this is ProgressBar || this is ViewGroup && (0 until childCount).any { getChildAt(it).hasProgressBar() }

    private fun loadingShown(): Boolean {
        // Moving the fake clock one second lets posted or delayed show and dismiss work run before
        // the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = ShadowDialog.getLatestDialog()
        // A dismissed dialog stays the latest dialog but reports not showing, which is how a hide
        // is detected.
        return dialog != null && dialog.isShowing && dialog.window!!.decorView.hasProgressBar()
    }

    @Test
    fun errorCodesGiveTheirTextOrTheDefault() {
        val default = RuntimeEnvironment.getApplication().getString(R.string.quec_error_code_default)
        // A known code maps to its own string, and the server text is ignored.
        assertEquals("Error 5001", ErrorCodeUtils.getErrorMsg(5001, "server text"))
        assertEquals("Error 6046", ErrorCodeUtils.getErrorMsg(6046, ""))
        // ConfigR holds the same ids as source
        assertEquals("Error 5001", RuntimeEnvironment.getApplication().getString(ConfigR.string.quec_error_code_5001))
        assertEquals(default, ErrorCodeUtils.getErrorMsg(1234, ""))
        // For an unknown code, connection and host-lookup failure texts fall back to the default,
        // while any other server text is passed through unchanged.
        assertEquals(default, ErrorCodeUtils.getErrorMsg(1234, "Failed to connect to /127.0.0.1:80"))
        assertEquals(default, ErrorCodeUtils.getErrorMsg(1234, "No address associated with hostname"))
        assertEquals("Device offline", ErrorCodeUtils.getErrorMsg(1234, "Device offline"))
        ErrorCodeUtils.toastErrorMsg(5002, "")
        assertEquals("Error 5002", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun baseActivitySetsItsBindingAndShowsAndHidesLoading() {
        val activity = start(DialogActivity::class.java)
        assertEquals("view,data", activity.started)
        // The binding root is the first child of the content frame, so the activity set its
        // content from the binding.
        assertSame(activity.binding.root, activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        activity.showLoading()
        assertTrue(loadingShown())
        activity.hideLoading()
        assertFalse(loadingShown())
    }

    @Test
    fun vmActivityObservesItsViewModelsState() {
        val activity = start(DialogVMActivity::class.java)
        val vm = activity.viewModel
        // These view-model calls reach the activity only through its observers, so each one is
        // checked on screen or as a toast.
        vm.showOrHideLoading(true)
        assertTrue(loadingShown())
        vm.showOrHideLoading(false)
        assertFalse(loadingShown())
        vm.showMessage("saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        vm.showMessage(R.string.quec_error_code_5003)
        assertEquals("Error 5003", ShadowToast.getTextOfLatestToast())
        // With the last flag set, handlerError both toasts the code's text and calls
        // showErrorView(true).
        vm.handlerError(5004, "", true)
        assertEquals("Error 5004", ShadowToast.getTextOfLatestToast())
        assertEquals(true, activity.errorView)
    }
}
