/*
 * Default behaviour for a view bound to a QuecBaseViewModel: initViewModel attaches five observers
 * tied to the owner's lifecycle, and the on...Changed defaults turn flags into loading, refresh
 * and error displays and turn messages into short toasts.
 */
package com.galrenex.sdk.mvvm

import androidx.lifecycle.LifecycleOwner
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.utils.QuecToastUtil

/**
 * The view of a QuecBaseViewModel: initViewModel observes the view model's states, and
 * QuecBaseViewObserver hands each change to the callbacks below.
 */
interface QuecBaseView {
    fun showLoading()

    fun hideLoading()

    /**
     * Default no-ops, so only views that have a refresh or error display override them.
     */
    fun showRefresh(isShow: Boolean) {}

    fun showErrorView(isShow: Boolean) {}

    fun initViewModel(viewModel: QuecBaseViewModel, owner: LifecycleOwner) {
        viewModel.showLoadingState.observe(owner, QuecBaseViewObserver(this, 0))
        viewModel.showRefreshState.observe(owner, QuecBaseViewObserver(this, 1))
        viewModel.messageState.observe(owner, QuecBaseViewObserver(this, 2))
        viewModel.messageState2.observe(owner, QuecBaseViewObserver(this, 3))
        viewModel.showErrorViewState.observe(owner, QuecBaseViewObserver(this, 4))
    }

    /**
     * Shows or hides loading; showLoading and hideLoading have no defaults, so every view supplies
     * them.
     */
    fun onFirstFlagChanged(show: Boolean) = if (show) showLoading() else hideLoading()

    fun onSecondFlagChanged(show: Boolean) = showRefresh(show)

    fun onTextChanged(msg: String) = QuecToastUtil.showS(msg)

    /**
     * The id is resolved against the app singleton's resources.
     */
    fun onNumberChanged(stringId: Int) = QuecToastUtil.showS(QuecBaseApp.getInstance().getString(stringId))

    fun onThirdFlagChanged(show: Boolean) = showErrorView(show)
}
