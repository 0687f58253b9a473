/*
 * Draws a translucent fill that sweeps from left to right across a CardView. A click starts the
 * sweep only when the enableAnimation attribute is set. An ObjectAnimator then drives the start
 * property, and because its setter invalidates, each frame makes onDraw repaint the fill at the
 * new fraction of the width. When the fraction reaches exactly 1, it is reset to 0 and the card is
 * redrawn clear 150 ms later.
 */
package com.galrenex.basic.ui.cardView

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.cardview.widget.CardView

import com.galrenex.basic.ui.R
import com.galrenex.basic.foundation.utils.QuecDrawableUtils
import com.galrenex.ui.config.ConfigR

class  AnimationCardView : CardView {
    lateinit var paint: Paint
    var redPaint: Paint? = null
    /**
     * Fraction of the width that the fill covers. The setter invalidates on every assignment, so
     * every animator frame triggers a redraw.
     */
    var start: Float = 0F
        set(value) {
            field = value
            invalidate()
        }
    var max: Float = 1f
    var color: Int = Color.parseColor("#66999999")
    var colorRed: Int = Color.RED
    val rect = Rect()
    var enableAnimation = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint = Paint()
        paint.color = color
        paint.style = Paint.Style.FILL
        val obtain = context.obtainStyledAttributes(attrs, R.styleable.AnimationCardView)
        enableAnimation = obtain.getBoolean(R.styleable.AnimationCardView_enableAnimation, false)
        // The default fill comes from the theme color M1 through QuecDrawableUtils with factor
        // 0.08f. The animateColor attribute replaces it when present.
        color =
            QuecDrawableUtils.getColorWithAlpha(0.08f, context.resources.getColor(ConfigR.color.M1))
        color = obtain.getColor(R.styleable.AnimationCardView_animateColor, color)
        paint.color = color
        obtain.recycle()

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.left = 0
        rect.bottom = height
        rect.top = 0
        // The right edge is the swept fraction of the width, e.g. width 400 and start 0.5 give
        // 200. Children are drawn after onDraw, so they stay above the fill.
        rect.right = (width * start).toInt()
        canvas.drawRect(rect, paint)
        // Once the sweep is complete, clear it after a short delay
        if (start == 1f) {
            // The check needs exactly 1f, which is the animator's end value only when max is 1.
            // With any other max, the last frame's fill stays in place.
            start = 0f
            postInvalidateDelayed(150)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun performClick(): Boolean {
        if (enableAnimation ){
            startAnimation()
        }
        return super.performClick()
    }

    /**
     * Changes only the paint and not the color field, so it lasts until this method is called
     * again.
     */
    fun setAnimationColor(color: Int) {
        paint.color = color
    }

    fun startAnimation() {
        // Animates start from 0 to max over 350 ms, easing in and out, and each step goes through
        // the start setter.
        val animator = ObjectAnimator.ofFloat(this, "start", 0f, max)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 350
        animator.start()
    }
}
