/*
 * Bar of five action items that maps small action codes to an icon, a label and a text color, and
 * reports taps by slot to one BottomViewListener. Positions 1 to 5 pick a slot through
 * getItemView, and the public setters ignore any other position. setItemView(position, code) runs
 * the code through three switch tables, applies each resource only when it is positive, and then
 * makes the slot visible. The height is fixed at 48 dp and exposed statically in dp and px, and
 * show and hide hand the animation to ViewAnimationUtil.
 */
package com.brivanix.kuaiya.web.ui.view.actionView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtil;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener;
import com.brivanix.kuaiya.web.util.view.ViewAnimationUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ActionView extends LinearLayout implements View.OnClickListener {

    private static final int HEIGHT_IN_DP = 48;

    private ActionItemView mItemView1;
    private ActionItemView mItemView2;
    private ActionItemView mItemView3;
    private ActionItemView mItemView4;
    private ActionItemView mItemView5;
    /**
     * May stay null; onClick checks it before each callback.
     */
    private BottomViewListener mListener;

    public ActionView(Context context) {
        this(context, null);
    }



    public ActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }



    public static int getHeightInDp() {
        return HEIGHT_IN_DP;
    }



    public static int getHeightInPx() {
        return DisplayUtil.dpToPx(getHeightInDp());
    }



    /**
     * Every slot gets this view as its click listener, so onClick tells the slots apart by view
     * id.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_action, this);
        mItemView1 = (ActionItemView) findViewById(R.id.action_itemview_1);
        mItemView1.setOnClickListener(this);
        mItemView2 = (ActionItemView) findViewById(R.id.action_itemview_2);
        mItemView2.setOnClickListener(this);
        mItemView3 = (ActionItemView) findViewById(R.id.action_itemview_3);
        mItemView3.setOnClickListener(this);
        mItemView4 = (ActionItemView) findViewById(R.id.action_itemview_4);
        mItemView4.setOnClickListener(this);
        mItemView5 = (ActionItemView) findViewById(R.id.action_itemview_5);
        mItemView5.setOnClickListener(this);
    }



    public void setOnBottomViewListener(BottomViewListener mListener) {
        this.mListener = mListener;
    }



    /**
     * Pushes the state into all five items, and each item in turn passes it to its icon and label.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mItemView1.setEnabled(enabled);
        mItemView2.setEnabled(enabled);
        mItemView3.setEnabled(enabled);
        mItemView4.setEnabled(enabled);
        mItemView5.setEnabled(enabled);
    }



    /**
     * Per-slot variant: a position outside 1 to 5 gets null from getItemView and does nothing.
     */
    public void setEnabled(boolean enabled, int position) {
        ActionItemView view = getItemView(position);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }



    /**
     * Takes an action code from 0 to 10, not a resource id. For example, code 6 gives the delete
     * icon, the comm_delete label and the default text color, all applied to the slot at position.
     * A code outside 0 to 10 maps to -1 for icon and text, which the four-argument overload skips,
     * yet the slot still becomes visible with the default color.
     */
    public void setItemView(int position, int resId) {
        setItemView(position, getItemViewIconResId(resId), getItemViewTextResId(resId),
                   getItemViewTextColorStateList(resId));
    }



    /**
     * Returns -1 for codes without a case, the sentinel that the positive check in setItemView
     * rejects.
     */
    private int getItemViewIconResId(int resId) {
        int itemViewResId = -1;
        switch (resId) {
            case 0:
                itemViewResId = R.drawable.actionview_send;
                break;
            case 1:
                itemViewResId = R.drawable.actionview_bluetooth;
                break;
            case 2:
                itemViewResId = R.drawable.actionview_share;
                break;
            case 3:
                itemViewResId = R.drawable.actionview_gif;
                break;
            case 4:
                itemViewResId = R.drawable.actionview_zip;
                break;
            case 5:
                itemViewResId = R.drawable.actionview_copy;
                break;
            case 6:
                itemViewResId = R.drawable.actionview_delete;
                break;
            case 7:
                itemViewResId = R.drawable.ic_actionview_info;
                break;
            case 8:
                itemViewResId = R.drawable.ic_actionview_image;
                break;
            case 9:
                itemViewResId = R.drawable.ic_actionview_camera;
                break;
            case 10:
                itemViewResId = R.drawable.ic_actionview_gallery;
                break;
        }
        return itemViewResId;
    }



    /**
     * Uses the same code table as the icon lookup, so one code picks a matching icon and label;
     * unknown codes give -1.
     */
    private int getItemViewTextResId(int resId) {
        int itemViewResId = -1;
        switch (resId) {
            case 0:
                itemViewResId = R.string.comm_send;
                break;
            case 1:
                itemViewResId = R.string.comm_bluetooth_send;
                break;
            case 2:
                itemViewResId = R.string.comm_share;
                break;
            case 3:
                itemViewResId = R.string.comm_generate_gif;
                break;
            case 4:
                itemViewResId = R.string.comm_zip_file;
                break;
            case 5:
                itemViewResId = R.string.comm_copy;
                break;
            case 6:
                itemViewResId = R.string.comm_delete;
                break;
            case 7:
                itemViewResId = R.string.comm_detail;
                break;
            case 8:
                itemViewResId = R.string.creategif_local_photo;
                break;
            case 9:
                itemViewResId = R.string.creategif_capture;
                break;
            case 10:
                itemViewResId = R.string.creategif_capture_history;
                break;
        }
        return itemViewResId;
    }



    /**
     * Only code 0, the send action, gets its own color list. Every other code, unknown ones
     * included, falls back to the default, so a positive color id is always returned.
     */
    private int getItemViewTextColorStateList(int resId) {
        int itemViewResId = R.color.action_itemview_textcolor;
        switch (resId) {
            case 0:
                itemViewResId = R.color.action_itemview_textcolor_send;
                break;
        }
        return itemViewResId;
    }



    /**
     * Uses the default text color list for callers that pick only an icon and a label.
     */
    private void setItemView(int position, int resId, int textResId) {
        setItemView(position, resId, textResId, R.color.action_itemview_textcolor);
    }



    /**
     * Each resource is applied only when positive, so -1 leaves that part as it was, and the slot
     * is made visible even when all three are skipped. A null slot, from a position outside 1 to
     * 5, makes the whole call a no-op.
     */
    private void setItemView(int position, int resId, int textResId, int textColorResId) {
        ActionItemView view = getItemView(position);
        if (view != null) {
            if (resId > 0) {
                view.setImageView(resId);
            }
            if (textResId > 0) {
                view.setText(textResId);
            }
            if (textColorResId > 0) {
                view.setTextColorStateList(textColorResId);
            }
            view.setVisibility(View.VISIBLE);
        }
    }



    public void showItemView(int position) {
        ActionItemView view = getItemView(position);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }



    public void hideItemView(int position) {
        ActionItemView view = getItemView(position);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }



    /**
     * Maps 1-based positions to slots. Anything else, 0 included, returns null, and every caller
     * in this class checks for that.
     */
    private ActionItemView getItemView(int position) {
        ActionItemView view = null;
        if (position == 1) {
            view = mItemView1;
        } else if (position == 2) {
            view = mItemView2;
        } else if (position == 3) {
            view = mItemView3;
        } else if (position == 4) {
            view = mItemView4;
        } else if (position == 5) {
            view = mItemView5;
        }
        return view;
    }



    /**
     * The visibility change is animated by ViewAnimationUtil rather than set directly.
     */
    public void show() {
        ViewAnimationUtil.show(this);
    }



    public void hide() {
        ViewAnimationUtil.hide(this);
    }



    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before it is dispatched.
        VdsAgent.onClick(this, v);
        // Slot 1 maps to onBottomOneClick and so on up to slot 5 and onBottomFiveClick. Clicks
        // that arrive before setOnBottomViewListener are dropped.
        switch (v.getId()) {
            case R.id.action_itemview_1:
                if (mListener != null) {
                    mListener.onBottomOneClick();
                }
                break;
            case R.id.action_itemview_2:
                if (mListener != null) {
                    mListener.onBottomTwoClick();
                }
                break;
            case R.id.action_itemview_3:
                if (mListener != null) {
                    mListener.onBottomThreeClick();
                }
                break;
            case R.id.action_itemview_4:
                if (mListener != null) {
                    mListener.onBottomFourClick();
                }
                break;
            case R.id.action_itemview_5:
                if (mListener != null) {
                    mListener.onBottomFiveClick();
                }
                break;
        }
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so taps in the gaps between items do not pass through to views
        // behind the bar.
        super.onTouchEvent(event);
        return true;
    }

}
