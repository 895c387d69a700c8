// Stand-in for the LoadingView widget of com.mingle (com.mingle.widget.LoadingView), which Maven
// Central does not serve: three dots that bounce in turn above an optional line of text (the
// layout's android:text, or setLoadingText). startLoading/stopLoading run and stop the bounce;
// it also runs while the view is shown and attached.
package com.mingle.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingView extends View {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DOT_COUNT = 3;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";
    private ValueAnimator mAnimator;
    private float mProgress;
    private boolean mStopped;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mDotPaint.setColor(Color.rgb(0x42, 0x85, 0xf4));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(14f * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (textRes != 0) {
                mText = context.getText(textRes);
            } else {
                String text = attrs.getAttributeValue(ANDROID_NS, "text");
                if (text != null) {
                    mText = text;
                }
            }
        }
    }

    public void setLoadingText(CharSequence text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public CharSequence getLoadingText() {
        return mText;
    }

    /** Starts (or restarts) the bounce. */
    public void startLoading() {
        mStopped = false;
        startAnimator();
    }

    /** Stops the bounce; the dots rest on their baseline. */
    public void stopLoading() {
        mStopped = true;
        stopAnimator();
    }

    private void startAnimator() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mProgress = 0f;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mStopped && getVisibility() == VISIBLE) {
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            stopAnimator();
        } else if (!mStopped && isAttachedToWindow()) {
            startAnimator();
        }
    }

    private float dotRadius() {
        return 5f * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = dotRadius();
        float textWidth = mText.length() == 0 ? 0f : mTextPaint.measureText(mText.toString());
        int wantedWidth = (int) Math.max(r * 2f * (DOT_COUNT * 2), textWidth) + getPaddingLeft() + getPaddingRight();
        float textHeight = mText.length() == 0 ? 0f : mTextPaint.getTextSize() * 1.6f;
        int wantedHeight = (int) (r * 6f + textHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = dotRadius();
        float textHeight = mText.length() == 0 ? 0f : mTextPaint.getTextSize() * 1.6f;
        float contentHeight = r * 6f + textHeight;
        float cx = getWidth() / 2f;
        float top = (getHeight() - contentHeight) / 2f;
        float baseline = top + r * 5f;
        float gap = r * 3f;
        float firstX = cx - gap * (DOT_COUNT - 1) / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // Each dot jumps during its own third of the cycle, following a half sine.
            float phase = mProgress * DOT_COUNT - i;
            float lift = phase > 0f && phase < 1f ? (float) Math.sin(Math.PI * phase) : 0f;
            canvas.drawCircle(firstX + gap * i, baseline - lift * r * 3f, r, mDotPaint);
        }
        if (textHeight > 0f) {
            canvas.drawText(mText.toString(), cx, baseline + r + mTextPaint.getTextSize() * 1.3f, mTextPaint);
        }
    }
}
