/*
 * Draws a num by num grid of filled squares with a fixed gap between them. onMeasure makes the
 * view square from the width spec. On the first draw, computeLayout derives the cell size and each
 * cell's top-left corner from the measured width and caches them. setNum clears that cache and
 * invalidates the view so the next draw recomputes. The gap and paint come from lazy providers.
 */
package com.brivanix.kuaiya.web.ui.setting.imagegrid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View

class GridNumView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var num = 3
    /**
     * 边和边之间的间距
     */
    private val mDivideWidth by lazy(DivideWidthProvider)

    /**
     * 格子大小
     */
    private var mCellSize = 0

    /**
     * 格子坐标点数据
     */
    private lateinit var mPointArray: Array<Point?>

    private val mPaint by lazy(PaintProvider)

    private var mComputed = false

    private fun computeLayout() {
        if (!mComputed) {
            mComputed = true
            // The width left after the num - 1 gaps is split evenly and truncated; e.g. width 300,
            // gap 18, num 3 gives (300 - 36) / 3 = 88 px.
            mCellSize = ((measuredWidth - (num - 1) * mDivideWidth) / num.toFloat()).toInt()
            mPointArray = arrayOfNulls(num * num)
            for (row in 0 until num) {
                for (column in 0 until num) {
                    // Cells are stored row by row at index row * num + column; with cell 88 and
                    // gap 18, row 1 column 2 sits at (212, 106).
                    mPointArray[row * num + column] = Point((column * (mCellSize + mDivideWidth)),
                            (row * (mCellSize + mDivideWidth)))
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            it.save()
            computeLayout()
            mPointArray.forEach {
                if (it != null) {
                    mPaint.let { paint ->
                        canvas.drawRect(it.x.toFloat(), it.y.toFloat(),
                                (it.x + mCellSize).toFloat(),
                                (it.y + mCellSize).toFloat(),
                                paint)
                    }
                }
            }
            it.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions come from widthMeasureSpec, so height always equals width.
        setMeasuredDimension(View.getDefaultSize(suggestedMinimumWidth,
                widthMeasureSpec),
                View.getDefaultSize(suggestedMinimumWidth,
                        widthMeasureSpec))
    }

    fun setNum(num: Int) {
        this.num = num
        // Clearing the flag makes the next onDraw rebuild the point array for the new count.
        mComputed = false
        invalidate()
    }
}
