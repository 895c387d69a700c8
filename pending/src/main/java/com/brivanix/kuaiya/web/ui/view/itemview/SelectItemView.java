/*
 * A selectable row: the inflated content layout is the click target, and each click flips the
 * selected state of the check image and reports the new state to the OnSelectItemViewListener, if
 * one is set. Attributes supply the title and a background position. setSelected sets the state on
 * both this view and the image without calling the listener, while clicks read and flip only the
 * image's state.
 */
package com.brivanix.kuaiya.web.ui.view.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.AttrResources.StyleableAttrs;
import com.brivanix.kuaiya.web.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SelectItemView extends LinearLayout implements View.OnClickListener {
    private View mContentLayout;
    private ImageView mSelectImageView;
    private TextView mTitleTextView;
    private OnSelectItemViewListener mListener;

    public interface OnSelectItemViewListener {
        void onSelectedChanged(boolean isSelected);
    }

    public SelectItemView(Context context) {
        this(context, null);
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_select_item, this);
        mContentLayout = findViewById(R.id.layout_content);
        mContentLayout.setOnClickListener(this);
        mSelectImageView = (ImageView) findViewById(R.id.imageview_select);
        mTitleTextView = (TextView) findViewById(R.id.textview_title);

        if (attrs != null) {
            // Index 0 is the title resource and index 1 the position. Unlike the other rows, the
            // background is only applied when a position is present, so the -1 default leaves the
            // inflated background.
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.SelectItemView);

            int titleRes = array.getResourceId(0, -1);
            if (titleRes > 0) {
                mTitleTextView.setText(titleRes);
            }

            int position = array.getInt(1, -1);
            if (position > -1) {
                ItemViewHelper.applyBackground(mContentLayout, position);
            }

            array.recycle();
        }
    }

    public void setOnSelectItemViewListener(OnSelectItemViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Setting the image's state here makes the next click toggle from the new value. The
        // listener is not notified.
        super.setSelected(selected);
        mSelectImageView.setSelected(selected);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_content:
                // For example, a selected image becomes unselected and the listener receives
                // false, and an unselected one becomes selected and it receives true.
                if (mSelectImageView.isSelected()) {
                    mSelectImageView.setSelected(false);
                    if (mListener != null) {
                        mListener.onSelectedChanged(false);
                    }
                } else {
                    mSelectImageView.setSelected(true);
                    if (mListener != null) {
                        mListener.onSelectedChanged(true);
                    }
                }
                break;
            default:
                break;
        }
    }

}
