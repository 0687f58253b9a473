/*
 * Implements a tappable checkbox view whose background image shows the checked state. onTouchEvent
 * turns a short, nearly stationary touch into performClick. performClick toggles the state through
 * setChecked and then runs the normal View click handling. setChecked acts only on a real change:
 * it swaps the background and then notifies the OnCheckedChangeListener.
 */
package com.galrenex.basic.ui.checkbox

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewConfiguration
import android.widget.Checkable

import com.galrenex.basic.ui.R

import kotlin.math.abs


class QuecCustomCheckbox : View, Checkable {

    /**
     * Called after the state has changed and the background has already been updated.
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(checkbox: QuecCustomCheckbox?, checked: Boolean)
    }

    private var isChecked = false

    private var listener: OnCheckedChangeListener? = null

    /**
     * Distance in pixels that a touch may drift from its down point and still count as a click.
     */
    private var mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var mLastX = 0f
    private var mStartX = 0f
    private var mStartY = 0f
    /**
     * Longest down-to-up time that still counts as a click. It is set in the constructor.
     */
    private var mClickTimeout = 0

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Sum of the platform pressed-state duration and tap timeout, so a touch held longer than
        // both together is not a click.
        mClickTimeout = ViewConfiguration.getPressedStateDuration() +
                ViewConfiguration.getTapTimeout()
        this.refreshState()
    }

    private fun refreshState() {
        // The view is kept clickable because onTouchEvent ignores every touch while it is not
        // clickable.
        this.isClickable = true
        if (this.isChecked) {
            this.setBackgroundResource(R.drawable.quec_basic_ui_cb_on)
        } else {
            this.setBackgroundResource(R.mipmap.quec_basic_ui_cb_off)
        }
    }

    override fun isChecked(): Boolean {
        return this.isChecked
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false here lets the event go to the parent while the view is disabled or not
        // clickable.
        if (!this.isEnabled || !this.isClickable) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = event.x
                mStartY = event.y
                mLastX = mStartX
                isPressed = true
            }
            MotionEvent.ACTION_MOVE -> {}
            // A cancel is measured the same way as an up, so a short, still touch that ends in a
            // cancel also toggles the box.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val dx = event.x - mStartX
                val dy = event.y - mStartY
                val duration = event.eventTime - event.downTime
                // Treat a short touch that stayed within the slop as a click
                if (abs(dx) < mTouchSlop && abs(dy) < mTouchSlop && duration < mClickTimeout) {
                    performClick()
                }
            }
        }
        // Consuming every event keeps the later MOVE and UP events coming to this view.
        return true
    }

    override fun performClick(): Boolean {
        toggle()
        // View.performClick runs any OnClickListener, plays the click sound itself and returns
        // true. Without a listener it returns false, and the sound is played here instead.
        val handled = super.performClick()
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK)
        }
        return handled
    }

    override fun setChecked(checked: Boolean) {
        // Setting the same state again does nothing, so the listener fires only on real changes.
        if (this.isChecked != checked) {
            this.isChecked = checked
            refreshState()
            if (listener != null) {
                listener!!.onCheckedChanged(this, this.isChecked)
            }
        }
    }

    fun setOnCheckedChangeListener(callback: OnCheckedChangeListener) {
        listener = callback
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(listener)
    }

    override fun toggle() {
        setChecked(!isChecked)
    }

}
