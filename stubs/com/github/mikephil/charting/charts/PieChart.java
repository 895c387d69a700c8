// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), which Maven
// Central does not serve: a View that draws the slices of its PieData with the data set's colours,
// an optional hole with center text, the values and entry labels on the slices, and an optional
// legend and description; animateY grows the slices in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private PieData mData;
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();

    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mUsePercentValues = false;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;

    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;

    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mEntryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mPhaseY = 1f;
    private ValueAnimator mAnimator;
    private int mHighlighted = -1;

    private final RectF mCircleBox = new RectF();

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(dp(12f));
        mEntryLabelPaint.setColor(Color.WHITE);
        mEntryLabelPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelPaint.setTextSize(dp(13f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mSlicePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setStyle(Paint.Style.FILL);
        mLegendPaint.setTextSize(dp(11f));
        mLegendPaint.setColor(Color.BLACK);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // ---- data ----

    public void setData(PieData data) {
        mData = data;
        mHighlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    // ---- appearance ----

    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
        if (!enabled) {
            mHighlighted = -1;
        }
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    /** Alpha (0 to 255) of the ring drawn just outside the hole; 0 hides it. */
    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    /** Center text size in dp. */
    public void setCenterTextSize(float sizeDp) {
        mCenterTextPaint.setTextSize(dp(sizeDp));
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelPaint.setColor(color);
    }

    /** Entry label size in dp. */
    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelPaint.setTextSize(dp(sizeDp));
    }

    // ---- animation ----

    /** Grows the slices from nothing to their full angles over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.setInterpolator(Easing.getEasingFunctionFromOption(easing));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled) {
            int index = sliceAt(event.getX(), event.getY());
            mHighlighted = index == mHighlighted ? -1 : index;
            invalidate();
        }
        return true;
    }

    private int sliceAt(float x, float y) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null || set.getEntryCount() == 0) {
            return -1;
        }
        float dx = x - mCircleBox.centerX();
        float dy = y - mCircleBox.centerY();
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float radius = mCircleBox.width() / 2f;
        if (dist > radius || (mDrawHole && dist < radius * mHoleRadius / 100f)) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        float sum = set.getValueSum();
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f;
            if (angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + dp(mExtraLeft);
        float top = getPaddingTop() + dp(mExtraTop);
        float right = getWidth() - getPaddingRight() - dp(mExtraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottom);

        PieDataSet set = mData == null ? null : mData.getDataSet();
        boolean drawLegend = mLegend.isEnabled() && set != null && set.getEntryCount() > 0;
        float legendHeight = drawLegend ? mLegendPaint.getTextSize() * 2f : 0f;
        bottom -= legendHeight;

        float size = Math.min(right - left, bottom - top);
        if (size <= 0f) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = size / 2f;
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        if (set != null && set.getEntryCount() > 0) {
            drawSlices(canvas, set, cx, cy, radius);
        }
        drawHole(canvas, cx, cy, radius);
        if (set != null && set.getEntryCount() > 0) {
            drawValues(canvas, set, cx, cy, radius);
        }
        drawCenterText(canvas, cx, cy);
        if (drawLegend) {
            drawLegend(canvas, set, left, bottom + legendHeight);
        }
        drawDescription(canvas);
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float cx, float cy, float radius) {
        float sum = set.getValueSum();
        if (sum <= 0f) {
            return;
        }
        int count = set.getEntryCount();
        int visible = 0;
        for (int i = 0; i < count; i++) {
            if (set.getEntryForIndex(i).getValue() != 0f) {
                visible++;
            }
        }
        // The gap between slices as an angle at the outer edge.
        float spaceAngle = visible > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float shift = dp(8f);
        float angle = mRotationAngle;
        RectF box = new RectF();
        for (int i = 0; i < count; i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f * mPhaseY;
            if (sweep > 0f) {
                box.set(cx - radius, cy - radius, cx + radius, cy + radius);
                if (i == mHighlighted) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    box.offset((float) Math.cos(mid) * shift / 2f, (float) Math.sin(mid) * shift / 2f);
                }
                float drawSweep = sweep - spaceAngle;
                if (drawSweep > 0f) {
                    mSlicePaint.setColor(set.getColor(i));
                    canvas.drawArc(box, angle + spaceAngle / 2f, drawSweep, true, mSlicePaint);
                }
            }
            angle += sweep;
        }
    }

    private void drawHole(Canvas canvas, float cx, float cy, float radius) {
        if (!mDrawHole) {
            return;
        }
        if (mTransparentCircleAlpha > 0 && mTransparentCircleRadius > mHoleRadius) {
            mHolePaint.setColor(mTransparentCircleColor);
            mHolePaint.setAlpha((int) (mTransparentCircleAlpha * mPhaseY));
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mHolePaint);
        }
        mHolePaint.setColor(mHoleColor);
        canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mHolePaint);
    }

    private void drawValues(Canvas canvas, PieDataSet set, float cx, float cy, float radius) {
        float sum = set.getValueSum();
        if (sum <= 0f) {
            return;
        }
        mValuePaint.setColor(mData.getValueTextColor());
        mValuePaint.setTextSize(dp(mData.getValueTextSize()));
        mValuePaint.setTypeface(set.getValueTypeface());
        // Text sits halfway across the ring between the hole and the outer edge.
        float inner = mDrawHole ? radius * mHoleRadius / 100f : 0f;
        float textRadius = mDrawHole ? (radius + inner) / 2f : radius * 0.7f;
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getValue()) / sum * 360f * mPhaseY;
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) Math.cos(mid) * textRadius;
                float y = cy + (float) Math.sin(mid) * textRadius;
                float value = mUsePercentValues ? Math.abs(entry.getValue()) / sum * 100f : entry.getValue();
                String text = mData.getValueFormatter().getFormattedValue(value);
                if (mUsePercentValues) {
                    text = text + " %";
                }
                String label = entry.getLabel();
                boolean hasLabel = label != null && label.length() > 0;
                if (hasLabel) {
                    canvas.drawText(label, x, y, mEntryLabelPaint);
                    canvas.drawText(text, x, y + mValuePaint.getTextSize() + dp(2f), mValuePaint);
                } else {
                    canvas.drawText(text, x, y + mValuePaint.getTextSize() / 2f, mValuePaint);
                }
            }
            angle += sweep;
        }
    }

    private void drawCenterText(Canvas canvas, float cx, float cy) {
        if (!mDrawCenterText || mCenterText.length() == 0) {
            return;
        }
        String[] lines = mCenterText.toString().split("\n");
        Paint.FontMetrics fm = mCenterTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float y = cy - lineHeight * lines.length / 2f - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, cx, y, mCenterTextPaint);
            y += lineHeight;
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float left, float baseline) {
        float box = mLegendPaint.getTextSize();
        float x = left;
        float y = baseline - box / 2f;
        Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < set.getEntryCount(); i++) {
            boxPaint.setColor(set.getColor(i));
            canvas.drawRect(x, y - box, x + box, y, boxPaint);
            x += box * 1.5f;
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null) {
                canvas.drawText(label, x, y, mLegendPaint);
                x += mLegendPaint.measureText(label) + box;
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        String text = mDescription.getText();
        if (!mDescription.isEnabled() || text.length() == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dp(8f));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, getWidth() - getPaddingRight() - dp(5f), getHeight() - getPaddingBottom() - dp(5f), paint);
    }
}
