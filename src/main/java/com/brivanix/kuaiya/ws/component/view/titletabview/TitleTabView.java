/*
 * A three-segment tab bar: it inflates left, middle and right text buttons, divided by two line
 * views, inside an inner layout whose width this class sets. Construction first styles everything
 * by theme type. It then picks the edge backgrounds for the outer buttons by layout direction, and
 * last reads XML attributes for the button texts and the inner width. A click goes through
 * onClick, which marks the tapped button selected, stores its index in mCurrentTabIndex and
 * notifies the listener. Selecting in code through selectButton or the select methods updates the
 * same state but never calls the listener.
 */
package com.brivanix.kuaiya.ws.component.view.titletabview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import ui.resources.drawable.DrawableIds;
import lib.ws.component.base.res.ThemeManager;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.layout.RtlUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

/**
 * 页面的tab, 3个button
 */

public class TitleTabView extends FrameLayout implements View.OnClickListener {

    //inner view
    private TextView mLeftTextView;
    private View mLine1;
    private TextView mMiddleTextView;
    private View mLine2;
    private TextView mRightTextView;
    private LinearLayout mInnerLayout;

    private TitleTabViewListener mListener;

    /**
     * Width last applied to the inner layout, in pixels; it stays 0 until XML attributes are read
     * or a width setter runs.
     */
    private int mWidth;

    /**
     * Selected tab: 0 left, 1 middle, 2 right. The start value of -1 matches no tab, so the first
     * click on any button goes through.
     */
    private int mCurrentTabIndex = -1;

    public TitleTabView(Context context) {
        this(context, null);
    }

