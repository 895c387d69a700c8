/*
 * Builds a list-style row from the view_recommend layout: an icon, a title, a description, an
 * optional action button or action image, an optional right arrow and a progress wheel. Every
 * constructor ends in init, which inflates the layout into this view, caches the children and then
 * applies any XML attributes. After that, callers change text, visibility and clicks through the
 * setters, which all act on the cached children, so init must have run first.
 */
package com.brivanix.kuaiya.web.ui.view.recommendview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.AttrResources;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.view.ProgressWheel;
import com.brivanix.kuaiya.web.util.resource.ResourceUtil;

public class RecommendView extends LinearLayout {
    private ImageView mActionImageView;
    private Button mActionButton;
    private View.OnClickListener mActionListener;
    private TextView mDescTextView;
    private ProgressWheel mProgressWheel;
    private LinearLayout mRootLayout;
    private ImageView mIconImageView;
    private ImageView mRightArrowImageView;
    private TextView mTitleTextView;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated views as children of this LinearLayout,
        // so the findViewById calls below find them.
        inflate(context, R.layout.view_recommend, this);
        mRootLayout = (LinearLayout) findViewById(R.id.layout_root);
        mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mDescTextView = (TextView) findViewById(R.id.textview_desc);
        mActionButton = (Button) findViewById(R.id.button_action);
        mActionImageView = (ImageView) findViewById(R.id.imageview_action);
        mRightArrowImageView = (ImageView) findViewById(R.id.imageview_right_arrow);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);

        // Attributes exist only when the view is built from XML; a view created in code keeps the
        // layout's defaults until the setters run.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    AttrResources.StyleableAttrs.RecommendView);
            // Each lookup defaults to -1, so a missing attribute fails the positive-id check and
            // the layout's own value stays. The indices are positions in the RecommendView
            // styleable array.
            int iconId = typedArray.getResourceId(0, -1);
            if (iconId > 0) {
                mIconImageView.setImageResource(iconId);
            }
            int titleId = typedArray.getResourceId(1, -1);
            if (titleId > 0) {
                mTitleTextView.setText(titleId);
            }
            // The action button is made visible only when a label is given; otherwise it keeps the
            // visibility the layout gives it.
            int actionStrId = typedArray.getResourceId(3, -1);
            if (actionStrId > 0) {
                mActionButton.setVisibility(VISIBLE);
                mActionButton.setText(actionStrId);
            }
            int descId = typedArray.getResourceId(2, -1);
            if (descId > 0) {
                mDescTextView.setText(descId);
            }
            // As with the button, the action image is shown only when an image is given. Its
            // background at index 7 is applied on its own, even when no image is set.
            int actionImageId = typedArray.getResourceId(6, -1);
            if (actionImageId > 0) {
                mActionImageView.setVisibility(VISIBLE);
                mActionImageView.setImageResource(actionImageId);
            }
            int actionImageBgId = typedArray.getResourceId(7, -1);
            if (actionImageBgId > 0) {
                mActionImageView.setBackgroundResource(actionImageBgId);
            }
            // The arrow defaults to false and is only switched on here; no method of this class
            // shows or hides it later.
            boolean showRightArrow = typedArray.getBoolean(8, false);
            if (showRightArrow) {
                mRightArrowImageView.setVisibility(VISIBLE);
            }
            // Recycling hands back the TypedArray, so it must come after the last read.
            typedArray.recycle();
        }
    }

    /**
     * Click listeners go to the inner root layout rather than to this view, so taps anywhere on
     * the row reach them. The action button and action image keep the separate listeners set by
     * the next two methods.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mRootLayout.setOnClickListener(l);
    }

    public void setActionButtonClickListener(OnClickListener l) {
        mActionButton.setOnClickListener(l);
    }

    public void setActionImageViewClickListener(OnClickListener l) {
        mActionImageView.setOnClickListener(l);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Resolves the string through ResourceUtil and reuses the String overload; setDesc and
     * setActionButton follow the same pattern.
     */
    public void setTitle(int stringResId) {
        setTitle(ResourceUtil.getString(stringResId));
    }

    public void setDesc(String desc) {
        mDescTextView.setText(desc);
    }

    public void setDesc(int stringResId) {
        setDesc(ResourceUtil.getString(stringResId));
    }

    public void setActionButton(String title) {
        mActionButton.setText(title);
    }

    public void setActionButton(int stringResId) {
        setActionButton(ResourceUtil.getString(stringResId));
    }

    public Button getActionButton() {
        return mActionButton;
    }

    public void showActionButton(boolean show) {
        mActionButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showActionImageView(boolean show) {
        mActionImageView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Ids of zero or below are ignored, so the current image stays.
     */
    public void setActionImageView(int imageResId) {
        if (imageResId > 0) {
            mActionImageView.setImageResource(imageResId);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden wheel takes no room in the row.
     */
    public void showProgressWheel(boolean show) {
        mProgressWheel.setVisibility(show ? VISIBLE : GONE);
    }
}
