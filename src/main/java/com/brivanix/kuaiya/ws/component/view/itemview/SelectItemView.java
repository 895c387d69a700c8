/*
 * Row with a title and a selection mark that flips on each click of the whole row and reports the
 * new state to an optional listener. The type attribute goes through ItemViewHelper: background
 * and divider are set in init, and height is set on every attach. setSelected sets the mark from
 * code without notifying the listener.
 */
package com.brivanix.kuaiya.ws.component.view.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

/**
 * 可选的SelectItemView
 */
public class SelectItemView extends FrameLayout {

    private TextView mTitleTextView;
    private ImageView mSelectImageView;
    /**
     * Stays 0 when no type attribute is read, and the helper then handles 0 like any other value.
     */
    private int mType;
    private SelectItemViewListener mListener;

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
        mSelectImageView = findViewById(R.id.imageview_select);
        mTitleTextView = findViewById(R.id.textview_title);
        // The toggle reads the mark's selected state, not the frame's, and setSelected updates the
        // mark too, so a later click flips from whatever state code last set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
            }
        });

        // Background and divider are applied only to rows inflated with attributes; a row built in
        // code keeps the layout's defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectItemView);
            int count = typedArray.getIndexCount();
            int titleId = -1;
            for (int i = 0; i < count; i++) {
                int index = typedArray.getIndex(i);
                if (index == R.styleable.SelectItemView_selectitemview_title) {
                    titleId = typedArray.getResourceId(index, -1);
                } else if (index == R.styleable.SelectItemView_selectitemview_type) {
                    mType = typedArray.getInt(index, -1);
                }
            }
            typedArray.recycle();

            setTitle(titleId);
            ItemViewHelper.setBackgroundByType(this, mType);
            ItemViewHelper.setTopLineVisibility(findViewById(R.id.view_top_line), mType);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Height is recomputed from mType on each attach, replacing any height given in the
        // parent's layout params.
        ItemViewHelper.setItemHeight(this, mType);
    }

    public void setTitle(int resId) {
        if (resId > 0) {
            mTitleTextView.setText(resId);
        }
    }

    public void setOnSelectItemViewListener(SelectItemViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Updates both the frame and the mark but never calls the listener, so code can restore a
     * saved state without raising a change event.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mSelectImageView.setSelected(selected);
    }

    public interface SelectItemViewListener {

        void onSelectedChanged(boolean selected);
    }
}
