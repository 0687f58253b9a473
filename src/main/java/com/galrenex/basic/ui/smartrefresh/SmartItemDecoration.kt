/*
 * Adds spacing between RecyclerView items and can paint that spacing with a color or a drawable.
 * On the first getItemOffsets or onDraw call, the layout manager's type and orientation are read
 * into mode, along with spanCount for grids, and kept after that. getItemOffsets chooses an offset
 * rule for the mode from the item's position and the adapter's item count, leaving no gap after
 * the last item, row or column. onDraw then fills the inset areas around each visible child. The
 * spacing is given in dp and converted to pixels once, at construction.
 */
package com.galrenex.basic.ui.smartrefresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import java.io.IOException

import kotlin.math.roundToInt

/**
 * divider is taken in dp and replaced by its pixel value in init. The two-argument form sets
 * neither paint nor drawable, so onDraw draws nothing and only the spacing is added.
 */
class SmartItemDecoration(
    private val context: Context, private var divider: Int = 10
) :
    RecyclerView.ItemDecoration() {

    /**
     * Stays -1 until checkMode first resolves it. It is never read again after that, so swapping
     * the layout manager needs a new decoration.
     */
    private var mode = -1
    /**
     * Span count of a grid layout manager, cached together with mode. It stays 1 for linear
     * layouts.
     */
    private var spanCount = 1
    /**
     * Reused by both draw methods to hold each child's decorated bounds.
     */
    private val bound: Rect = Rect()

    private val MODE_LINEARLAYOUT_HORIZONTAL = 1
    private val MODE_LINEARLAYOUT_VERTICAL = 0

    private val MODE_GRIDLAYOUT_VERTICAL = 2
    private val MODE_GRIDLAYOUT_HORIZONTAL = 3

    private val MODE_STAGGEREDGRIDLAYOUT_VERTICAL = 4
    private val MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL = 5

    private var drawable: Drawable? = null
    private var color: Int = 0
    private var paint: Paint? = null

    init {
        // Runs for every constructor because the secondary ones delegate to the primary one. For
        // example, 10 dp at density 2.75 becomes 28 px.
        divider = dpToPx(divider)
    }

    /**
     * Fills the spacing with a solid color drawn by an anti-aliased Paint.
     */
    constructor(context: Context, divider: Int, color: Int) : this(context, divider) {
        this.color = color
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.color = color
        paint?.style = Paint.Style.FILL
    }

    /**
     * Fills the spacing by stretching the drawable over each gap.
     */
    constructor(context: Context, divider: Int, drawable: Drawable) : this(
        context,
        divider
    ) {
        this.drawable = drawable
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Uses the layout position rather than the adapter position, so the value matches the
        // item's current place in the layout.
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        val itemCount = parent.adapter?.itemCount as Int
        // Zero or negative spacing is rejected here, so every offset rule below can assume a
        // positive divider.
        if (divider <= 0) {
            throw Exception("divider <= 0,error")
        }
        // Resolves and caches mode and spanCount on first use. It throws if the layout manager
        // matches none of the known types.
        checkMode(parent)
        if (mode == MODE_LINEARLAYOUT_VERTICAL) {
            setLinearLayoutVertical(outRect, itemCount, position)
            return
        }
        if (mode == MODE_LINEARLAYOUT_HORIZONTAL) {
            setLinearLayoutHorizontal(outRect, itemCount, position)
            return
        }
        if (mode == MODE_GRIDLAYOUT_VERTICAL) {
            setGridLayoutVertical(outRect, itemCount, position)
            return
        }
        if (mode == MODE_GRIDLAYOUT_HORIZONTAL) {
            setGridLayoutHorizontal(outRect, itemCount, position)
            return
        }
        if (mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) {
            setStaggeredGridLayoutVertical(outRect, itemCount, position)
            return
        }
        if (mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL) {
            setStaggeredGridLayoutHorizontal(outRect, itemCount, position)
            return
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        checkMode(parent)
        if (mode == MODE_LINEARLAYOUT_VERTICAL) {
            // A vertical list has its gaps above and below items, which drawHorizontal fills. A
            // horizontal list uses drawVertical for its side gaps.
            drawHorizontal(c, parent)
        } else if (mode == MODE_LINEARLAYOUT_HORIZONTAL) {
            drawVertical(c, parent)
        } else if (mode == MODE_GRIDLAYOUT_VERTICAL || mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL
            || mode == MODE_GRIDLAYOUT_HORIZONTAL || mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL
        ) {
            // Grids have gaps on both axes, so both kinds of strip are drawn for each child.
            drawVertical(c, parent)
            drawHorizontal(c, parent)
        } else {
            throw IOException("this is not match mode = $mode")
        }


    }

    private fun checkMode(parent: RecyclerView) {
        if (mode == -1) {
            mode = getMode(parent)
        }
        if (mode == -1) {
            throw Exception("There is not any mode match it!")
        }
    }


    /**
     * In a vertical grid, positions fill rows from left to right, so the first column holds
     * multiples of spanCount. In a horizontal grid, the first spanCount positions fill the first
     * column.
     */
    private fun isFirstColumn(position: Int): Boolean {
        if (mode == MODE_GRIDLAYOUT_VERTICAL || mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) {
            return position.rem(spanCount) == 0
        } else if (mode == MODE_GRIDLAYOUT_HORIZONTAL || mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL
        ) {
            return position < spanCount
        }
        return false
    }

    private fun isLastColumn(position: Int, itemCount: Int): Boolean {
        if (mode == MODE_GRIDLAYOUT_VERTICAL || mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) {
            return (position + 1).rem(spanCount) == 0
        } else if (mode == MODE_GRIDLAYOUT_HORIZONTAL || mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL
        ) {
            // Items from the start of the last group onward form the last column, e.g. 7 items
            // with 3 spans give positions 6 and up.
            return !(position < getLastNum(itemCount, spanCount))
        }
        return false
    }

    /**
     * Returns the index of the first item in the last group of spanCount, whether full or partial.
     * For example, 7 items with span 3 give 7 - 1 = 6, and 6 items give 6 - 3 = 3.
     */
    private fun getLastNum(itemCount: Int, spanCount: Int): Int {
        val lastNum = itemCount.rem(spanCount)
        if (lastNum == 0) {
            return itemCount - spanCount
        }
        return itemCount - lastNum
    }

    /**
     * Same rule as isFirstColumn with the two grid orientations swapped.
     */
    private fun isFirstRaw(position: Int): Boolean {
        if (mode == MODE_GRIDLAYOUT_VERTICAL || mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) {
            return position < spanCount
        } else if (mode == MODE_GRIDLAYOUT_HORIZONTAL || mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL
        ) {
            return position.rem(spanCount) == 0
        }
        return false
    }

    /**
     * In a vertical grid, the last row is every position at or after getLastNum. In a horizontal
     * grid, it is the last slot of each column.
     */
    private fun isLastRaw(position: Int, itemCount: Int): Boolean {
        if (mode == MODE_GRIDLAYOUT_VERTICAL || mode == MODE_STAGGEREDGRIDLAYOUT_VERTICAL) {
            return !(position < getLastNum(itemCount, spanCount))
        } else if (mode == MODE_GRIDLAYOUT_HORIZONTAL || mode == MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL
        ) {
            return (position + 1).rem(spanCount) == 0
        }
        return false
    }

    /**
     * Splits divider across the row so that every item loses the same total width while each pair
     * of adjacent sides adds up to divider. For example, spanCount 3 and divider 30 give column 0
     * left 0 and right 20, column 1 gets 10 and 10, and column 2 gets 20 and 0. The last row gets
     * no bottom gap.
     */
    private fun setGridLayoutVertical(outRect: Rect, itemCount: Int, position: Int) {
        val lastRaw = isLastRaw(position, itemCount)
        val column = getColumn(position)
        val rDividerWidth = getRightDivider(column)
        val lDividerWidth = getLeftDivider(column)

        if (lastRaw) {
            outRect.set(lDividerWidth, 0, rDividerWidth, 0)
        } else {
            outRect.set(lDividerWidth, 0, rDividerWidth, divider)
        }
    }

    /**
     * Uses the same split as the vertical grid but on top and bottom, because getColumn gives the
     * slot within a column here. The last column gets no right gap.
     */
    private fun setGridLayoutHorizontal(outRect: Rect, itemCount: Int, position: Int) {
        val lastColumn = isLastColumn(position, itemCount)
        val column = getColumn(position)
        val rDividerWidth = getRightDivider(column)
        val lDividerWidth = getLeftDivider(column)
        if (lastColumn) {
            outRect.set(0, lDividerWidth, 0, rDividerWidth)
        } else {
            outRect.set(0, lDividerWidth, divider, rDividerWidth)
        }
    }

    private fun setLinearLayoutVertical(outRect: Rect, itemCount: Int, position: Int) {
        // Adds only a bottom gap, and leaves it off the final item so the list ends flush.
        outRect.set(0, 0, 0, if (position == itemCount - 1) 0 else divider)
    }

    private fun setLinearLayoutHorizontal(outRect: Rect, itemCount: Int, position: Int) {
        outRect.set(0, 0, if (position == itemCount - 1) 0 else divider, 0)
    }

    /**
     * Every item gets a right gap, including items in the last span. Every item also gets a bottom
     * gap, except in the last row as worked out from the position.
     */
    private fun setStaggeredGridLayoutVertical(outRect: Rect, itemCount: Int, position: Int) {
        if (isLastRaw(position, itemCount)) {
            outRect.set(0, 0, divider, 0)
        } else {
            outRect.set(0, 0, divider, divider)
        }
    }

    /**
     * Every item gets a bottom gap. Every item also gets a right gap, except in the last column as
     * worked out from the position.
     */
    private fun setStaggeredGridLayoutHorizontal(outRect: Rect, itemCount: Int, position: Int) {
        if (isLastColumn(position, itemCount)) {
            outRect.set(0, 0, 0, divider)
        } else {
            outRect.set(0, 0, divider, divider)
        }
    }

    private fun getMode(parent: RecyclerView): Int {
        // A RecyclerView without a layout manager fails here. GridLayoutManager is tested before
        // LinearLayoutManager because it is a subclass of it.
        val layoutManager = parent.layoutManager!!
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
            return if (layoutManager.orientation == LinearLayout.VERTICAL) {
                MODE_GRIDLAYOUT_VERTICAL
            } else {
                MODE_GRIDLAYOUT_HORIZONTAL
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
            return if (layoutManager.orientation == LinearLayout.VERTICAL) {
                MODE_STAGGEREDGRIDLAYOUT_VERTICAL
            } else {
                MODE_MODE_STAGGEREDGRIDLAYOUT_HORIZONTAL
            }
        } else if (layoutManager is LinearLayoutManager) {
            return if (layoutManager.orientation == LinearLayout.VERTICAL) {
                MODE_LINEARLAYOUT_VERTICAL
            } else {
                MODE_LINEARLAYOUT_HORIZONTAL
            }
        }
        return -1
    }

    private fun getRaw(position: Int): Int {
        return position / spanCount
    }

    private fun getColumn(position: Int): Int {
        // Slot within the current row for a vertical grid, or within the current column for a
        // horizontal grid.
        return position % spanCount
    }

    private fun getRightDivider(column: Int): Int {
        // Share of divider after this slot. Together with getLeftDivider, the two sides of any
        // slot add up to (spanCount - 1) * divider / spanCount, apart from integer truncation.
        return (spanCount - column - 1) * divider / spanCount
    }

    private fun getLeftDivider(column: Int): Int {
        return column * divider / spanCount
    }

    // Draws the dividers above and below each child
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // The bounds include the offsets from getItemOffsets and the child's margins, so the
            // areas between those bounds and the child are the gaps.
            parent.layoutManager!!.getDecoratedBoundsWithMargins(child, bound)
            // Only the right edge is shifted by the child's horizontal translation.
            val rightX = bound.right + child.translationX.roundToInt()
            val left = bound.left

            // If both a drawable and a paint were set, both would draw. Each constructor sets only
            // one of them.
            drawable?.run {
                // Draws the gap above the child first, then the gap below it.
                setBounds(left, bound.top, rightX, child.top)
                draw(canvas)
                setBounds(left, child.bottom, rightX, bound.bottom)
                draw(canvas)
            }

            paint?.run {
                canvas.drawRect(
                    left.toFloat(),
                    bound.top.toFloat(),
                    rightX.toFloat(),
                    child.top.toFloat(), this
                )
                canvas.drawRect(
                    left.toFloat(),
                    child.bottom.toFloat(),
                    rightX.toFloat(),
                    bound.bottom.toFloat(), this
                )

            }
        }
        canvas.restore()
    }

    // Draws the dividers left and right of each child
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.layoutManager!!.getDecoratedBoundsWithMargins(child, bound)
            // The strips run from the decorated top down to the child's bottom plus its vertical
            // translation.
            val bottomY = child.bottom + child.translationY.roundToInt()
            val top = bound.top
            val right = bound.right

            drawable?.run {
                var left = bound.left
                // Draws the left gap from the decorated left edge to the child, then the right gap
                // from the child to the decorated right edge.
                setBounds(left, top, child.left, bottomY)
                draw(canvas)
                left = bound.right

                setBounds(child.right, top, left, bottomY)

                draw(canvas)
            }

            paint?.run {
                canvas.drawRect(
                    bound.left.toFloat(),
                    top.toFloat(),
                    child.left.toFloat(),
                    bottomY.toFloat(), this
                )
                canvas.drawRect(
                    child.right.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottomY.toFloat(), this
                )
            }
        }
        canvas.restore()
    }

    private fun dpToPx(dp: Int): Int {
        val d = context.applicationContext.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8.
        return (dp * d + 0.5f).toInt()
    }
}
