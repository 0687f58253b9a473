/*
 * Extends the binding-based activity with a view model of a subclass-chosen class, created during
 * initView so observers start before initData runs.
 */
package com.galrenex.sdk.mvvm.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.galrenex.sdk.mvvm.QuecBaseViewModel

abstract class QuecBaseVMActivity<T : ViewBinding, VM : QuecBaseViewModel> :
    QuecBaseActivity<T>() {

    abstract fun getViewModelClass(): Class<VM>

    abstract fun startObserver()

    lateinit var viewModel: VM

    override fun initView(savedInstanceState: Bundle?) {
        viewModel = createViewModel()
        initViewModel(viewModel, this)
        startObserver()
    }

    /**
     * The provider returns the instance already held in this activity's viewModelStore for that
     * class, creating it only when absent.
     */
    private fun createViewModel(): VM {
        return ViewModelProvider(
            viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras
        )[getViewModelClass()]
    }
}
