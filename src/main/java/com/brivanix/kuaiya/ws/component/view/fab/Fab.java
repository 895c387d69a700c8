package com.brivanix.kuaiya.ws.component.view.fab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;

/**
 * Round floating action button: an icon centered on a round background, kept off the screen edges
 * by a margin. Clicks on the view go to its OnClickListener; show and hide go through FabAnimator.
 */
public class Fab extends FrameLayout {

    private static final int SIZE_DP = 56;
    private static final int ICON_PADDING_DP = 16;
    private static final int MARGIN_DP = 16;

    private ImageView mIconView;

    public Fab(Context context) {
        this(context, null);
    }

    public Fab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Fab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int margin = dpToPx(MARGIN_DP);
        setPadding(margin, margin, margin, margin);
        setClipToPadding(false);

        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIconView.setBackgroundResource(R.drawable.fab_blue_bg);
        int padding = dpToPx(ICON_PADDING_DP);
        mIconView.setPadding(padding, padding, padding, padding);
        // The icon takes the clicks' pressed state from the whole button.
        mIconView.setDuplicateParentStateEnabled(true);
        addView(mIconView, new LayoutParams(dpToPx(SIZE_DP), dpToPx(SIZE_DP), Gravity.CENTER));
    }

    public void setIcon(Drawable drawable) {
        mIconView.setImageDrawable(drawable);
    }

    public void setIcon(int resId) {
        mIconView.setImageResource(resId);
    }

    /**
     * The round background behind the icon, e.g. R.drawable.fab_green_bg.
     */
    public void setIconBg(int resId) {
        mIconView.setBackgroundResource(resId);
    }

    /**
     * Space between the round background's edge and the icon, on every side.
     */
    public void setIconPaddingDp(int dp) {
        int padding = dpToPx(dp);
        mIconView.setPadding(padding, padding, padding, padding);
    }

    public void setIconPaddingDp(float dp) {
        int padding = dpToPx(dp);
        mIconView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Diameter of the round button.
     */
    public void setIconSizeDp(int dp) {
        LayoutParams params = (LayoutParams) mIconView.getLayoutParams();
        params.width = dpToPx(dp);
        params.height = dpToPx(dp);
        mIconView.setLayoutParams(params);
    }

    public ImageView getIconView() {
        return mIconView;
    }

    private int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
