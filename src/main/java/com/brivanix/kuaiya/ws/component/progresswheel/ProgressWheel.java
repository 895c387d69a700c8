package com.brivanix.kuaiya.ws.component.progresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brivanix.kuaiya.web.R;

/**
 * Indeterminate loading wheel: an arc that turns round the view's center for as long as the
 * view is shown. It draws only while visible and attached, so a hidden wheel costs nothing.
 */
public class ProgressWheel extends View {

    private static final int DEFAULT_SIZE_DP = 40;
    private static final int BAR_WIDTH_DP = 3;
    /** Degrees the arc covers. */
    private static final float BAR_LENGTH = 270f;
    /** Degrees turned per second. */
    private static final float SPIN_SPEED = 230f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();
    private float mAngle;
    private long mLastTimeMillis = -1;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(dpToPx(BAR_WIDTH_DP));
        mBarPaint.setColor(getResources().getColor(R.color.blue_500));
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dpToPx(DEFAULT_SIZE_DP);
        int width = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = mBarPaint.getStrokeWidth() / 2;
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight) - 2 * half;
        float left = getPaddingLeft() + (contentWidth - diameter) / 2;
        float top = getPaddingTop() + (contentHeight - diameter) / 2;
        mCircleBounds.set(left, top, left + diameter, top + diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (mLastTimeMillis >= 0) {
            mAngle = (mAngle + SPIN_SPEED * (now - mLastTimeMillis) / 1000f) % 360f;
        }
        mLastTimeMillis = now;
        canvas.drawArc(mCircleBounds, mAngle - 90f, BAR_LENGTH, false, mBarPaint);
        if (isShown()) {
            postInvalidateOnAnimation();
        } else {
            mLastTimeMillis = -1;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // restart the turn from where it stopped, without a jump for the hidden time
            mLastTimeMillis = -1;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLastTimeMillis = -1;
        invalidate();
    }

    private int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
