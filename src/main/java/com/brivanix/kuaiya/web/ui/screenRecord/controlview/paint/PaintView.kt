/*
 * Lets the user draw freehand strokes over the screen, each of which fades out after the finger
 * lifts. A button at the top centre hides this view and shows the control view again. Touch events
 * build Line objects in a synchronized list. onDraw paints each line's segments with the shared
 * paint at that line's alpha and drops lines whose alpha has reached 0. Each Line owns a lazy
 * ValueAnimator from 255 to 0 whose listener lowers the alpha and invalidates, so redraws keep
 * coming until the line is gone. Detaching from the window cancels every fade.
 */
package com.brivanix.kuaiya.web.ui.screenRecord.controlview.paint

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import com.brivanix.kuaiya.web.ui.screenRecord.controlview.ControlViewManager
import com.brivanix.kuaiya.ws.component.view.fab.Fab
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import com.brivanix.kuaiya.ws.base.log.Logger
import com.brivanix.kuaiya.web.util.comm.ResourceUtil
import lib.common.base.core.logic.drawable.DrawableLoader
import java.util.ArrayList
import java.util.Collections

class PaintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    /**
     * One Paint is shared by all lines, and onDraw overwrites its alpha for each line before
     * drawing it; the stroke is 4 dp wide.
     */
    private val mPaint: Paint by lazy {
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.strokeWidth = ScreenUtil.dpToPx(4).toFloat()
        paint.color = ResourceUtil.getColor(2131034471)
        return@lazy paint
    }

    /**
     * Holds the lines still on screen, in drawing order. A line is added on ACTION_DOWN and
     * removed in onDraw once it has fully faded.
     */
    private val mLineList: MutableList<Line> by lazy { Collections.synchronizedList(ArrayList<Line>()) }
    /**
     * The line that receives points for the gesture in progress. It is set on ACTION_DOWN, so the
     * MOVE and UP branches depend on a DOWN having come first.
     */
    private lateinit var mCurrentLine: Line
    private var mX = 0f
    private var mY = 0f

    init {
        // An alpha of 00 makes the background fully transparent, so whatever lies beneath stays
        // visible while drawing.
        setBackgroundColor(Color.parseColor("#00FFFFFF"))
        val clearButton = Fab(context)
        clearButton.setIconBg(2131165384)
        clearButton.setIcon(DrawableLoader.getTintedDrawable(2131165556, 2131034527))
        clearButton.setIconPaddingDp(9)
        clearButton.setIconSizeDp(35)
        clearButton.setOnClickListener {
            ControlViewManager.hidePaintView()
            ControlViewManager.showControlView()
        }
        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL
        )
        lp.topMargin = ScreenUtil.dpToPx(12)
        addView(clearButton, lp)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLineList.forEach {
            it.cancelFadeOut()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        Logger.debug("wh", "line num is ${mLineList.size}")
        canvas?.apply {
            mLineList.iterator().let { iterator ->
                while (iterator.hasNext()) {
                    val line = iterator.next()
                    mPaint.alpha = line.alpha
                    // Consecutive points are joined pairwise, so n points give n-1 segments; for
                    // example, 4 points draw 0-1, 1-2 and 2-3. A line with fewer than three points
                    // draws nothing.
                    if (line.pointCount > 2) {
                        for (i in 0 until line.pointCount - 1) {
                            val start = line.getPoint(i)
                            val stop = line.getPoint(i + 1)
                            drawLine(start.x, start.y, stop.x, stop.y, mPaint)
                        }
                    }
                    // The check runs after drawing, so a line at alpha 0 is drawn invisibly one
                    // last time and then removed through the iterator.
                    if (mPaint.alpha == 0) {
                        iterator.remove()
                    }
                }
            }

        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            // Points are stored in raw screen coordinates rather than coordinates relative to this
            // view.
            val x = rawX
            val y = rawY
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    mX = x
                    mY = y
                    mCurrentLine = Line()
                    mLineList.add(mCurrentLine)
                }

                MotionEvent.ACTION_MOVE -> {
                    mCurrentLine.addPoint(x, y)
                    invalidate()
                }
                MotionEvent.ACTION_UP -> {
                    mCurrentLine.addPoint(x, y)
                    invalidate()
                    // The fade starts only when the finger lifts, so a stroke stays fully opaque
                    // while it is being drawn.
                    mCurrentLine.startFadeOut()
                }
            }
        }
        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true
    }

    internal class Point(val x: Float, val y: Float)

    internal inner class Line {
        private val mPointList = ArrayList<Point>()
        /**
         * Current opacity from 255 down to 0; the fade listener writes it and onDraw copies it
         * into the paint.
         */
        var alpha = 255
        /**
         * No duration is set, so the animator's default length applies.
         */
        private val mFadeOutAnimator: ValueAnimator by lazy {
            // Fades the line out; the listener updates its alpha and redraws the view
            ValueAnimator.ofInt(255, 0).apply {
                addUpdateListener(LineFadeUpdateListener(this@Line, this@PaintView))
            }
        }

        val pointCount: Int get() = mPointList.size

        fun cancelFadeOut() {
            mFadeOutAnimator.cancel()
        }

        fun addPoint(x: Float, y: Float) {
            addPoint(Point(x, y))
        }

        fun addPoint(point: Point) {
            mPointList.add(point)
        }

        fun getPoint(i: Int) = mPointList[i]

        fun startFadeOut() {
            mFadeOutAnimator.start()
        }
    }
}
