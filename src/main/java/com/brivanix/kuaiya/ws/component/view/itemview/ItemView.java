/*
 * Builds a settings-style row by inflating a layout with an icon, title, description, number
 * badge, dot badge, arrow and right button. It reads the ItemView XML attributes into locals, then
 * applies them through the same public setters callers use later. The row type, set in XML or
 * through setType, drives the card background, the divider above the row and the extra height, all
 * computed by ItemViewHelper. Height is applied only in onAttachedToWindow, once the row has
 * layout params from its parent. Clicks on the right button are forwarded to whatever listener is
 * stored at click time.
 */
package com.brivanix.kuaiya.ws.component.view.itemview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.layout.RtlUtils;
import com.brivanix.kuaiya.web.R;

public class ItemView extends FrameLayout implements View.OnClickListener {

    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private TextView mDescTextView;
    private TextView mNumBadgeTextView;
    private ImageView mBadgeImageView;
    private ImageView mArrowImageView;
    private Button mRightButton;
    private View.OnClickListener mRightButtonListener;
    /**
     * Row type from XML or setType, compared against the integer resources in ItemViewHelper and
     * also tested against 4 in init; stays 0 when no type attribute is read.
     */
    private int mType;
    /**
     * Row height in pixels before the type margin is added; stays 0 for rows built in code, which
     * makes setHeight fall back to the helper's default height.
     */
    private float mHeight;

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

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_item, this);
        mIconImageView = findViewById(R.id.imageview_icon);
        mTitleTextView = findViewById(R.id.textview_title);
        mDescTextView = findViewById(R.id.textview_desc);
        mNumBadgeTextView = findViewById(R.id.textview_num_badge);
        mBadgeImageView = findViewById(R.id.imageview_badge);
        mArrowImageView = findViewById(R.id.imageview_arrow);
        mRightButton = findViewById(R.id.button_right);
        // The row itself receives the button click and forwards it in onClick, so a listener can
        // be set or replaced at any time after construction.
        mRightButton.setOnClickListener(this);

        // All attributes are collected into locals before any setter runs, so their order in the
        // XML does not matter and the TypedArray can be recycled first. Without attributes none of
        // the setters run and the views keep their inflated defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
            int count = typedArray.getIndexCount();
            // mHeight starts at the default height dimension, so an XML row whose dimension is
            // positive takes the first branch of setHeight even without itemview_height.
            float defHeight = mHeight = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_height);
            // Title size is kept in pixels: the default 18dp is converted here and getDimension
            // also returns pixels, which is why setTitleSize uses COMPLEX_UNIT_PX.
            float defSize = ScreenUtil.dpToPx(18);
            float titleSize = defSize;
            boolean isBold = false;
            boolean isTitleCenter = false;
            boolean isTitleScroll = false;
            boolean showArrow = false;
            // -1 and 0 mean the attribute was absent; most setters ignore ids that are not
            // positive, while setDesc clears the text instead.
            int colorId = -1, iconId = 0, titleColorId = -1, titleId = -1, descId = -1;
            int btnId = -1, bottomColor = 0;
            for (int i = 0; i < count; i++) {
                int index = typedArray.getIndex(i);
                if (index == R.styleable.ItemView_itemview_height) {
                    mHeight = typedArray.getDimension(index, defHeight);
                } else if (index == R.styleable.ItemView_itemview_icon) {
                    iconId = typedArray.getResourceId(index, -1);
                } else if (index == R.styleable.ItemView_itemview_title) {
                    titleId = typedArray.getResourceId(index, -1);
                } else if (index == R.styleable.ItemView_itemview_title_color) {
                    titleColorId = typedArray.getResourceId(index, -1);
                } else if (index == R.styleable.ItemView_itemview_title_size) {
                    titleSize = typedArray.getDimension(index, defSize);
                } else if (index == R.styleable.ItemView_itemview_title_bold) {
                    isBold = typedArray.getBoolean(index, false);
                } else if (index == R.styleable.ItemView_itemview_title_center) {
                    isTitleCenter = typedArray.getBoolean(index, false);
                } else if (index == R.styleable.ItemView_itemview_title_scroll) {
                    isTitleScroll = typedArray.getBoolean(index, false);
                } else if (index == R.styleable.ItemView_itemview_desc) {
                    descId = typedArray.getResourceId(index, -1);
                } else if (index == R.styleable.ItemView_itemview_desc_color) {
                    colorId = typedArray.getResourceId(index, -1);
                } else if (index == R.styleable.ItemView_itemview_show_arrow) {
                    showArrow = typedArray.getBoolean(index, false);
                } else if (index == R.styleable.ItemView_itemview_right_button) {
                    btnId = typedArray.getResourceId(index, -1);
                } else if (index == R.styleable.ItemView_itemview_background) {
                    bottomColor = typedArray.getResourceId(index, 0);
                } else if (index == R.styleable.ItemView_itemview_type) {
                    mType = typedArray.getInt(index, 7);
                }
            }
            typedArray.recycle();
            setIcon(iconId);
            setTitle(titleId);
            setTitleColor(titleColorId);
            setTitleSize(titleSize);
            if (isBold) {
                setTitleBold();
            }
            // Runs after setIcon, so its 8dp side padding replaces the zero padding that an icon
            // sets.
            if (isTitleCenter) {
                setTitleCenterGravity();
            }
            if (isTitleScroll) {
                setTitleScroll();
            }
            setDesc(descId);
            setDescTextColor(colorId);
            showArrow(showArrow);
            // Called after showArrow: a right button narrows the description's end margin from the
            // 16dp set for a hidden arrow to 8dp.
            setRightButtonText(btnId);
            // An explicit itemview_background wins over the type; otherwise only types below 4 get
            // a type background, while the divider above the row follows the type either way.
            if (bottomColor > 0) {
                setBackgroundResource(bottomColor);
            } else {
                if (mType < 4) {
                    ItemViewHelper.setBackgroundByType(this, mType);
                }
            }
            ItemViewHelper.setTopLineVisibility(findViewById(R.id.view_top_line), mType);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setHeight();
    }

    /**
     * Example: a list top row inflated with a 48px height gets 48px plus the 4dp margin from
     * getTypeMarginDp, and a middle row gets exactly 48px. Rows built in code go through
     * setItemHeight, which adds the same margin to the default height dimension.
     */
    private void setHeight() {
        if (mHeight > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) mHeight + ItemViewHelper.getTypeMarginDp(mType);
            setLayoutParams(params);
        } else {
            ItemViewHelper.setItemHeight(this, mType);
        }
    }

    /**
     * Unlike init, this always sets the type background, with no below-4 test, and does not resize
     * the row; the new margin takes effect only when setHeight runs on a later attach.
     */
    public void setType(int type) {
        mType = type;
        ItemViewHelper.setBackgroundByType(this, type);
        ItemViewHelper.setTopLineVisibility(findViewById(R.id.view_top_line), type);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setIcon(int iconId) {
        // A non-positive id leaves the icon as it is. Showing an icon removes the title's padding,
        // absolute and, where supported, relative, so the title sits right beside the icon.
        if (iconId > 0) {
            mIconImageView.setVisibility(VISIBLE);
            mIconImageView.setImageResource(iconId);
            mTitleTextView.setPadding(0, 0, 0, 0);
            if (RtlUtils.isRelativePaddingSupported()) {
                mTitleTextView.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            mIconImageView.setVisibility(VISIBLE);
            mIconImageView.setImageDrawable(drawable);
            mTitleTextView.setPadding(0, 0, 0, 0);
            if (RtlUtils.isRelativePaddingSupported()) {
                mTitleTextView.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    /**
     * Ids that are not positive change nothing, so an absent title attribute keeps the layout's
     * text and visibility.
     */
    public void setTitle(int resId) {
        if (resId > 0) {
            mTitleTextView.setText(resId);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Always makes the title visible, even for null or empty text.
     */
    public void setTitle(CharSequence desc) {
        mTitleTextView.setText(desc);
        mTitleTextView.setVisibility(VISIBLE);
    }

    /**
     * The id is resolved to a ColorStateList, so a selector can give the title its own color when
     * setEnabled(false) disables it.
     */
    public void setTitleColor(int resId) {
        if (resId > 0) {
            setTitleColor(ResourceUtil.getColorStateList(resId));
        }
    }

    public void setTitleColor(ColorStateList colorList) {
        mTitleTextView.setTextColor(colorList);
    }

    public void setTitleSize(float size) {
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Fake bold thickens the glyphs through the paint rather than switching the typeface.
     */
    private void setTitleBold() {
        mTitleTextView.getPaint().setFakeBoldText(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setTitleCenterGravity() {
        // 8dp on both sides keeps centered text off the row edges and overrides the zero padding
        // set by setIcon.
        mTitleTextView.setPadding(ScreenUtil.dpToPx(8), 0, ScreenUtil.dpToPx(8), 0);
        if (RtlUtils.isRelativePaddingSupported()) {
            mTitleTextView.setPaddingRelative(ScreenUtil.dpToPx(8), 0, ScreenUtil.dpToPx(8), 0);
        }
        mTitleTextView.setGravity(Gravity.CENTER);
        if (RtlUtils.isRelativeMarginSupported()) {
            mTitleTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
    }

    /**
     * A marquee runs only on a single-line, horizontally scrolling TextView that can take focus; a
     * repeat limit of -1 makes it loop without end.
     */
    private void setTitleScroll() {
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTitleTextView.setFocusable(true);
        mTitleTextView.setFocusableInTouchMode(true);
        mTitleTextView.setMarqueeRepeatLimit(-1);
        mTitleTextView.setHorizontallyScrolling(true);
        mTitleTextView.setSingleLine(true);
    }

    /**
     * A non-positive id clears the text but leaves visibility as it was, so getDesc then returns
     * an empty string.
     */
    public void setDesc(int resId) {
        if (resId > 0) {
            mDescTextView.setText(resId);
            mDescTextView.setVisibility(VISIBLE);
        } else {
            mDescTextView.setText("");
        }
    }

    public void setDesc(CharSequence desc) {
        mDescTextView.setText(desc);
        mDescTextView.setVisibility(VISIBLE);
    }

    public void setDescTextColor(int resId) {
        if (resId > 0) {
            mDescTextView.setTextColor(ResourceUtil.getColor(resId));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the title follows the enabled state; the other children, including the right
        // button, keep theirs.
        super.setEnabled(enabled);
        mTitleTextView.setEnabled(enabled);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showArrow(boolean visible) {
        // Hiding the arrow also sets the description's end margin to 16dp, while showing it leaves
        // the margin alone. The cast requires the description to sit inside a LinearLayout.
        if (visible) {
            mArrowImageView.setVisibility(VISIBLE);
        } else {
            mArrowImageView.setVisibility(GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDescTextView.getLayoutParams();
            params.setMargins(0, 0, ScreenUtil.dpToPx(16), 0);
            if (RtlUtils.isRelativeMarginSupported()) {
                params.setMarginStart(0);
                params.setMarginEnd(ScreenUtil.dpToPx(16));
            }
        }
    }

    public void showNumBadge(int num) {
        // Zero or negative counts hide the badge instead of showing a number.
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

    public void showBadge(boolean visible) {
        mBadgeImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Reports the dot badge only; the number badge is not considered.
     */
    public boolean hasShownBadge() {
        return mBadgeImageView.getVisibility() == VISIBLE;
    }

    public void setRightButtonText(int resId) {
        if (resId > 0) {
            mRightButton.setText(resId);
            showRightButton(true);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDescTextView.getLayoutParams();
            params.setMargins(0, 0, ScreenUtil.dpToPx(8), 0);
            if (RtlUtils.isRelativeMarginSupported()) {
                params.setMarginStart(0);
                params.setMarginEnd(ScreenUtil.dpToPx(8));
            }
        }
    }

    public void showRightButton(boolean visible) {
        mRightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Read on each click by onClick; setting null stops forwarding.
     */
    public void setOnRightButtonClickListener(OnClickListener listener) {
        mRightButtonListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the right button is registered with this listener, so any other id is ignored.
        int viewId = v.getId();
        if (viewId == R.id.button_right) {
            if (mRightButtonListener != null) {
                mRightButtonListener.onClick(v);
            }
        }
    }

    public ImageView getIcon() {
        return mIconImageView;
    }

    /**
     * Returns an empty string when no title text was set.
     */
    public String getTitle() {
        return mTitleTextView.getText().toString();
    }

    public String getDesc() {
        return mDescTextView.getText().toString();
    }
}
