/*
 * A list row: the constructors inflate R.layout.view_item into this RelativeLayout, keep
 * references to its child views and, when XML attributes are given, read the ItemView styleable to
 * set height, icon, title style, description, arrow, right button and background. After
 * construction the public setters change the same child views directly, so attribute values are
 * only starting values. The right button is wired to this view's onClick, which passes taps to
 * whatever listener setOnRightButtonClickListener stored at the time of the tap.
 */
package com.brivanix.kuaiya.web.ui.view.itemview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.AttrResources.StyleableAttrs;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtil;
import com.brivanix.kuaiya.web.util.res.ResourceUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ItemView extends RelativeLayout implements View.OnClickListener {
    private View mContentLayout;
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private TextView mDescTextView;
    private TextView mNumBadgeTextView;
    private ImageView mBadgeImageView;
    private ImageView mArrowImageView;
    private Button mRightButton;

    /**
     * Read on each right-button click; while null, taps on the button do nothing beyond the agent
     * call.
     */
    private View.OnClickListener mRightButtonListener;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The child lookups must come after inflate, because findViewById only finds views once the
     * layout is attached under this view. With null attrs, as from the one-argument constructor,
     * the row keeps the layout's defaults.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_item, this);
        mContentLayout = findViewById(R.id.layout_content);
        mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mDescTextView = (TextView) findViewById(R.id.textview_desc);
        mNumBadgeTextView = (TextView) findViewById(R.id.textview_num_badge);
        mBadgeImageView = (ImageView) findViewById(R.id.imageview_badge);
        mArrowImageView = (ImageView) findViewById(R.id.imageview_arrow);
        mRightButton = (Button) findViewById(R.id.button_right);
        mRightButton.setOnClickListener(this);

        if (attrs != null) {
            // The index arguments below are positions in StyleableAttrs.ItemView, so they must
            // stay in step with that array's order.
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.ItemView);

            // A default of 0 means an absent height leaves the content layout's own height. For
            // example, 48dp on a screen with density 2 reads as 96.0 and sets lp.height to 96.
            float height = array.getDimension(1, 0.0F);
            if (height > 0.0F) {
                ViewGroup.LayoutParams lp = mContentLayout.getLayoutParams();
                lp.height = (int) height;
                mContentLayout.setLayoutParams(lp);
            }

            int iconRes = array.getResourceId(2, -1);
            // Resource ids are positive, so the -1 default fails this check and the icon stays as
            // inflated. When an icon is set, the title's inflated padding is cleared.
            if (iconRes > 0) {
                mIconImageView.setVisibility(VISIBLE);
                mIconImageView.setImageResource(iconRes);
                mTitleTextView.setPadding(0, 0, 0, 0);
            }

            int titleRes = array.getResourceId(3, -1);
            // setTitle ignores the -1 default, so an absent title leaves the title view untouched.
            setTitle(titleRes);

            int titleColorRes = array.getResourceId(4, -1);
            if (titleColorRes > 0) {
                setTitleColor(ResourceUtil.getColorStateList(titleColorRes));
            }

            // Falls back to 18dp converted to pixels. Setting the size in COMPLEX_UNIT_PX keeps
            // the already converted value from being scaled again.
            float titleTextSize = array.getDimension(5, DisplayUtil.DisplayUtils.dpToPx(18.0F));
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

            boolean isBold = array.getBoolean(6, false);
            if (isBold) {
                setTitleBold();
            }

            boolean isCenter = array.getBoolean(7, false);
            if (isCenter) {
                setTitleCenterGravity();
            }

            boolean isScroll = array.getBoolean(8, false);
            if (isScroll) {
                setTitleScroll();
            }

            int descRes = array.getResourceId(9, -1);
            if (descRes > 0) {
                setDesc(descRes);
            }

            int descColorRes = array.getResourceId(10, -1);
            if (descColorRes > 0) {
                mDescTextView.setTextColor(ResourceUtil.getColor(descColorRes));
            }

            boolean showArrow = array.getBoolean(11, false);
            // With no arrow, the description gets a 16dp right margin. The right-button step below
            // runs later and sets 8dp, so when a button is present its margin wins.
            if (showArrow) {
                mArrowImageView.setVisibility(VISIBLE);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDescTextView.getLayoutParams();
                lp.setMargins(0, 0, DisplayUtil.DisplayUtils.dpToPx(16.0F), 0);
            }

            int rightButtonText = array.getResourceId(12, -1);
            if (rightButtonText > 0) {
                mRightButton.setText(rightButtonText);
                showRightButton(true);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDescTextView.getLayoutParams();
                lp.setMargins(0, 0, DisplayUtil.DisplayUtils.dpToPx(8.0F), 0);
            }
            
            // An explicit background resource takes precedence. Otherwise the position value, -1
            // when the attribute is absent, is handed to ItemViewHelper.applyBackground.
            int backgroundRes = array.getResourceId(13, 0);
            if (backgroundRes > 0) {
                mContentLayout.setBackgroundResource(backgroundRes);
            } else {
                int position = array.getInt(0, -1);
                ItemViewHelper.applyBackground(mContentLayout, position);
            }

            // The TypedArray must be recycled once all reads are done, and nothing may be read
            // from it afterwards.
            array.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled state is pushed to the content layout and the title, so their state-dependent
        // backgrounds and color lists follow the row. The other children keep their own state.
        super.setEnabled(enabled);
        mContentLayout.setEnabled(enabled);
        mTitleTextView.setEnabled(enabled);
    }

    public ImageView getIcon() {
        return mIconImageView;
    }

    public void setIcon(int res) {
        mIconImageView.setImageResource(res);
    }

    public String getTitle() {
        return mTitleTextView.getText().toString();
    }

    /**
     * Non-positive ids are ignored, leaving the current text and visibility as they are.
     */
    public void setTitle(int title) {
        if (title > 0) {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the id overload, this sets any value it is given and always shows the title.
     */
    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(VISIBLE);
    }

    public void setTitleColor(ColorStateList colorStateList) {
        mTitleTextView.setTextColor(colorStateList);
    }

    public void setTitleCenterGravity() {
        // Sets 8dp padding on both sides, replacing any earlier padding, including the zero
        // padding from the icon step in init.
        mTitleTextView.setPadding(DisplayUtil.DisplayUtils.dpToPx(8.0F), 0, DisplayUtil.DisplayUtils.dpToPx(8.0F), 0);
        mTitleTextView.setGravity(Gravity.CENTER);
    }

    /**
     * Marquee scrolling only runs on a single-line, horizontally scrolling TextView that can take
     * focus. A repeat limit of -1 makes it repeat forever.
     */
    private void setTitleScroll() {
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTitleTextView.setFocusable(true);
        mTitleTextView.setFocusableInTouchMode(true);
        mTitleTextView.setMarqueeRepeatLimit(-1);
        mTitleTextView.setHorizontallyScrolling(true);
        mTitleTextView.setSingleLine(true);
    }

    private void setTitleBold() {
        mTitleTextView.getPaint().setFakeBoldText(true);
    }

    /**
     * A non-positive id clears the text but does not hide the view, so a description shown before
     * stays visible and empty.
     */
    public void setDesc(int descRes) {
        if (descRes > 0) {
            mDescTextView.setText(descRes);
            mDescTextView.setVisibility(VISIBLE);
        } else {
            mDescTextView.setText("");
        }
    }

    public void setDesc(CharSequence desc) {
        mDescTextView.setText(desc);
        mDescTextView.setVisibility(VISIBLE);
    }

    public String getDesc() {
        return mDescTextView.getText().toString();
    }

    /**
     * For example, 3 shows "3", while 0 or a negative count hides the badge.
     */
    public void showNumBadge(int num) {
        if (num > 0) {
            mNumBadgeTextView.setText(String.valueOf(num));
            mNumBadgeTextView.setVisibility(VISIBLE);
        } else {
            hideNumBadge();
        }
    }

    public void hideNumBadge() {
        mNumBadgeTextView.setVisibility(GONE);
    }

    public void showBadge(boolean isShow) {
        mBadgeImageView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showRightButton(boolean isShow) {
        mRightButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        mRightButtonListener = listener;
    }

    public void setBackground(int backgroundRes) {
        mContentLayout.setBackgroundResource(backgroundRes);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the right button registers this listener, so any other id falls through to the
        // no-op default.
        switch (v.getId()) {
            case R.id.button_right:
                if (mRightButtonListener != null) {
                    mRightButtonListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

}
