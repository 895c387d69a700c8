/*
 * Builds a compound row from a layout holding an icon, a title and a badge image, then fills it
 * from optional XML attributes. Every constructor ends in initView, which inflates the layout,
 * applies fixed padding, looks up the three children and reads the styleable. The public setters
 * then change the icon, title and badge at runtime.
 */
package com.brivanix.kuaiya.web.ui.view.mineFunc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;

public class MineFuncView extends RelativeLayout {

    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private ImageView mBadgeImageView;

    public MineFuncView(Context context) {
        this(context, null);
    }

    public MineFuncView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineFuncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root makes the layout's children direct children of this
        // RelativeLayout, so the findViewById calls below can find them.
        inflate(context, R.layout.h5_item_mine_func, this);

        int paddingTop = ScreenUtil.dpToPx(10);
        int paddingBottom = ScreenUtil.dpToPx(6);
        // This runs after the superclass constructor, so the 10dp top and 6dp bottom values
        // replace any padding given in XML. Left and right padding are always 0.
        setPadding(0, paddingTop, 0, paddingBottom);

        mIconImageView = findViewById(R.id.icon_iv);
        mTitleTextView = findViewById(R.id.title_tv);
        mBadgeImageView = findViewById(R.id.badge_tv);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineFuncView);
            int n = typedArray.getIndexCount();
            // -1 marks an attribute as absent. getResourceId also returns it when the value is not
            // a resource reference.
            int backgroundResId = -1;
            int imageResId = -1;
            int titleResId = -1;
            for (int i = 0; i < n; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.MineFuncView_image) {
                    imageResId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.MineFuncView_title) {
                    titleResId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.MineFuncView_background) {
                    backgroundResId = typedArray.getResourceId(attr, -1);
                }
            }
            // Every value has already been copied into a local, so recycling before the setters
            // run loses nothing.
            typedArray.recycle();

            // Both setters ignore ids at or below 0, so a missing image or title leaves that child
            // as the layout defines it.
            setImageResource(imageResId);
            setTitle(titleResId);

            if (backgroundResId != -1) {
                setBackgroundResource(backgroundResId);
            }
        }
    }

    public boolean isBadgeShown() {
        return mBadgeImageView.getVisibility() == VISIBLE;
    }

    /**
     * A null drawable is ignored, so the previous icon and its visibility stay.
     */
    public void setImage(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        mIconImageView.setImageDrawable(drawable);
        mIconImageView.setVisibility(VISIBLE);
    }

    public void setImageResource(int resId) {
        if (resId <= 0) {
            return;
        }
        mIconImageView.setImageResource(resId);
        mIconImageView.setVisibility(VISIBLE);
    }

    public void setTitle(int resId) {
        if (resId <= 0) {
            return;
        }
        mTitleTextView.setText(resId);
        mTitleTextView.setVisibility(VISIBLE);
    }

    public void showBadge(boolean show) {
        // GONE rather than INVISIBLE, so a hidden badge takes no space. isBadgeShown reads this
        // same visibility back.
        mBadgeImageView.setVisibility(show ? VISIBLE : GONE);
    }

}
