/*
 * Compound view made of an icon and a label inflated from a layout. It forwards its enabled state
 * to both children and reports every touch it receives as handled.
 */
package com.brivanix.kuaiya.web.ui.view.actionView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

public class ActionItemView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public ActionItemView(Context context) {
        this(context, null);
    }



    public ActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public ActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }



    /**
     * Inflating with this view as root attaches the layout's children here, so the lookups below
     * must come after it. setEnabled and the setters rely on these two fields being set.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_action_item, this);
        mImageView = (ImageView) findViewById(R.id.imageview);
        mTextView = (TextView) findViewById(R.id.textview);
    }



    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children get the same state so that their state-list drawables and colors change
        // along with the item.
        mImageView.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }



    public void setImageView(int resId) {
        mImageView.setImageResource(resId);
    }



    public void setText(int resId) {
        mTextView.setText(resId);
    }



    public void setTextColorStateList(int resId) {
        mTextView.setTextColor(getResources().getColorStateList(resId));
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true whatever super decides keeps the whole gesture in this item, so its
        // parents never receive the touch.
        super.onTouchEvent(event);
        return true;
    }



}
