/*
 * Builds a title bar by inflating one layout that holds a title and subtitle, optional left
 * controls (a text button with an arrow, an image, a select image) and optional right controls (a
 * button, outer and inner images, a select image), then configures them from XML attributes and
 * public setters. Clicks on the wired children go through onClick to a single TitleViewListener as
 * onLeft, onRight or onRightInner. The first measure pass after the title layout has a width calls
 * doTuningTitle, which reads the widths of the visible side controls and sets the title layout's
 * margins and width so the title is not covered. tuningTitle repeats that after 100 ms, and the
 * tab-view tuning methods poll every 50 ms until a side button has a width, then narrow it. Fade
 * animations change alpha and clickability but not visibility.
 */
package com.brivanix.kuaiya.web.ui.view.titleview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.AttrResources.StyleableAttrs;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtils;
import com.brivanix.kuaiya.web.ui.view.titletabview.TitleTabView;
import com.brivanix.kuaiya.web.util.helper.ResourceUtil;
import com.brivanix.kuaiya.web.util.helper.ViewAnimationUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Every touch that reaches this view is consumed by onTouchEvent. Layout decisions read
 * getVisibility() and getWidth() of the children, so results depend on the bar having been laid
 * out.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {
    /**
     * 标题栏左边位置
     */
    private LinearLayout mTitleLayout;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private View mLeftButtonLayout;
    private ImageView mLeftArrowImageView;
    private TextView mLeftButtonTextView;
    private ImageView mLeftImageView;
    private ImageView mLeftBadgeImageView;
    private ImageView mLeftSelectImageView;
    /**
     * Set when attribute 9 supplies a left image or setLeftImageView is called, and cleared by
     * setLeftButtonText. It is independent of the image's real visibility. showLeft, animOutLeft
     * and animInLeft use it to choose which left child to act on.
     */
    private boolean mHasLeftImageView;
    /**
     * Changed only by showLeftSelectImageView. showLeft consults it only when mHasLeftImageView is
     * false.
     */
    private boolean mHasLeftSelectImageView;


    /**
     * 标题栏右边位置
     */
    private Button mRightButton;
    private ImageView mRightImageView;
    private ImageView mRightInnerImageView;
    private ImageView mRightBadgeImageView;
    private ImageView mRightSelectImageView;

    private View mBottomShadow;

    /**
     * 8 dp in pixels. It is added twice to each side width, used as the small gap when the title
     * overflows, and subtracted again when a side button is narrowed.
     */
    private int mHorizontalMargin;

    /**
     * Static and not final. It is read only by the two static getters below, which expose it in dp
     * and in pixels.
     */
    private static int HEIGHT_IN_DP = 50;

    private TitleViewListener mListener;

    /**
     * One-shot guard so onMeasure triggers doTuningTitle at most once per view. Later adjustments
     * must come from tuningTitle.
     */
    private boolean mHasTuningTitle;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors end here with a null AttributeSet and/or a 0 style
     * attribute.
     */
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHorizontalMargin = DisplayUtils.dpToPx(8.0F);
        init(context, attrs);
    }

    public static int getHeightInDp() {
        return HEIGHT_IN_DP;
    }

    public static int getHeightInPx() {
        return DisplayUtils.dpToPx(HEIGHT_IN_DP);
    }

    /**
     * Inflates view_title directly into this RelativeLayout, looks up the children and registers
     * this view as their click listener. The badges, arrow and text views get no listener.
     * Attribute handling follows and only overrides defaults from the inflated layout.
     */
    private void init(Context context, AttributeSet attrs) {

        inflate(context, R.layout.view_title, this);

        mTitleLayout = (LinearLayout) findViewById(R.id.layout_title);

        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mSubTitleTextView = (TextView) findViewById(R.id.textview_subtitle);

        mLeftButtonLayout = findViewById(R.id.layout_leftbutton);
        mLeftButtonLayout.setOnClickListener(this);

        mLeftButtonTextView = (TextView) findViewById(R.id.textview_leftbutton);

        mLeftArrowImageView = (ImageView) findViewById(R.id.imageview_leftarrow);

        mLeftImageView = (ImageView) findViewById(R.id.imageview_left);
        mLeftImageView.setOnClickListener(this);
        mLeftBadgeImageView = (ImageView) findViewById(R.id.imageview_left_badge);

        mLeftSelectImageView = (ImageView) findViewById(R.id.imageview_left_select);
        mLeftSelectImageView.setOnClickListener(this);

        mRightButton = (Button) findViewById(R.id.button_right);
        mRightButton.setOnClickListener(this);
        mRightImageView = (ImageView) findViewById(R.id.imageview_right);
        mRightImageView.setOnClickListener(this);
        mRightInnerImageView = (ImageView) findViewById(R.id.imageview_right_inner);
        mRightInnerImageView.setOnClickListener(this);
        mRightBadgeImageView = (ImageView) findViewById(R.id.imageview_right_badge);
        mRightSelectImageView = (ImageView) findViewById(R.id.imageview_right_select);
        mRightSelectImageView.setOnClickListener(this);

        mBottomShadow = findViewById(R.id.view_title_shadow);


        // With the one-argument constructor attrs is null, so nothing below runs. The shadow and
        // every child then keep the visibility set in the inflated layout.
        if (attrs != null) {
            // The indices 0 to 20 below are positions in StyleableAttrs.TitleView. Reordering that
            // array changes which setting each index reads.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TitleView);

            //*********************************标题栏Title部分*********************************************
            int titleID = typedArray.getResourceId(0, -1);
            // getResourceId returns the -1 default when the attribute is absent or is not a
            // resource reference, so the > 0 test skips both. The colors at indices 1, 3, 6 and 13
            // must therefore be color resources, not literal color values.
            if (titleID > 0) {
                mTitleTextView.setText(titleID);
            }
            int titleColor = typedArray.getResourceId(1, -1);
            if (titleColor > 0) {
                mTitleTextView.setTextColor(ResourceUtil.getColor(titleColor));
            }
            int titleSubID = typedArray.getResourceId(2, -1);
            if (titleSubID > 0) {
                mSubTitleTextView.setText(titleSubID);
                // The subtitle is made visible only when a subtitle attribute is present.
                // Otherwise it keeps its inflated visibility.
                mSubTitleTextView.setVisibility(View.VISIBLE);
            }
            int titleSubColor = typedArray.getResourceId(3, -1);
            if (titleSubColor > 0) {
                mSubTitleTextView.setTextColor(ResourceUtil.getColor(titleSubColor));
            }

            //*********************************标题栏左边位置********************************************
            int leftButtonText = typedArray.getResourceId(4, -1);
            // The left button layout is shown only when it has text. Indices 8 (arrow shown,
            // default true) and 7 (arrow icon) are read only inside this branch, so they have no
            // effect without text.
            if (leftButtonText > 0) {
                mLeftButtonTextView.setText(leftButtonText);
                mLeftButtonLayout.setVisibility(View.VISIBLE);
                showLeftIcon(typedArray.getBoolean(8, true));

                int leftArrowIcon = typedArray.getResourceId(7, -1);
                if (leftArrowIcon > 0) {
                    mLeftArrowImageView.setImageResource(leftArrowIcon);
                }
            }
            // Background and text color are applied even when no left button text was given, so
            // they also style a layout shown later by setLeftButtonText.
            int leftButtonBackground = typedArray.getResourceId(5, -1);
            if (leftButtonBackground > 0) {
                mLeftButtonLayout.setBackgroundResource(leftButtonBackground);
            }
            int leftTextColor = typedArray.getResourceId(6, -1);
            if (leftTextColor > 0) {
                mLeftButtonTextView.setTextColor(ResourceUtil.getColor(leftTextColor));
            }

            //*********************************标题栏左边Image位置********************************************
            int leftImageView = typedArray.getResourceId(9, -1);
            // Besides showing the image, this sets mHasLeftImageView, so showLeft and the left
            // animations target the image instead of the button layout.
            if (leftImageView > 0) {
                mLeftImageView.setVisibility(View.VISIBLE);
                mLeftImageView.setImageResource(leftImageView);
                mHasLeftImageView = true;
            }
            int leftImageViewBackground = typedArray.getResourceId(10, -1);
            if (leftImageViewBackground > 0) {
                mLeftImageView.setBackgroundResource(leftImageViewBackground);
            }

            //*********************************标题栏右边Button位置********************************************
            int rightButtonText = typedArray.getResourceId(11, -1);
            if (rightButtonText > 0) {
                mRightButton.setText(rightButtonText);
                mRightButton.setVisibility(View.VISIBLE);
            }
            int rightButtonBackground = typedArray.getResourceId(12, -1);
            if (rightButtonBackground > 0) {
                mRightButton.setBackgroundResource(rightButtonBackground);
            }
            int rightTextColor = typedArray.getResourceId(13, -1);
            if (rightTextColor > 0) {
                mRightButton.setTextColor(ResourceUtil.getColor(rightTextColor));
            }

            //*********************************标题栏右边ImageView(外侧)位置********************************************
            int rightImageView = typedArray.getResourceId(14, -1);
            // Outer and inner right images follow the same pattern: a present icon also makes the
            // view visible, and the backgrounds are applied independently.
            if (rightImageView > 0) {
                mRightImageView.setVisibility(View.VISIBLE);
                mRightImageView.setImageResource(rightImageView);
            }
            int rightImageViewBackground = typedArray.getResourceId(15, -1);
            if (rightImageViewBackground > 0) {
                mRightImageView.setBackgroundResource(rightImageViewBackground);
            }

            //*********************************标题栏右边ImageView(内侧)位置********************************************
            int rightInnerImageView = typedArray.getResourceId(16, -1);
            if (rightInnerImageView > 0) {
                mRightInnerImageView.setVisibility(View.VISIBLE);
                mRightInnerImageView.setImageResource(rightInnerImageView);
            }
            int rightInnerImageViewBackground = typedArray.getResourceId(17, -1);
            if (rightInnerImageViewBackground > 0) {
                mRightInnerImageView.setBackgroundResource(rightInnerImageViewBackground);
            }

            //*********************************标题栏背景********************************************
            int titleBackground = typedArray.getResourceId(18, -1);
            if (titleBackground > 0) {
                mTitleLayout.setBackgroundResource(titleBackground);
            }

            //*********************************标题栏下方阴影********************************************
            boolean bottomShadowVisible = typedArray.getBoolean(19, true);
            mBottomShadow.setVisibility(bottomShadowVisible ? View.VISIBLE : View.GONE);

            int bottomShadowBackgrond = typedArray.getResourceId(20, -1);
            if (bottomShadowBackgrond > 0) {
                mBottomShadow.setBackgroundResource(bottomShadowBackgrond);
            }

            // Recycled only after the last read at index 20. Reading after this line is not
            // allowed by TypedArray.
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTitleLayout.getWidth() > 0 && !mHasTuningTitle) {
            mHasTuningTitle = true;
            doTuningTitle();
        }
    }

    /**
     * 调整标题栏宽度，防止标题被覆盖
     */
    public void tuningTitle() {
        /** 延迟100ms后再调整宽度 */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doTuningTitle();
            }
        }, 100);
    }

    /**
     * Example: screen width 1080, leftWidth 200, rightWidth 150. With titleWidth 500, 500 <= 1080
     * - 2*200 = 680, so both margins become 200 and the title stays centered. With titleWidth 700
     * the test fails, so the margins become 200 and 150 and the title only avoids the controls.
     */
    private void doTuningTitle() {
        boolean hasLeft = hasLeft();
        boolean hasRight = hasRight();
        int leftWidth = getLeftWidth();
        int rightWidth = getRightWidth();
        final int titleWidth = getTitleWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
        // addRule with 0 removes ALIGN_PARENT_RIGHT, undoing what the right-only overflow branch
        // of an earlier run may have added. Every branch then starts from left alignment.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        if (hasLeft && hasRight) {
            // The larger side width is used for both margins so the title area stays symmetric
            // about the screen center.
            int margin = leftWidth > rightWidth ? leftWidth : rightWidth;
            // The comparison is against the full screen width from DisplayUtils, not this view's
            // own width.
            if (titleWidth <= DisplayUtils.getScreenSize().width - margin * 2) {
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
            } else {
                layoutParams.leftMargin = leftWidth;
                layoutParams.rightMargin = rightWidth;
            }

            layoutParams.width = LayoutParams.MATCH_PARENT;

        } else if (hasLeft) {
            // Only a left control: mirrored margins when the title fits. Otherwise the title wraps
            // its content just right of the left control, keeping mHorizontalMargin from the right
            // edge.
            if (titleWidth <= DisplayUtils.getScreenSize().width - leftWidth * 2) {
                layoutParams.leftMargin = leftWidth;
                layoutParams.rightMargin = leftWidth;
                layoutParams.width = LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.leftMargin = leftWidth;
                layoutParams.rightMargin = mHorizontalMargin;
                layoutParams.width = LayoutParams.WRAP_CONTENT;
            }
        } else if (hasRight) {
            // Only a right control: mirrored margins when the title fits. Otherwise the title
            // wraps its content and is pinned to the parent's right with rightWidth as margin, so
            // it sits just left of the right control.
            if (titleWidth <= DisplayUtils.getScreenSize().width - rightWidth * 2) {
                layoutParams.leftMargin = rightWidth;
                layoutParams.rightMargin = rightWidth;
                layoutParams.width = LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.leftMargin = mHorizontalMargin;
                layoutParams.rightMargin = rightWidth;
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                // This rule stays on the shared layout params until it is cleared at the start of
                // the next tuning.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            // No side controls: the title spans the bar, keeping mHorizontalMargin on each side.
            layoutParams.leftMargin = mHorizontalMargin;
            layoutParams.rightMargin = mHorizontalMargin;
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }

        mTitleLayout.setLayoutParams(layoutParams);
    }

    /**
     * The wider of the title and subtitle widths is used. Both are 0 before layout, which makes
     * every fit test in doTuningTitle pass.
     */
    private int getTitleWidth() {
        int title = mTitleTextView.getWidth();
        int subTitle = mSubTitleTextView.getWidth();
        int width = 0;
        if (title > subTitle) {
            width = title;
        } else {
            width = subTitle;
        }
        return width;
    }


    /**************************左侧的部分**************************/

    private boolean hasLeftButtonLayout() {
        return mLeftButtonLayout.getVisibility() == VISIBLE;
    }

    private boolean hasLeftImageView() {
        return mLeftImageView.getVisibility() == VISIBLE;
    }

    private boolean hasLeftSelectImageView() {
        return mLeftSelectImageView.getVisibility() == VISIBLE;
    }

    /**
     * A side counts only when one of its children is exactly VISIBLE. An INVISIBLE child still
     * takes space but is ignored here.
     */
    private boolean hasLeft() {
        return hasLeftButtonLayout() || hasLeftImageView() || hasLeftSelectImageView();
    }

    /**
     * Only one left child is measured, by priority: button layout, then image, then select image.
     * Example: a 120 px button with mHorizontalMargin 24 px gives 120 + 48 = 168.
     */
    private int getLeftWidth() {
        int width = 0;
        if (hasLeft()) {
            if (hasLeftButtonLayout()) {
                width = mLeftButtonLayout.getWidth();
            } else if (hasLeftImageView()) {
                width = mLeftImageView.getWidth();
            } else if (hasLeftSelectImageView()) {
                width = mLeftSelectImageView.getWidth();
            }
            width += mHorizontalMargin * 2;
        }
        return width;
    }


    /**************************右侧的部分**************************/

    private boolean hasRightButton() {
        return mRightButton.getVisibility() == VISIBLE;
    }

    private boolean hasRightImageView() {
        return mRightImageView.getVisibility() == VISIBLE;
    }

    private boolean hasRightInnerImageView() {
        return mRightInnerImageView.getVisibility() == VISIBLE;
    }

    private boolean hasRightSelectImageView() {
        return mRightSelectImageView.getVisibility() == VISIBLE;
    }

    private boolean hasRight() {
        return hasRightButton() || hasRightImageView() || hasRightInnerImageView() || hasRightSelectImageView();
    }

    /**
     * Priority is button, then outer image (plus the inner one if also visible), then select
     * image, then inner image alone. Example: outer 96 px, inner 96 px, margin 24 px gives 96 + 96
     * + 24 + 48 = 264.
     */
    private int getRightWidth() {
        int width = 0;
        if (hasRight()) {
            if (hasRightButton()) {
                width = mRightButton.getWidth();
            } else if (hasRightImageView()) {
                width = mRightImageView.getWidth();
                // Alongside a visible outer image, the inner image adds one extra margin between
                // the two.
                if (hasRightInnerImageView()) {
                    width += mRightInnerImageView.getWidth();
                    width += mHorizontalMargin;
                }
            } else if (hasRightSelectImageView()) {
                width = mRightSelectImageView.getWidth();
            } else if (hasRightInnerImageView()) {
                width = mRightInnerImageView.getWidth();
            }
            width += mHorizontalMargin * 2;
        }
        return width;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Passes the click to VdsAgent before dispatching it by id.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.imageview_left:
            case R.id.layout_leftbutton:
            case R.id.imageview_left_select:
                // Listener exceptions are caught and printed, so a failing callback never leaves
                // onClick. A null listener makes the click a no-op.
                try {
                    if (mListener != null) {
                        mListener.onLeft();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageview_right:
            case R.id.imageview_right_select:
            case R.id.button_right:
                try {
                    if (mListener != null) {
                        mListener.onRight();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageview_right_inner:
                try {
                    if (mListener != null) {
                        mListener.onRightInner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Always returns true after the default handling, so touches on empty parts of the bar are
     * consumed and do not reach views behind it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**************************标题的部分**************************/

    public void setTitle(int titleID) {
        mTitleTextView.setText(titleID);
    }

    public void setTitle(String text) {
        mTitleTextView.setText(text);
    }

    /**
     * INVISIBLE keeps the title's space in the layout, while showSubTitle uses GONE and collapses
     * the subtitle.
     */
    public void showTitle(boolean visible) {
        mTitleTextView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setSubTitle(String text) {
        mSubTitleTextView.setText(text);
    }

    public void setSubTitle(int text) {
        mSubTitleTextView.setText(text);
    }

    public void showSubTitle(boolean visible) {
        mSubTitleTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**************************回调的部分**************************/

    public void setOnTitleViewListener(TitleViewListener listener) {
        mListener = listener;
    }

    /**************************左侧的部分**************************/

    public void showLeft(boolean visible) {
        if (mHasLeftImageView) {
            mLeftImageView.setVisibility(visible ? VISIBLE : INVISIBLE);
        } else if (mHasLeftSelectImageView) {
            mLeftSelectImageView.setVisibility(visible ? VISIBLE : INVISIBLE);
        } else {
            mLeftButtonLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Resolves the text through ResourceUtil.getString and then follows the String overload.
     */
    public void setLeftButtonText(int text) {
        setLeftButtonText(ResourceUtil.getString(text));
    }

    /**
     * Switches the left side to button mode: shows the layout, removes the image and clears
     * mHasLeftImageView. The select image and its flag are left as they are.
     */
    public void setLeftButtonText(String text) {
        mLeftButtonTextView.setText(text);
        mLeftButtonLayout.setVisibility(VISIBLE);
        mLeftImageView.setVisibility(GONE);
        mHasLeftImageView = false;
    }

    /**
     * Reuses setLeftButtonText, then replaces its background and text color with the red style and
     * a white color state list.
     */
    public void setLeftRedButton(int text) {
        setLeftButtonText(text);
        mLeftButtonLayout.setBackgroundResource(R.drawable.titleview_button_red_bg);
        mLeftButtonTextView.setTextColor(getResources().getColorStateList(R.color.titleview_white_textcolor));
    }

    /**
     * Resolves the string through getResources() rather than ResourceUtil as
     * setLeftButtonText(int) does. Both then reach setLeftButtonText(String).
     */
    public void setLeftBlueButton(int text) {
        setLeftBlueButton(getResources().getString(text));
    }

    public void setLeftBlueButton(String text) {
        setLeftButtonText(text);
        mLeftButtonLayout.setBackgroundResource(R.drawable.titleview_button_blue_bg);
        mLeftButtonTextView.setTextColor(getResources().getColorStateList(R.color.titleview_white_textcolor));
    }

    public void setLeftButtonEnable(boolean enable) {
        mLeftButtonLayout.setEnabled(enable);
        mLeftButtonTextView.setEnabled(enable);
    }

    /**
     * The text view is toggled together with its layout, so showing again also restores text
     * hidden by a direct GONE.
     */
    public void showLeftButton(boolean visible) {
        mLeftButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mLeftButtonTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Returns 0 without margins when the layout has no width yet, which the tab-view tuning uses
     * to detect that layout has not happened. Otherwise both side margins are included.
     */
    private int getLeftButtonLayoutWidth() {
        int width = 0;
        width = mLeftButtonLayout.getWidth();
        if(width==0) {
            return width;
        }
        return width + mHorizontalMargin * 2;
    }

    /**
     * While the width reads 0 this reposts itself every 50 ms on a new Handler. Example: screen
     * 1080, tab 600 gives shouldLeftWidth = 240; a measured 300 exceeds it, so the layout is set
     * to 240 - 2*24 = 192 px with a 24 px margin.
     */
    public void tuningLeftButtonLayoutWithTabView(final TitleTabView tabView) {
        try {
            int leftButtonLayoutWidth = getLeftButtonLayoutWidth();
            if(leftButtonLayoutWidth==0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tuningLeftButtonLayoutWithTabView(tabView);
                    }
                }, 50);
            } else {
                /** 左侧LeftButtonLayout宽度超过（屏幕宽度 - tabView宽度）/ 2 时，
                 * 调整左侧LeftButtonLayout的宽度
                 */
                int shouldLeftWidth = (DisplayUtils.getScreenSize().width - tabView.getWidthInPx()) / 2;
                if (leftButtonLayoutWidth > shouldLeftWidth) {
                    setLeftButtonLayoutWidth(shouldLeftWidth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The width passed in includes both margins, so they are subtracted before it is applied to
     * the layout itself.
     */
    private void setLeftButtonLayoutWidth(int width) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftButtonLayout.getLayoutParams();
        layoutParams.width = width - mHorizontalMargin * 2;
        mLeftButtonLayout.setLayoutParams(layoutParams);
    }

    public void setLeftButtonTextColor(int color) {
        mLeftButtonTextView.setTextColor(color);
    }

    /**
     * Uses the paint's fake bold flag, not a bold typeface.
     */
    public void setLeftButtonBoldText() {
        mLeftButtonTextView.getPaint().setFakeBoldText(true);
    }

    public void setLeftButtonEms(int size) {
        mLeftButtonTextView.setEms(size);
    }

    /**
     * Sets the image and the flag without changing visibility. Call showLeftimageView to actually
     * show it.
     */
    public void setLeftImageView(int resid) {
        mLeftImageView.setImageResource(resid);
        mHasLeftImageView = true;
    }

    public void showLeftimageView(boolean visible) {
        mLeftImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getLeftImageView() {
        return mLeftImageView;
    }

    /**
     * Also called from init. The padding is asymmetric when the arrow is shown and symmetric at 13
     * dp each side without it, so toggling the arrow changes the layout width.
     */
    public void showLeftIcon(boolean visible) {
        mLeftArrowImageView.setVisibility(visible ? VISIBLE : GONE);
        if(visible){
            mLeftButtonLayout.setPadding(DisplayUtils.dpToPx(8.4f),0,DisplayUtils.dpToPx(11f),0);
        }else {
            mLeftButtonLayout.setPadding(DisplayUtils.dpToPx(13f),0,DisplayUtils.dpToPx(13f),0);
        }
    }

    public void showLeftBadge(boolean visible) {
        mLeftBadgeImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showLeftSelectImageView(boolean visible) {
        mLeftSelectImageView.setVisibility(visible ? VISIBLE : GONE);
        mHasLeftSelectImageView = visible;
    }

    public void selectLeftSelectImageView(boolean select) {
        mLeftSelectImageView.setSelected(select);
    }

    /**************************右侧的部分**************************/

    public void setRightButtonText(int text) {
        mRightButton.setText(text);
    }

    public void setRightButtonText(String text) {
        mRightButton.setText(text);
    }

    public void setRightButtonBoldText() {
        mRightButton.getPaint().setFakeBoldText(true);
    }

    /**
     * With canClick false the button becomes INVISIBLE. It keeps its space but no longer counts in
     * hasRight for title tuning.
     */
    public void setRightBlueButton(int text, boolean canClick) {
        mRightButton.setText(text);
        mRightButton.setTextColor(ResourceUtil.getColorRes(R.color.titleview_white_textcolor));
        mRightButton.setBackgroundResource(R.drawable.titleview_button_blue_bg);
        mRightButton.setVisibility(canClick ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Same as the blue variant except the background goes through setRightButtonBg and the red
     * drawable.
     */
    public void setRightRedButton(int text, boolean canClick) {
        mRightButton.setText(text);
        mRightButton.setTextColor(ResourceUtil.getColorRes(R.color.titleview_white_textcolor));
        setRightButtonBg(R.drawable.titleview_button_red_bg);
        mRightButton.setVisibility(canClick ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightButtonTextColor(int color) {
        mRightButton.setTextColor(color);
    }

    public void setRightButtonBg(int resid) {
        mRightButton.setBackgroundResource(resid);
    }

    public String getRightText() {
        return mRightButton.getText().toString();
    }

    public void showRightButton(boolean visible) {
        mRightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightButtonEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }

    public void showRightBadge(boolean visible) {
        mRightBadgeImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Mirrors getLeftButtonLayoutWidth: 0 means not yet laid out, otherwise both margins are
     * included.
     */
    private int getRightButtonWidth() {
        int width = 0;
        width = mRightButton.getWidth();
        if(width==0) {
            return width;
        }
        return width + mHorizontalMargin * 2;
    }

    /**
     * Same polling and halving rule as tuningLeftButtonLayoutWithTabView, applied to the right
     * button.
     */
    public void tuningRightButtonWithTabView(final TitleTabView tabView) {
        try {
            int rightButtonWidth = getRightButtonWidth();
            if (rightButtonWidth == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tuningRightButtonWithTabView(tabView);
                    }
                }, 50);
            } else {
                /** 右侧RightButton宽度超过（屏幕宽度 - tabView宽度）/ 2 时，
                 * 调整右侧RightButton的宽度
                 */
                int shouldRightWidth = (DisplayUtils.getScreenSize().width
                        - tabView.getWidthInPx()) / 2;
                if (rightButtonWidth > shouldRightWidth) {
                    setRightButtonWidth(shouldRightWidth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes both margins from the given width before applying it, matching getRightButtonWidth.
     */
    private void setRightButtonWidth(int width) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightButton.getLayoutParams();
        layoutParams.width = width - mHorizontalMargin * 2;
        mRightButton.setLayoutParams(layoutParams);
    }

    /**
     * Changes only the image. Visibility is controlled separately by showRightImageView.
     */
    public void setRightImageView(int resid) {
        mRightImageView.setImageResource(resid);
    }

    public void showRightImageView(boolean visible) {
        mRightImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    public void setRightInnerImageView(int resid) {
        mRightInnerImageView.setImageResource(resid);
    }

    public void showRightInnerImageView(boolean visible) {
        mRightInnerImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getRightInnerImageView() {
        return mRightInnerImageView;
    }

    public void showRightSelectImageView(boolean visible) {
        mRightSelectImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void selectRightSelectImageView(boolean select) {
        mRightSelectImageView.setSelected(select);
    }

    public void showBottomShadow(boolean visible) {
        mBottomShadow.setVisibility(visible ? VISIBLE : GONE);
    }

    /**************************动画的部分**************************/

    public void show() {
        ViewAnimationUtil.show(this);
    }

    public void hide() {
        ViewAnimationUtil.hide(this);
    }

    /**
     * Chooses between image and button layout using mHasLeftImageView. The left select image is
     * never animated here.
     */
    public void animOutLeft() {
        if (mHasLeftImageView) {
            animOut(mLeftImageView);
        } else {
            animOut(mLeftButtonLayout);
        }
    }

    public void animOutRightButton() {
        animOut(mRightButton);
    }

    public void animOutRightImageView() {
        animOut(mRightImageView);
    }

    public void animOutRightInnerImageView() {
        animOut(mRightInnerImageView);
    }

    /**
     * Clicks are disabled at once, then alpha fades from 1 to 0 over 200 ms. Visibility stays
     * VISIBLE, so the faded view still takes space and still counts in title tuning.
     */
    public void animOut(View view) {
        view.setClickable(false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    public void animInLeft() {
        if (mHasLeftImageView) {
            animIn(mLeftImageView);
        } else {
            animIn(mLeftButtonLayout);
        }
    }

    public void animInRightButton() {
        animIn(mRightButton);
    }

    public void animInRightImageView() {
        animIn(mRightImageView);
    }

    public void animInRightInnerImageView() {
        animIn(mRightInnerImageView);
    }

    /**
     * Re-enables clicks and clears any leftover pressed state before fading alpha from 0 to 1 over
     * 200 ms.
     */
    public void animIn(View view) {
        view.setClickable(true);
        view.setPressed(false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }
}
