/*
 * A ConstraintLayout row that inflates a fixed layout holding a leading icon, a title and a
 * trailing image, and offers two restylings. applyTheme gives all three parts one color, and
 * adjustLayoutSizes swaps the background and resizes the icon and title.
 */
package com.brivanix.kuaiya.web.ui.view.discoverEnter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import lib.common.base.core.logic.drawable.DrawableLoader;

public class DiscoverEnterView extends ConstraintLayout {
    private ImageView iconView;
    private TextView titleView;
    private ImageView trailingView;

    public DiscoverEnterView(Context context) {
        this(context, null);
    }

    /**
     * Must run before applyTheme or adjustLayoutSizes, since both dereference the three child
     * views looked up here; the one- and two-argument constructors reach it through the
     * three-argument one.
     */
    private void initViews(Context context) {
        inflate(context, 2131427494, this);
        setBackgroundResource(2131165283);
        this.iconView = findViewById(2131230917);
        this.titleView = findViewById(2131231248);
        this.trailingView = findViewById(2131230904);
    }

    public DiscoverEnterView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DiscoverEnterView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    /**
     * One colorRes drives both image tints and the title text color, so the whole row shows one
     * color; the trailing image always uses the same drawable and only its tint changes.
     */
    public void applyTheme(int iconRes, int colorRes) {
        this.iconView.setImageDrawable(DrawableLoader.getTintedDrawable(iconRes, colorRes));
        this.titleView.setTextColor(ResourceUtil.getColor(colorRes));
        this.trailingView.setImageDrawable(DrawableLoader.getTintedDrawable(2131165544, colorRes));
    }

    /**
     * Replaces the background set in initViews and makes the icon square, with the height copying
     * the width computed from 19 dp. The casts assume both children sit directly in this
     * ConstraintLayout, and setLayoutParams is called again so the new sizes take effect.
     */
    public void adjustLayoutSizes() {
        setBackgroundResource(2131165286);
        LayoutParams layoutParams = (LayoutParams) this.iconView.getLayoutParams();
        layoutParams.width = ScreenUtil.dpToPx(19);
        layoutParams.height = layoutParams.width;
        this.iconView.setLayoutParams(layoutParams);
        LayoutParams titleLayoutParams = (LayoutParams) this.titleView.getLayoutParams();
        titleLayoutParams.height = ScreenUtil.dpToPx(36);
        this.titleView.setLayoutParams(titleLayoutParams);
    }
}
