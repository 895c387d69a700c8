/*
 * Shows a bar of up to four equal-width action buttons, placed by 1-based position and reporting
 * the action code of each tapped button to one ActionListener. Two parallel arrays of length four
 * hold each slot's code and view, and each view's id is its slot index, so onClick maps the view
 * id straight back to its code. A COMM_MORE button opens a dialog with the extra actions when that
 * list is not empty. show and hide animate the whole bar.
 */
package com.brivanix.kuaiya.ws.component.view.actionView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.ws.component.view.actionView.more.MoreDialog;

import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.R;

import java.util.ArrayList;

public class ActionView extends FrameLayout implements View.OnClickListener {

    /**
     * The bar's fixed height; getHeightInPx converts it for callers that need pixels.
     */
    private final static int HEIGHT_IN_DP = 48;

    private LinearLayout mItemViewLayout;
    private ActionItemView[] mItemViewArray;
    private int[] mActionArray;
    private ActionListener mListener;
    private ArrayList<Integer> mMoreActionList;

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

    private void init(Context context, AttributeSet attrs) {
        FrameLayout.inflate(context, R.layout.view_action, this);
        mItemViewLayout = (LinearLayout) findViewById(R.id.layout_itemview);
        // Positions 1 to 4 map to indexes 0 to 3, and any other position throws
        // ArrayIndexOutOfBoundsException.
        mItemViewArray = new ActionItemView[4];
        mActionArray = new int[4];
    }

    private ActionItemView createItemView(int action) {
        ActionItemView view = new ActionItemView(getContext());
        view.setImageView(ActionItemResources.createIconStateList(action));
        view.setText(ActionItemResources.getTitleRes(action));
        view.setTextColorStateList(ActionItemResources.getTextColorRes(action));
        return view;
    }

    private LinearLayout.LayoutParams getItemViewLayoutParams() {
        // Zero width with weight 1 splits the row evenly among the items present, so three items
        // each take a third.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    // positions are 1-based; the item view id is its 0-based slot index
    private void removeItemView(int position) {
        // Removes the child at the slot index only when a child with that id exists, then clears
        // both arrays even if nothing was removed.
        if (mItemViewLayout.findViewById(position - 1) != null) {
            mItemViewLayout.removeViewAt(position - 1);
        }
        mActionArray[position - 1] = -1;
        mItemViewArray[position - 1] = null;
    }

    private void setEnabled(ActionItemView v, boolean enabled) {
        if (v != null) {
            v.setEnabled(enabled);
        }
    }

    private void showItemView(int position, boolean show) {
        ActionItemView v = mItemViewArray[position - 1];
        if (v != null) {
            v.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void showMoreDialog() {
        // The view's context must be an Activity, or the cast throws.
        MoreDialog.Builder builder = new MoreDialog.Builder((Activity) getContext());
        builder.setTitle(R.string.comm_select_action);
        builder.setActionList(mMoreActionList);
        builder.setListener(new ActionListener() {
            @Override
            public void onActionClick(int action) {
                // The dialog's choices go to the listener as they are, like a direct tap.
                if (mListener != null) {
                    mListener.onActionClick(action);
                }
            }
        });
        builder.show();
    }

    /**
     * Replaces whatever is in the slot. For example addItemView(2, COMM_DELETE) stores the code at
     * index 1, gives the view id 1 and inserts it as child 1. Slots must be filled in ascending
     * order, because addView throws when the index is larger than the current child count.
     */
    public void addItemView(int position, int action) {
        removeItemView(position);
        mActionArray[position - 1] = action;
        mItemViewArray[position - 1] = createItemView(action);
        mItemViewArray[position - 1].setId(position - 1);
        mItemViewArray[position - 1].setOnClickListener(this);
        mItemViewLayout.addView(mItemViewArray[position - 1], position - 1, getItemViewLayoutParams());
    }

    public ActionItemView getItemView(int position) {
        return mItemViewArray[position - 1];
    }

    public void hide() {
        FabAnimator.hide(this);
    }

    public void hideItemView(int position) {
        showItemView(position, false);
    }

    @Override
    public void onClick(View v) {
        // Works only for views added through addItemView, whose id is their slot index.
        int action = mActionArray[v.getId()];
        if (action == ActionItemResources.COMM_MORE) {
            // With no extra actions, COMM_MORE falls through and is reported to the listener like
            // any other code.
            if (mMoreActionList != null && !mMoreActionList.isEmpty()) {
                showMoreDialog();
                return;
            }
        }
        if (mListener != null) {
            mListener.onActionClick(action);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes all touches so taps between or behind the items do not reach views underneath.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Empty slots are null and are skipped by the helper.
        for (ActionItemView v : mItemViewArray) {
            setEnabled(v, enabled);
        }
    }

    public void setEnabled(boolean enabled, int position) {
        setEnabled(mItemViewArray[position - 1], enabled);
    }

    public void setMoreActionList(ArrayList<Integer> actionList) {
        // The list is kept by reference and read each time COMM_MORE is tapped.
        mMoreActionList = actionList;
    }

    public void setOnActionClickListener(ActionListener listener) {
        mListener = listener;
    }

    public void show() {
        FabAnimator.show(this);
    }

    public void showItemView(int position) {
        showItemView(position, true);
    }

    public static int getHeightInDp() {
        return HEIGHT_IN_DP;
    }

    public static int getHeightInPx() {
        return ScreenUtil.dpToPx(getHeightInDp());
    }
}
