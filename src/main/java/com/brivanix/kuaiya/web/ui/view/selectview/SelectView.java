/*
 * Shows a selection control that toggles between selected and deselected when its inner select
 * layout is clicked, and can display a 1-based position number instead of its image. A click runs
 * through onClick to clickSelect, which flips mSelected via setSelected and then tells the
 * listener. Calling setSelected directly changes the state without notifying. show and hide pass
 * the whole view to FabAnimator.
 */
package com.brivanix.kuaiya.web.ui.view.selectview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SelectView extends RelativeLayout implements View.OnClickListener {

    private View mSelectLayout;
    private ImageView mSelectImageView;
    private TextView mPosTextView;

    /**
     * Mirrors the image view's selected state; clickSelect tests it to decide which way to toggle.
     */
    private boolean mSelected;
    private SelectViewListener mListener;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs);
    }

    public void setOnSelectViewListener(SelectViewListener listener) {
        this.mListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        this.inflate(context, R.layout.view_select, this);

        this.mSelectLayout = this.findViewById(R.id.layout_select);
        this.mSelectLayout.setOnClickListener(this);

        this.mSelectImageView = (ImageView) this.findViewById(R.id.imageview_select);
        this.mPosTextView = (TextView) this.findViewById(R.id.textview_pos);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_select:
                this.clickSelect();
                break;
        }
    }

    private void clickSelect() {
        if (this.mSelected) {
            this.setSelected(false);

            if (this.mListener != null) {
                this.mListener.onDeselected();
            }
        } else {
            this.setSelected(true);

            if (this.mListener != null) {
                this.mListener.onSelected();
            }
        }
    }

    public void show() {
        FabAnimator.show(this);
    }

    public void hide() {
        FabAnimator.hide(this);
    }

    @Override
    public void setSelected(boolean selected) {
        this.mSelected = selected;
        this.mSelectImageView.setSelected(this.mSelected);
    }

    /**
     * Zero-based input is shown 1-based: position 0 displays "1" and 4 displays "5", with the
     * number replacing the image. Any negative position brings the image back and hides the
     * number.
     */
    public void setSelectPos(int selectPos) {
        if (selectPos >= 0) {
            this.mSelectImageView.setVisibility(View.GONE);
            this.mPosTextView.setVisibility(View.VISIBLE);
            this.mPosTextView.setText(String.valueOf(selectPos + 1));
        } else {
            this.mSelectImageView.setVisibility(View.VISIBLE);
            this.mPosTextView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        return true;
    }

}
