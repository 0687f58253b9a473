/*
 * Defines a small centered popup showing the loading layout, fading in when shown and out when
 * dismissed. The init block fixes size, position and dismiss behavior once at construction, and
 * each animation hook wraps one alpha config in an AnimationSet for the popup to play.
 */
package com.galrenex.sdk.mvvm

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationSet
import com.galrenex.basic.common.utils.QuecDimenUtil
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.BaseAnimationConfig

class QuecLoadingDialog(context: Context) : BasePopupWindow(context) {

    init {
        // Width and height are both capped at 80dp converted to pixels, so the popup is at most a
        // square of that size.
        val width = QuecDimenUtil.dp2px(80f)
        setMaxWidth(width)
        setMaxHeight(width)
        setPopupGravity(Gravity.CENTER)
        // Taps outside do not close the popup, but the back key still can.
        setOutSideDismiss(false)
        setBackPressEnable(true)
        setBackgroundColor(Color.TRANSPARENT)
        setContentView(R.layout.quec_custom_loading_dialog)
    }

    /**
     * 通过动画效果创建构建物  一般都是一个复合动画效果
     */
    override fun onCreateShowAnimation(): Animation? {
        val config: BaseAnimationConfig = AlphaConfig.IN
        val array = SparseArray<BaseAnimationConfig>()
        // The array holds a single entry keyed by config.key(). Deleting before appending ensures no
        // earlier entry with that key remains.
        array.delete(config.key())
        array.append(config.key(), config)
        // false lets each child animation keep its own interpolator instead of sharing the set's.
        val set = AnimationSet(false)
        for (i in 0 until array.size()) {
            val animation = array.valueAt(i).buildAnimation(false)
            // Fill flags are copied up to the set so it holds the child's start or end state as
            // the child would.
            if (animation.isFillEnabled) {
                set.isFillEnabled = true
            }
            if (animation.fillBefore) {
                set.fillBefore = true
            }
            if (animation.fillAfter) {
                set.fillAfter = true
            }
            set.addAnimation(animation)
        }
        return set
    }

    /**
     * Mirrors the show animation, using AlphaConfig.OUT and buildAnimation(true).
     */
    override fun onCreateDismissAnimation(): Animation? {
        val config: BaseAnimationConfig = AlphaConfig.OUT
        val array = SparseArray<BaseAnimationConfig>()
        array.delete(config.key())
        array.append(config.key(), config)
        val set = AnimationSet(false)
        for (i in 0 until array.size()) {
            val animation = array.valueAt(i).buildAnimation(true)
            if (animation.isFillEnabled) {
                set.isFillEnabled = true
            }
            if (animation.fillBefore) {
                set.fillBefore = true
            }
            if (animation.fillAfter) {
                set.fillAfter = true
            }
            set.addAnimation(animation)
        }
        return set
    }

}