    public TitleTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_titletab, this);


        mLeftTextView = findViewById(R.id.textview_left);
        mLeftTextView.setOnClickListener(this);
        mLine1 = findViewById(R.id.view_line1);
        mMiddleTextView = findViewById(R.id.textview_middle);
        mMiddleTextView.setOnClickListener(this);
        mLine2 = findViewById(R.id.view_line2);
        mRightTextView = findViewById(R.id.textview_right);
        mRightTextView.setOnClickListener(this);

        mInnerLayout = findViewById(R.id.layout_inner);

        // updateStyle runs before the direction block, so the edge backgrounds chosen below
        // replace the ones it set on the left and right buttons.
        updateStyle();

        // theme type: 1 blue, 2 pink, 3 fz
        if (RtlUtils.isRtl()) {
            // In right-to-left layouts the left view appears on the visual right, so it gets the
            // right-edge drawable and the right view gets the left-edge one. Theme types other
            // than 1 to 3 use the plain drawables.
            if (ThemeManager.getThemeType() == 1) {
                mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_blue_bg);
                mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_blue_bg);
            } else if (ThemeManager.getThemeType() == 2) {
                mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_pink_bg);
                mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_pink_bg);
            } else if (ThemeManager.getThemeType() == 3) {
                mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_fz_bg);
                mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_fz_bg);
            } else {
                mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_bg);
                mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_bg);
            }
        } else {
            // In left-to-right layouts each side keeps its own edge drawable. For types 1 to 3
            // this repeats what updateStyle chose and adds the plain pair for other types.
            if (ThemeManager.getThemeType() == 1) {
                mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_blue_bg);
                mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_blue_bg);
            } else if (ThemeManager.getThemeType() == 2) {
                mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_pink_bg);
                mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_pink_bg);
            }else if (ThemeManager.getThemeType() == 3) {
                mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_fz_bg);
                mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_fz_bg);
            } else {
                mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_bg);
                mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_bg);
            }
        }

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleTabView);
            int count = attributes.getIndexCount();

            // The 168 dp default is set only on this path. When attrs is null, setWidthPx is not
            // called and the inner layout keeps the width from the layout file.
            mWidth = ScreenUtil.dpToPx(168);
            int leftId = -1;
            int middleId = -1;
            int rightId = -1;

            for (int i = 0; i < count; i++) {
                int indexId = attributes.getIndex(i);

                if (indexId == R.styleable.TitleTabView_titletabview_left_button) {
                    leftId = attributes.getResourceId(indexId, -1);
                } else if (indexId == R.styleable.TitleTabView_titletabview_middle_button) {
                    middleId = attributes.getResourceId(indexId, -1);
                } else if (indexId == R.styleable.TitleTabView_titletabview_right_button) {
                    rightId = attributes.getResourceId(indexId, -1);
                } else if (indexId == R.styleable.TitleTabView_titletabview_width) {
                    // getDimension yields pixels as a float and the cast truncates, e.g. 150.7
                    // becomes 150.
                    mWidth = (int) attributes.getDimension(indexId, mWidth);
                }
            }
            attributes.recycle();
            // Text ids still at -1 are skipped by the setters. A valid middle id also makes the
            // middle button and its divider visible.
            setLeftButtonText(leftId);
            setMiddleButtonText(middleId);
            setRightButtonText(rightId);
            setWidthPx(mWidth);
        }
    }

    /**
     * Applies theme colors to the inner background, the three buttons' backgrounds and text
     * colors, and the two dividers. Types 1 and 2 both use the blue inner background. Type 3
     * leaves the inner background as inflated, and any other type changes nothing here.
     */
    private void updateStyle() {
        if (ThemeManager.getThemeType() == 1) {
            mInnerLayout.setBackgroundResource(DrawableIds.titletabview_layout_inner_blue_bg);

            mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_blue_bg);
            mLeftTextView.setTextColor(ResourceUtil.getColorStateList(R.color.titletabview_textcolor_white));
            mLine1.setBackgroundColor(ResourceUtil.getColor(R.color.blue_700));

            mMiddleTextView.setBackgroundResource(DrawableIds.titletabview_tab_middle_blue_bg);
            mMiddleTextView.setTextColor(ResourceUtil.getColorStateList(R.color.titletabview_textcolor_white));
            mLine2.setBackgroundColor(ResourceUtil.getColor(R.color.blue_700));

            mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_blue_bg);
            mRightTextView.setTextColor(ResourceUtil.getColorStateList(R.color.titletabview_textcolor_white));
        } else if (ThemeManager.getThemeType() == 2) {
            mInnerLayout.setBackgroundResource(DrawableIds.titletabview_layout_inner_blue_bg);

            mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_pink_bg);
            mLeftTextView.setTextColor(ResourceUtil.getColorStateList(R.color.titletabview_textcolor_white));
            mLine1.setBackgroundColor(ResourceUtil.getColor(R.color.pink_A700));

            mMiddleTextView.setBackgroundResource(DrawableIds.titletabview_tab_middle_pink_bg);
            mMiddleTextView.setTextColor(ResourceUtil.getColorStateList(R.color.titletabview_textcolor_white));
            mLine2.setBackgroundColor(ResourceUtil.getColor(R.color.pink_A700));

            mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_pink_bg);
            mRightTextView.setTextColor(ResourceUtil.getColorStateList(R.color.titletabview_textcolor_white));
        } else if (ThemeManager.getThemeType() == 3) {
            mLeftTextView.setBackgroundResource(DrawableIds.titletabview_tab_left_fz_bg);
            mLeftTextView.setTextColor(ResourceUtil.getColorStateList(R.color.titletabview_textcolor_white));
            mLine1.setBackgroundColor(ResourceUtil.getColor(R.color.blue_100));

            mMiddleTextView.setBackgroundResource(DrawableIds.titletabview_tab_middle_fz_bg);
            mMiddleTextView.setTextColor(ResourceUtil.getColorStateList(R.color.titletabview_textcolor_white));
            mLine2.setBackgroundColor(ResourceUtil.getColor(R.color.blue_100));

            mRightTextView.setBackgroundResource(DrawableIds.titletabview_tab_right_fz_bg);
            mRightTextView.setTextColor(ResourceUtil.getColorStateList(R.color.titletabview_textcolor_white));
        }
    }

    /**
     * Converts dp to px through ScreenUtil and delegates, so both width setters store and apply
     * the width in the same way.
     */
    public void setWidthDp(int dp) {
        setWidthPx(ScreenUtil.dpToPx(dp));
    }

    /**
     * The params are cast to FrameLayout.LayoutParams, so the inner layout must sit in a
     * FrameLayout parent. Reassigning them with setLayoutParams makes the new width take effect on
     * the next layout pass.
     */
    public void setWidthPx(int px) {
        mWidth = px;

        FrameLayout.LayoutParams layoutParams = (LayoutParams) mInnerLayout.getLayoutParams();
        layoutParams.width = mWidth;
        mInnerLayout.setLayoutParams(layoutParams);
    }

    public int getWidthInDp() {
        return ScreenUtil.pxToDp(mWidth);
    }

    public int getWidthInPx() {
        return mWidth;
    }

    public void setLeftButtonText(int resId) {
        if (resId > 0) {
            mLeftTextView.setText(resId);
        }
    }

    /**
     * Only this text setter changes visibility. A positive id shows the middle button and the
     * second divider; a non-positive id leaves both as they are.
     */
    public void setMiddleButtonText(int resId) {
        if (resId > 0) {
            mMiddleTextView.setText(resId);
            mMiddleTextView.setVisibility(View.VISIBLE);
            mLine2.setVisibility(View.VISIBLE);
        }
    }

    public void setRightButtonText(int resId) {
        if (resId > 0) {
            mRightTextView.setText(resId);
        }
    }

    /**
     * Holds a single listener; a later call replaces it, and null stops callbacks because onClick
     * checks for it.
     */
    public void setOnTitleTabViewListener(TitleTabViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textview_left) {
            if (mCurrentTabIndex == 0) {
                return;
            }
            selectLeftButton();

            if (mListener != null) {
                mListener.onLeftTab();
            }
        } else if (v.getId() == R.id.textview_middle) {
            if (mCurrentTabIndex == 1) {
                return;
            }
            selectMiddleButton();

            if (mListener != null) {
                mListener.onMiddleTab();
            }
        } else if (v.getId() == R.id.textview_right) {
            if (mCurrentTabIndex == 2) {
                return;
            }
            selectRightButton();

            if (mListener != null) {
                mListener.onRightTab();
            }
        }
    }

    /**
     * Clears all three buttons first, so after any select method exactly one button is in the
     * selected state.
     */
    private void disSelectAllButton() {
        mLeftTextView.setSelected(false);
        mMiddleTextView.setSelected(false);
        mRightTextView.setSelected(false);
    }

    /**
     * These checks read only mCurrentTabIndex, so all three return false until some tab has been
     * selected.
     */
    public boolean isLeftSelected() {
        return mCurrentTabIndex == 0;
    }

    public boolean isMiddleSelected() {
        return mCurrentTabIndex == 1;
    }

    public boolean isRightSelected() {
        return mCurrentTabIndex == 2;
    }

    public int getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    /**
     * Indexes outside 0 to 2 are ignored and leave the selection unchanged. Unlike onClick, this
     * neither skips reselecting the current tab nor notifies the listener.
     */
    public void selectButton(int index) {
        if (index == 0) {
            selectLeftButton();
        } else if (index == 1) {
            selectMiddleButton();
        } else if (index == 2) {
            selectRightButton();
        }
    }

    /**
     * Each select method records the index, clears every button and marks one. Callers can use
     * them to set a starting tab without triggering a callback.
     */
    public void selectLeftButton() {
        mCurrentTabIndex = 0;

        disSelectAllButton();
        mLeftTextView.setSelected(true);
    }

    public void selectMiddleButton() {
        mCurrentTabIndex = 1;

        disSelectAllButton();
        mMiddleTextView.setSelected(true);
    }

    public void selectRightButton() {
        mCurrentTabIndex = 2;

        disSelectAllButton();
        mRightTextView.setSelected(true);
    }
}
