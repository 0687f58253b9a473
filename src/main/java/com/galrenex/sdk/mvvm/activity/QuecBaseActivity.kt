/*
 * Builds a screen from a view binding in a fixed onCreate order: a restore from saved state also
 * starts the welcome screen in a fresh task, a false onPreStart finishes early, then the binding
 * becomes the content view, EventBus may be registered, and initView then initData run.
 */
package com.galrenex.sdk.mvvm.activity

import android.content.Intent
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.galrenex.business.quecMain.api.QuecMainServiceManager
import com.galrenex.sdk.mvvm.LanguageUtil
import org.greenrobot.eventbus.EventBus

abstract class QuecBaseActivity<T : ViewBinding> : QuecBaseCommonActivity() {
    lateinit var binding: T
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated from saved state: relaunch the welcome screen in a fresh task
        if (savedInstanceState != null) {
            val intent = Intent(
                this,
                QuecMainServiceManager.getInstance().findWelcomeActivityClass(this)
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        // On false, finish returns before binding is assigned, so nothing may read binding
        // afterwards.
        if (!onPreStart()) {
            finish()
            return
        }

        binding = getViewBinding()
        setContentView(binding.root)
        // The isRegistered check stops a second registration; valveEventBus must also return true.
        if (!EventBus.getDefault().isRegistered(this) && valveEventBus()) {
            EventBus.getDefault().register(this)
        }
        initView(savedInstanceState)
        initData()
    }

    abstract fun getViewBinding(): T
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onResume() {
        super.onResume()
        LanguageUtil.isLanguageChanged(this)
    }
}
