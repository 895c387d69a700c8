/*
 * A placeholder panel with an optional image, title and description. A part is shown only when it
 * gets a positive resource id, a non-null drawable or non-empty text, and hasImage, hasTitle and
 * hasDesc record which parts are showing. Every setter ends with tuningLayout(), which recomputes
 * the title and description padding from those three flags, so the spacing always matches the
 * parts present. XML attributes set the first state.
 */
package com.brivanix.kuaiya.web.ui.view.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;

public class EmptyView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTitleTextView;
    private TextView mDescTextView;

    /**
     * Which parts are visible; tuningLayout() reads these to choose spacing.
     */
    private boolean hasImage;
    private boolean hasTitle;
    private boolean hasDesc;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context,AttributeSet attrs){
        inflate(context, R.layout.view_empty,this);
        mImageView = (ImageView)findViewById(R.id.imageview);
        mTitleTextView = (TextView)findViewById(R.id.textview_title);
        mDescTextView = (TextView)findViewById(R.id.textview_desc);

        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.EmptyView);
            // Styleable indexes 0 to 4 are image, width, height, title and description. A default
            // of -1 means any id that is not positive counts as unset.
            int id = a.getResourceId(0, -1);
            if (id > 0) {
                mImageView.setImageResource(id);
                hasImage = true;
            } else {
                mImageView.setVisibility(GONE);
            }
            float width = a.getDimension(1, 0);
            float height = a.getDimension(2, 0);

            // Both dimensions default to 0, in which case setImageSize() keeps the layout params
            // from the inflated layout.
            setImageSize(width, height);


            id = a.getResourceId(3, -1);
            if (id > 0){
                mTitleTextView.setText(id);
                hasTitle = true;
            }
            else{
                mTitleTextView.setVisibility(GONE);
            }

            id = a.getResourceId(4, -1);
            if (id > 0){
                mDescTextView.setText(id);
                hasDesc = true;
            }
            else{
                mDescTextView.setVisibility(GONE);
            }
            tuningLayout();
            a.recycle();
        }
    }

    /**
     * Example: image, title and description gives the title 12dp top and 9dp bottom padding. Image
     * with only a description gives the description 12dp top. Title and description without an
     * image give the title 9dp bottom. A single part gets no padding.
     */
    private void tuningLayout() {
        int titleTop = 0;
        int titleBottom = 0;
        int descTop = 0;
        if (hasImage) {
            if (hasTitle) {
                titleTop = ScreenUtil.dpToPx(12f);
                if (hasDesc) {
                    titleBottom = ScreenUtil.dpToPx(9f);
                }
            } else if (hasDesc) {
                descTop = ScreenUtil.dpToPx(12f);
            }
        } else if (hasTitle && hasDesc) {
            titleBottom = ScreenUtil.dpToPx(9f);
        }
        // All padding is set on every call, so values from an earlier combination of parts are
        // overwritten, not kept.
        mTitleTextView.setPadding(0, titleTop, 0, titleBottom);
        mDescTextView.setPadding(0, descTop, 0, 0);
    }

    public void setImage(int id) {
        if (id > 0) {
            mImageView.setImageResource(id);
            mImageView.setVisibility(VISIBLE);
            hasImage = true;
        } else {
            mImageView.setVisibility(GONE);
            hasImage = false;
        }
        tuningLayout();
    }


    /** A drawable built in code (a tinted icon, for example); null hides the image. */
    public void setImage(Drawable drawable) {
        if (drawable != null) {
            mImageView.setImageDrawable(drawable);
            mImageView.setVisibility(VISIBLE);
            hasImage = true;
        } else {
            mImageView.setVisibility(GONE);
            hasImage = false;
        }
        tuningLayout();
    }

    /**
     * @param id image resource id
     * @param width in dp
     * @param height in dp
     */
    public void setImage(int id, int width, int height) {
        // width and height are in dp; the size is changed only when an image is shown and both
        // values are positive.
        setImage(id);
        if (hasImage) {
            setImageSize(ScreenUtil.dpToPx(width), ScreenUtil.dpToPx(height));
        }
        tuningLayout();
    }

    /**
     * A drawable built in code, sized in dp as setImage(int, int, int) sizes a resource.
     */
    public void setImage(Drawable drawable, int width, int height) {
        setImage(drawable);
        if (hasImage) {
            setImageSize(ScreenUtil.dpToPx(width), ScreenUtil.dpToPx(height));
        }
        tuningLayout();
    }

    /**
     * @param margin space below the image in pixels; call it after the image is set, since
     *               setting a size replaces the image's layout params
     */
    public void setImageMarginBottom(int margin) {
        ((MarginLayoutParams) mImageView.getLayoutParams()).bottomMargin = margin;
        mImageView.requestLayout();
    }

    /**
     * Replaces the image's layout params with new ones of this size, so margins set earlier are
     * lost. The int casts truncate the fractional pixels.
     */
    private void setImageSize(float width, float height) {
        if (width > 0 && height > 0) {
            LayoutParams params = new LayoutParams(
                    (int)width, (int)height);
            mImageView.setLayoutParams(params);
        }
    }

    public void setTitle(int id) {
        if (id > 0) {
            mTitleTextView.setText(id);
            mTitleTextView.setVisibility(VISIBLE);
            hasTitle = true;
        } else {
            mTitleTextView.setVisibility(GONE);
            hasTitle = false;
        }
        tuningLayout();
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(VISIBLE);
            hasTitle = true;
        } else {
            // Null and empty text both clear and hide the title, so stale text cannot reappear
            // when the title is shown again.
            mTitleTextView.setText("");
            mTitleTextView.setVisibility(GONE);
            hasTitle = false;
        }
        tuningLayout();
    }

    public void setDesc(int id) {
        if (id > 0) {
            mDescTextView.setText(id);
            mDescTextView.setVisibility(VISIBLE);
            hasDesc = true;
        } else {
            mDescTextView.setVisibility(GONE);
            hasDesc = false;
        }
        tuningLayout();
    }

    public void setDesc(CharSequence desc) {
        if (!TextUtils.isEmpty(desc)) {
            mDescTextView.setText(desc);
            mDescTextView.setVisibility(VISIBLE);
            hasDesc = true;
        } else {
            // Clears the text before hiding, as setTitle(CharSequence) does.
            mDescTextView.setText("");
            mDescTextView.setVisibility(GONE);
            hasDesc = false;
        }
        tuningLayout();
    }

    /**
     * 设置descTextview的字体大小，单位px
     * @param sp
     */
    public void setDescSize(float sp) {
        // COMPLEX_UNIT_PX applies no density or font scale, so 14 stays 14 physical pixels on
        // every screen.
        mDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp);
    }
}
