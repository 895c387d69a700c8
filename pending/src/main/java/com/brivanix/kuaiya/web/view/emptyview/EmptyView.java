/*
 * Placeholder shown when there is nothing to list: one image and one text, both set from resource
 * ids, shown or hidden by changing its own visibility.
 */
package com.brivanix.kuaiya.web.view.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

/**
 * 空的视图 只有文字和提示图片
 */
public class EmptyView extends LinearLayout {

    private TextView mEmptyTextView;
    private ImageView mEmptyImageView;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view, so the two lookups below find children of the inflated layout.
        inflate(context, R.layout.comm_layout_empty, this);
        mEmptyImageView = (ImageView) findViewById(R.id.imageview_empty);
        mEmptyTextView = (TextView) findViewById(R.id.textview_empty);
    }

    /**
     * 设置提示图片
     */
    public void setImageResource(int imageId) {
        mEmptyImageView.setImageResource(imageId);
    }

    /**
     * 设置显示的文字
     */
    public void setText(int textId) {
        mEmptyTextView.setText(textId);
    }

    /**
     * 显示
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        // GONE, so the hidden view takes no layout space.
        setVisibility(View.GONE);
    }

}
