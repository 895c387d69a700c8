/*
 * Builds a single action button as an icon above a label inside a vertical, centered layout with a
 * fixed background. ActionView creates it and fills it through the setters; setEnabled passes the
 * enabled state to the icon and label, so their state-list drawable and color pick the disabled or
 * active look.
 */
package com.brivanix.kuaiya.ws.component.view.actionView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.resources.drawable.DrawableIds;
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

    private void init(Context context, AttributeSet attrs) {
        LinearLayout.inflate(context, R.layout.view_action_item, this);
        mImageView = (ImageView) findViewById(R.id.imageview);
        mTextView = (TextView) findViewById(R.id.textview);
        setBackgroundResource(DrawableIds.comm_bg__black200_black400);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true consumes every touch, so taps on the item never reach views behind
        // it, while the call to super still runs the normal click handling.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children need the same enabled state, because the state lists on the icon and label
        // only react to their own state.
        super.setEnabled(enabled);
        mImageView.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }

    public void setImageView(int res) {
        // A failure to load the image is printed, and the view keeps its previous image instead of
        // crashing the caller.
        try {
            mImageView.setImageResource(res);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void setImageView(Drawable drawable) {
        try {
            mImageView.setImageDrawable(drawable);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void setText(int res) {
        mTextView.setText(res);
    }

    public void setTextColorStateList(int res) {
        // res must be a color state list resource, such as the one from
        // ActionItemResources.getTextColorRes.
        ColorStateList colorStateList = getResources().getColorStateList(res);
        mTextView.setTextColor(colorStateList);
    }
}
