/*
 * Builds a tab from an icon, a title and a badge inflated from view_tab, optionally filled from
 * XML attributes, with setters to change, show or hide each part later. setSelected passes the
 * state on to the icon and title so their drawables and colours can follow it. The static height
 * helpers give a fixed 50 dp size.
 */
package com.brivanix.kuaiya.web.ui.view.tabview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;

public class TabView extends LinearLayout {

    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private ImageView mBadgeImageView;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView(context, attrs);
    }

    public static int getHeightInDp() {
        return 50;
    }

    /**
     * Converts the fixed 50 dp through ScreenUtil, so the pixel value depends on the screen
     * density.
     */
    public static int getHeightInPx() {
        return ScreenUtil.dpToPx(TabView.getHeightInDp());
    }

    private void initView(Context context, AttributeSet attrs) {
        this.inflate(context, R.layout.view_tab, this);

        this.mIconImageView = (ImageView) this.findViewById(R.id.imageview_icon);
        this.mTitleTextView = (TextView) this.findViewById(R.id.textview_title);
        this.mBadgeImageView = (ImageView) this.findViewById(R.id.view_badge);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabView);

            // Here the default is 0 rather than -1; either way the positive-id test skips an unset
            // attribute. Only a given icon or title is forced visible, so otherwise that child
            // keeps whatever visibility the layout declares.
            int imageResourceId = typedArray.getResourceId(0, 0);
            if (imageResourceId > 0) {
                this.mIconImageView.setImageResource(imageResourceId);
                this.mIconImageView.setVisibility(View.VISIBLE);
            }

            int titleStringId = typedArray.getResourceId(1, 0);
            if (titleStringId > 0) {
                this.mTitleTextView.setText(titleStringId);
                this.mTitleTextView.setVisibility(View.VISIBLE);
            }

            typedArray.recycle();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The badge is left out, so its selected state never changes here.
        super.setSelected(selected);

        this.mIconImageView.setSelected(selected);
        this.mTitleTextView.setSelected(selected);
    }

    /**
     * Ids of zero or below are ignored and the current icon stays; setTitle follows the same rule
     * for the text.
     */
    public void setImageResource(int resId) {
        if (resId > 0) {
            this.mIconImageView.setImageResource(resId);
        }
    }

    public void setTitle(int resId) {
        if (resId > 0) {
            this.mTitleTextView.setText(resId);
        }
    }

    /**
     * A drawable icon, such as a state list that follows the selected state; null is ignored.
     */
    public void setImage(Drawable drawable) {
        if (drawable != null) {
            this.mIconImageView.setImageDrawable(drawable);
        }
    }

    public void setTitleColor(ColorStateList colors) {
        if (colors != null) {
            this.mTitleTextView.setTextColor(colors);
        }
    }

    // The icon and the title can be hidden while another view stands in their place; INVISIBLE
    // keeps the tab's size.

    public void hideImageView() {
        this.mIconImageView.setVisibility(View.INVISIBLE);
    }

    public void showImageView() {
        this.mIconImageView.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        this.mTitleTextView.setVisibility(View.INVISIBLE);
    }

    public void showTitle() {
        this.mTitleTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the hide methods, this uses GONE when hidden, so the badge gives up its space in the
     * layout.
     */
    public void showBadge(boolean show) {
        this.mBadgeImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
