/*
 * A reusable row view: it inflates its own layout into itself, then reads three optional XML
 * attributes (icon, title, background) as resource IDs and applies them through the same public
 * setters callers can use later. Icon and title keep the layout's defaults until a positive ID
 * arrives, and the badge is shown or removed only through showBadge.
 */
package com.brivanix.kuaiya.web.ui.mine.view.minefunc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

public class MineFuncView extends FrameLayout {

    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private ImageView mBadgeImageView;
    private View mRootLayout;

    public MineFuncView(Context context) {
        this(context, null);
    }

    public MineFuncView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs exactly once, after the FrameLayout
     * itself is built.
     */
    public MineFuncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, com.brivanix.kuaiya.web.R.layout.view_minefunc, this);

        mRootLayout = findViewById(com.brivanix.kuaiya.web.R.id.layout_root);
        mIconImageView = findViewById(com.brivanix.kuaiya.web.R.id.imageview_icon);
        mTitleTextView = findViewById(com.brivanix.kuaiya.web.R.id.textview_title);
        mBadgeImageView = findViewById(com.brivanix.kuaiya.web.R.id.view_badge);

        // A view built from code passes null attrs, so no attribute is read and the layout's
        // defaults stay.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.brivanix.kuaiya.web.R.styleable.MineFuncView);
            int count = typedArray.getIndexCount();
            // -1 marks an attribute that was not set; the setters below skip it.
            int titleResId = -1;
            int iconResId = -1;
            int backgroundResId = -1;
            int index = 0;
            // attribute indices within R.styleable.MineFuncView: 0 background, 1 icon, 2 title
            for (int i = 0; i < count; i++) {
                // getIndex walks only the attributes actually present in the XML, so unset ones
                // keep their -1.
                index = typedArray.getIndex(i);
                if (index == 1) {
                    iconResId = typedArray.getResourceId(index, -1);
                } else if (index == 2) {
                    titleResId = typedArray.getResourceId(index, -1);
                } else if (index == 0) {
                    backgroundResId = typedArray.getResourceId(index, -1);
                }
            }
            // The array is recycled before the setters run and must not be read after this point.
            typedArray.recycle();

            setImageResource(iconResId);
            setTitle(titleResId);
            setBackground(backgroundResId);
        }
    }

    public void setImageResource(int imgResId) {
        // Only positive IDs apply; 0 or -1 leaves the icon and its visibility as they were, so
        // this never hides it.
        if (imgResId > 0) {
            mIconImageView.setImageResource(imgResId);
            mIconImageView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(int titleResId) {
        if (titleResId > 0) {
            mTitleTextView.setText(titleResId);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    public void showBadge(boolean isShow) {
        mBadgeImageView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setBackground(int resId) {
        // Only -1 is skipped here, so 0 still reaches setBackgroundResource, which clears the
        // root's background.
        if (resId != -1) {
            mRootLayout.setBackgroundResource(resId);
        }
    }
}
