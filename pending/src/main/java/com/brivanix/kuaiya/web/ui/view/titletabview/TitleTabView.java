/*
 * Presents up to three tab buttons, separated by lines, inside an inner layout whose width can be
 * set in pixels or dp. A click comes in through onClick, which moves the selection through the
 * select methods and then notifies the listener. selectButton and the selectX methods change the
 * selection without notifying. The selected tab is kept in mCurrentTabIndex as 0, 1 or 2, and
 * every query method reads only that field.
 */
package com.brivanix.kuaiya.web.ui.view.titletabview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.AttrResources;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TitleTabView extends LinearLayout implements View.OnClickListener {

    private Button mLeftButton;
    private View mLine1;
    private Button mMiddleButton;
    private View mLine2;
    private Button mRightButton;

    /**
     * Stays -1 until a tab is selected, so until then getCurrentTabIndex returns -1 and all three
     * isXSelected checks are false.
     */
    private int mCurrentTabIndex = -1;

    private LinearLayout mInnerLayout;

    private TitleTabViewListener mListener;

    /**
     * Pixel width of the inner layout; stays 0 when the view is built without attributes and
     * setWidthPx is never called.
     */
    private int mWidth;

    public TitleTabView(Context context) {
        this(context, null);
    }

    public TitleTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs);
    }

    /**
     * Each button reports its clicks to this view. With attributes, the three texts come from
     * indices 0 to 2 and the width from index 3. The width falls back to 168 dp when that
     * attribute is absent; getDimension returns pixels as a float and the cast drops the fraction.
     */
    private void init(Context context, AttributeSet attrs) {
        this.inflate(context, R.layout.view_titletab, this);

        this.mLeftButton = (Button) this.findViewById(R.id.button_left);
        this.mLeftButton.setOnClickListener(this);

        this.mLine1 = this.findViewById(R.id.view_line1);

        this.mMiddleButton = (Button) this.findViewById(R.id.button_middle);
        this.mMiddleButton.setOnClickListener(this);

        this.mLine2 = this.findViewById(R.id.view_line2);

        this.mRightButton = (Button) this.findViewById(R.id.button_right);
        this.mRightButton.setOnClickListener(this);

        this.mInnerLayout = (LinearLayout) this.findViewById(R.id.layout_inner);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrResources.StyleableAttrs.TitleTabView);

            int left = typedArray.getResourceId(0, -1);
            this.setLeftButtonText(left);

            int middle = typedArray.getResourceId(1, -1);
            this.setMiddleButtonText(middle);

            int right = typedArray.getResourceId(2, -1);
            this.setRightButtonText(right);

            this.mWidth = (int) typedArray.getDimension(3, DisplayUtils.dpToPx(168.0F));
            this.setWidthPx(this.mWidth);

            typedArray.recycle();
        }
    }

    public void setLeftButtonText(int textId) {
        if (textId > 0) {
            this.mLeftButton.setText(textId);
        }
    }

    /**
     * The middle button and the second line are made visible only here, and only for a positive
     * id; nothing in this view hides them again.
     */
    public void setMiddleButtonText(int textId) {
        if (textId > 0) {
            this.mMiddleButton.setText(textId);
            this.mMiddleButton.setVisibility(View.VISIBLE);
            this.mLine2.setVisibility(View.VISIBLE);
        }
    }

    public void setRightButtonText(int textId) {
        if (textId > 0) {
            this.mRightButton.setText(textId);
        }
    }

    /**
     * The cast expects the inner layout to carry LinearLayout params. Setting the params back
     * makes the next layout pass use the new width.
     */
    public void setWidthPx(int width) {
        this.mWidth = width;
        LayoutParams layoutParams = (LayoutParams) this.mInnerLayout.getLayoutParams();
        layoutParams.width = this.mWidth;
        this.mInnerLayout.setLayoutParams(layoutParams);
    }

    public void setWidthDp(int width) {
        this.setWidthPx(DisplayUtils.dpToPx(width));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each case acts only when the clicked tab is not already current, so repeated clicks on
        // the selected tab do nothing and the listener hears only of changes. For example, with
        // index 1, clicking the right button selects it, sets the index to 2 and calls onRightTab.
        switch (v.getId()) {
            case R.id.button_left:
                if (this.mCurrentTabIndex != 0) {
                    this.selectLeftButton();

                    if (this.mListener != null) {
                        this.mListener.onLeftTab();
                    }
                }
                break;
            case R.id.button_middle:
                if (this.mCurrentTabIndex != 1) {
                    this.selectMiddleButton();

                    if (this.mListener != null) {
                        this.mListener.onMiddleTab();
                    }
                }
                break;
            case R.id.button_right:
                if (this.mCurrentTabIndex != 2) {
                    this.selectRightButton();

                    if (this.mListener != null) {
                        this.mListener.onRightTab();
                    }
                }
                break;
        }
    }

    /**
     * Selects a tab from code without calling the listener; positions other than 0, 1 and 2 change
     * nothing.
     */
    public void selectButton(int position) {
        if (position == 0) {
            this.selectLeftButton();
        } else if (position == 1) {
            this.selectMiddleButton();
        } else if (position == 2) {
            this.selectRightButton();
        }
    }

    /**
     * Clearing all three buttons before marking the chosen one leaves exactly one selected;
     * clearing afterwards would unmark it again.
     */
    public void selectLeftButton() {
        this.mCurrentTabIndex = 0;

        this.disSelectAllButton();
        this.mLeftButton.setSelected(true);
    }

    public void selectMiddleButton() {
        this.mCurrentTabIndex = 1;

        this.disSelectAllButton();
        this.mMiddleButton.setSelected(true);
    }

    public void selectRightButton() {
        this.mCurrentTabIndex = 2;

        this.disSelectAllButton();
        this.mRightButton.setSelected(true);
    }

    private void disSelectAllButton() {
        this.mLeftButton.setSelected(false);
        this.mMiddleButton.setSelected(false);
        this.mRightButton.setSelected(false);
    }

    /**
     * Converts the stored pixel width back through DisplayUtils, so the result follows the value
     * set last, or the 0 of an unset width.
     */
    public int getWidthInDp() {
        return DisplayUtils.pxToDp(this.mWidth);
    }

    public int getWidthInPx() {
        return this.mWidth;
    }

    public void setOnTitleTabViewListener(TitleTabViewListener listener) {
        this.mListener = listener;
    }

    public int getCurrentTabIndex() {
        return this.mCurrentTabIndex;
    }

    public boolean isLeftSelected() {
        return this.mCurrentTabIndex == 0;
    }

    public boolean isMiddleSelected() {
        return this.mCurrentTabIndex == 1;
    }

    public boolean isRightSelected() {
        return this.mCurrentTabIndex == 2;
    }

}
