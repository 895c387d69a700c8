/*
 * Builds a title bar from an inflated layout: a title and subtitle, a left text button, image or
 * select icon, and a right button, images and select icon, with taps reported to a
 * TitleViewListener. Construction inflates the layout, applies the colour scheme for
 * ThemeManager's theme type, lays any XML attributes over it, and then queues a delayed layout
 * pass. That pass runs on TitleViewHandler. It waits until the title has a measured width, then
 * sets the title container's margins so the title stays centred when it fits between the side
 * controls and shifts aside when it does not. attachLeftTab and attachRightTab use the same
 * handler to retry until a side button is measured, then narrow it to fit beside a tab view. Each
 * side control's visibility is the shared state that both the width sums and the title placement
 * read.
 */
package com.brivanix.kuaiya.ws.component.view.titleview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;

import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import app.base.lib.common.util.os.handler.WeakRefHandler;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.layout.RtlUtils;
import com.brivanix.kuaiya.web.R;
import ui.resources.drawable.DrawableIds;
import lib.ws.component.base.res.ThemeManager;
import lib.common.base.core.logic.drawable.DrawableLoader;
import lib.shared.app.common.resources.drawable.DrawableStateItem;

import java.lang.ref.WeakReference;

public class TitleView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Bar height in dp, shared by every instance and read through the two static getters below.
     */
    private static int heightDp = 50;
    /**
     * Delivers the delayed messages from postUpdateLayout, attachLeftTab and attachRightTab back
     * to the owning TitleView, which it reaches through get(). When get() returns null, the
     * message is dropped.
     */
    private static class TitleViewHandler extends WeakRefHandler<TitleView> {
        TitleViewHandler(TitleView owner) {
            super(owner);
        }

        /**
         * Tab views travel in msg.obj wrapped in a WeakReference, so a queued retry does not keep
         * a tab alive. A cleared reference yields null and the message does nothing.
         */
        private TitleTabView getTabFromMessage(Message msg) {
            @SuppressWarnings("unchecked")
            WeakReference<TitleTabView> tabRef = (WeakReference<TitleTabView>) msg.obj;
            return (tabRef != null) ? tabRef.get() : null;
        }

        // 0: lay out the title once it has been measured; 1/2: fit the left/right button beside a tab view
        @Override
        public void handleMessage(Message msg) {
            TitleView owner = get();
            if (owner == null) {
                return;
            }

            // An Exception or Error from the layout work is printed and swallowed. Because the
            // repost happens only on the normal path, a pass that throws is not retried.
            try {
                switch (msg.what) {
                    case 0:
                        // Width stays 0 until the title or subtitle has been measured, so message
                        // 0 is posted again every 100 ms until one of them has a width.
                        if (owner.getTitleWidth() > 0) {
                            owner.updateTitleLayout();
                        } else {
                            owner.postUpdateLayout();
                        }
                        break;
                    case 1:
                        TitleTabView leftTab = getTabFromMessage(msg);
                        if (leftTab != null) {
                            owner.attachLeftTab(leftTab);
                        }
                        break;
                    case 2:
                        TitleTabView rightTab = getTabFromMessage(msg);
                        if (rightTab != null) {
                            owner.attachRightTab(rightTab);
                        }
                        break;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public static int getHeightInDp() {
        return heightDp;
    }

    /**
     * Converts the shared dp height with ScreenUtil; at 3x density, 50 dp is 150 px.
     */
    public static int getHeightInPx() {
        return ScreenUtil.dpToPx(heightDp);
    }

    private TextView leftButtonText;
    private View leftButtonLayout;
    private LinearLayout titleLayout;
    private TextView rightButton;
    private ImageView leftImage;
    private ImageView leftBadge;
    /**
     * Set to true when a left image is set from a resource and cleared by
     * setLeftButtonText(String). It decides whether setLeftVisible toggles the image or the
     * button.
     */
    private boolean leftImageShown;
    private ImageView rightInnerBadge;
    private ImageView rightInnerImage;
    private ImageView rightBadge;
    private ImageView rightImage;
    private TextView titleText;
    private TextView subTitleText;
    private ImageView leftArrow;
    /**
     * 8 dp in pixels, set first in init. The side-width helpers add it on each side of a control,
     * and the width setters subtract it again.
     */
    private int spacing;
    private View bottomShadow;

    /**
     * Created at the end of init; it carries message 0 for the title layout and messages 1 and 2
     * for fitting the left and right buttons, all sent delayed.
     */
    private TitleViewHandler handler;
    /**
     * Receives left, right and inner-right taps from onClick; it may be null, in which case taps
     * do nothing.
     */
    private TitleViewListener listener;
    private ImageView leftSelect;
    private boolean leftSelectMode;
    private ImageView rightSelect;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. A null attrs skips the XML attribute step in init, leaving only
     * the themed defaults.
     */
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void adjustForStatusBar() {
        FabAnimator.adjustPadding(this);
    }

    /**
     * Shrinks the left button so it fits in half of the width a tab view leaves free on the
     * screen. getLeftButtonLayoutWidth returns 0 until the button is measured. In that case the
     * call posts itself again as message 1 after 200 ms, first removing any pending message 1 so
     * only one retry waits. Retries continue until the button has a width.
     */
    public void attachLeftTab(TitleTabView leftTab) {
        try {
            int leftWidth = getLeftButtonLayoutWidth();
            if (leftWidth == 0) {
                handler.removeMessages(1);
                Message msg = handler.obtainMessage(1, new WeakReference<TitleTabView>(leftTab));
                handler.sendMessageDelayed(msg, 200);
            } else {
                // For example, with a 1080 px screen, a 600 px tab and 24 px spacing, half the
                // free width is (1080 - 600) / 2 = 240. A button measuring 252 px gives 252 + 48 =
                // 300 > 240, so its layout width becomes 240 - 48 = 192 px. A button that already
                // fits is left as it is and is never widened.
                int tabWidth = ScreenUtil.getInstance().screenWidth - leftTab.getWidthInPx();
                int halfTabWidth = tabWidth / 2;
                if (leftWidth > halfTabWidth) {
                    setLeftButtonLayoutWidth(halfTabWidth);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of attachLeftTab for the right text button, using message 2 and getRightButtonWidth.
     * Only rightButton is resized, never the right images.
     */
    public void attachRightTab(TitleTabView rightTab) {
        try {
            int rightWidth = getRightButtonWidth();
            if (rightWidth == 0) {
                handler.removeMessages(2);
                Message msg = handler.obtainMessage(2, new WeakReference<TitleTabView>(rightTab));
                handler.sendMessageDelayed(msg, 200);
            } else {
                // Despite its name, tabWidth is the screen width minus the tab; half of it is the
                // room on each side of a tab centred on the screen.
                int tabWidth = ScreenUtil.getInstance().screenWidth - rightTab.getWidthInPx();
                int halfTabWidth = tabWidth / 2;
                if (rightWidth > halfTabWidth) {
                    setRightButtonWidth(halfTabWidth);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void fadeInRightImage() {
        fadeInView(rightImage);
    }

    /**
     * Makes the view clickable before animating, so it can take taps as soon as it starts to
     * appear, and clears any pressed state left from earlier. Only alpha changes over 200 ms;
     * visibility stays as it was.
     */
    public void fadeInView(final View view) {
        view.setClickable(true);
        view.setPressed(false);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animator.setDuration(200);
        animator.start();
    }

    public void fadeOutRightImage() {
        fadeOutView(rightImage);
    }

    /**
     * The view stops taking taps at once but keeps its visibility and space. At alpha 0 it still
     * counts as visible in hasLeftContent, hasRightContent and the width sums, so the title does
     * not move.
     */
    public void fadeOutView(View view) {
        view.setClickable(false);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator.setDuration(200);
        animator.start();
    }

    public View getBottomShadow() {
        return bottomShadow;
    }

    public ImageView getLeftImageView() {
        return leftImage;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public ImageView getRightInnerImageView() {
        return rightInnerImage;
    }

    /**
     * Returns the right button's current text even while the button is hidden.
     */
    public String getRightText() {
        return rightButton.getText().toString();
    }

    /**
     * Recolours every part of the bar for theme types 1, 2 and 3. All three use white text, white
     * badge dots and a white back arrow, and differ only in background, button and shadow styling.
     * Any other type keeps the white background and the black_600 arrow set in init. Every view
     * field must already be looked up, as init does before calling this.
     */
    private void applyTheme() {

        if (ThemeManager.getThemeType() == 1) {
            setBackgroundResource(DrawableIds.titleview_bg_blue);

            leftButtonLayout.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            leftButtonText.setTextColor(ResourceUtil
                    .getColorStateList(R.color.titleview_white_textcolor));
            leftSelect.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            leftImage.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            leftBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            setLeftArrow(DrawableLoader.getTintedDrawable(DrawableIds.vc_titleview_back, R.color.white));

            titleText.setTextColor(ResourceUtil.getColor(R.color.white));
            subTitleText.setTextColor(ResourceUtil.getColor(R.color.white));

            rightButton.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            rightButton.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
            rightImage.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            rightInnerImage.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            rightSelect.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
            rightBadge.setBackgroundResource(DrawableIds.dot_white_bg);
            rightInnerBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            bottomShadow.setBackgroundResource(DrawableIds.titleview_shadow_blue_bg);
        } else if (ThemeManager.getThemeType() == 2) {
            setBackgroundResource(DrawableIds.titleview_bg_rz);

            leftButtonLayout.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            leftButtonText.setTextColor(ResourceUtil
                    .getColorStateList(R.color.titleview_white_textcolor));
            leftSelect.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            leftImage.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            leftBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            setLeftArrow(DrawableLoader.getTintedDrawable(DrawableIds.vc_titleview_back, R.color.white));

            titleText.setTextColor(ResourceUtil.getColor(R.color.white));
            subTitleText.setTextColor(ResourceUtil.getColor(R.color.white));

            rightButton.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            rightButton.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
            rightImage.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            rightInnerImage.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            rightSelect.setBackgroundResource(DrawableIds.titleview_button_rz_bg);
            rightBadge.setBackgroundResource(DrawableIds.dot_white_bg);
            rightInnerBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            bottomShadow.setBackgroundResource(DrawableIds.titleview_shadow_pink_bg);
        } else if (ThemeManager.getThemeType() == 3) {
            // Type 3 uses setBackgroundColor with one colour, fz_main_color, rather than the
            // drawable resources of types 1 and 2. The shadow view gets the same colour as the
            // bar.
            setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));

            leftButtonLayout.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            leftButtonText.setTextColor(ResourceUtil
                    .getColorStateList(R.color.titleview_white_textcolor));
            leftSelect.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            leftImage.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            leftBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            setLeftArrow(DrawableLoader.getTintedDrawable(DrawableIds.vc_titleview_back, R.color.white));

            titleText.setTextColor(ResourceUtil.getColor(R.color.white));
            subTitleText.setTextColor(ResourceUtil.getColor(R.color.white));

            rightButton.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            rightButton.setTextColor(ResourceUtil.getColorStateList(R.color.titleview_white_textcolor));
            rightImage.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            rightInnerImage.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            rightSelect.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
            rightBadge.setBackgroundResource(DrawableIds.dot_white_bg);
            rightInnerBadge.setBackgroundResource(DrawableIds.dot_white_bg);

            bottomShadow.setBackgroundColor(ResourceUtil.getColor(R.color.fz_main_color));
        }
    }

    /**
     * Returns the button's measured width plus one spacing on each side, or 0 while the button is
     * unmeasured so attachLeftTab knows to wait. For example, a measured 252 px with 24 px spacing
     * gives 300.
     */
    private int getLeftButtonLayoutWidth() {
        int width = leftButtonLayout.getWidth();
        return (width == 0) ? 0 : (width + 2 * spacing);
    }

    /**
     * Gives the room reserved for the left side when centring the title. Only the first visible
     * control counts, in the order button, image, select icon, plus a spacing on each side. A
     * visible but unmeasured control yields just 2 * spacing; with no visible left control the
     * result is 0.
     */
    private int getLeftWidth() {
        boolean visible = hasLeftContent();
        if (visible) {
            int width = 0;
            if (isLeftButtonVisible()) {
                width = leftButtonLayout.getWidth();
            } else if (isLeftImageVisible()) {
                width = leftImage.getWidth();
            } else if (isLeftSelectVisible()) {
                width = leftSelect.getWidth();
            }

            return width + 2 * spacing;
        }

        return 0;
    }

    /**
     * Same rule as getLeftButtonLayoutWidth, applied to the right button for attachRightTab; 0
     * means the button is not measured yet.
     */
    private int getRightButtonWidth() {
        int width = rightButton.getWidth();
        return (width == 0) ? 0 : (width + 2 * spacing);
    }

    /**
     * Sums the right image, the inner image and one spacing between them, then adds a spacing on
     * each side. For example, 120 + 120 + 24 + 48 = 312 px at 3x density. If only the inner image
     * is visible, its width and the two spacings are counted.
     */
    private int getRightWidth() {
        boolean visible = hasRightContent();
        if (visible) {
            int width = 0;
            // A visible right button takes precedence, so the widths of the images and the select
            // icon are not added even if they are visible too.
            if (isRightButtonVisible()) {
                width = rightButton.getWidth();
            } else if (isRightImageVisible()) {
                width = rightImage.getWidth();
                if (isRightInnerImageVisible()) {
                    width += rightInnerImage.getWidth() + spacing;
                }
            } else if (isRightSelectVisible()) {
                width = rightSelect.getWidth();
            } else if (isRightInnerImageVisible()) {
                width = rightInnerImage.getWidth();
            }

            return width + 2 * spacing;
        }

        return 0;
    }

    /**
     * Builds a new two-item drawable on each call from the current theme type, not tied to any
     * view. Item 0 is keyed to state_selected and item 1 to an empty state set. Themes 1 and 2
     * tint the selected icon white and the circle blue_200 or pink_200. Other themes use an
     * untinted ic_comm_select and a black_500 unselect icon.
     */
    public static Drawable getTitleSelectDrawable() {
        DrawableStateItem[] drawableStateItems = new DrawableStateItem[2];
        if (ThemeManager.getThemeType() == 1) {
            drawableStateItems[0] = new DrawableStateItem(DrawableIds.vc_comm_unselect,
                    R.color.white, new int[]{android.R.attr.state_selected});
            drawableStateItems[1] = new DrawableStateItem(DrawableIds.vc_comm_circle,
                    R.color.blue_200, new int[0]);
        } else if (ThemeManager.getThemeType() == 2) {
            drawableStateItems[0] = new DrawableStateItem(DrawableIds.vc_comm_unselect,
                    R.color.white, new int[]{android.R.attr.state_selected});
            drawableStateItems[1] = new DrawableStateItem(DrawableIds.vc_comm_circle,
                    R.color.pink_200, new int[0]);
        } else {
            drawableStateItems[0] = new DrawableStateItem(DrawableIds.ic_comm_select,
                    new int[]{android.R.attr.state_selected});
            drawableStateItems[1] = new DrawableStateItem(DrawableIds.vc_comm_unselect,
                    R.color.black_500, new int[0]);
        }
        return DrawableLoader.createStateList(drawableStateItems);
    }

    /**
     * Returns the larger of the title and subtitle widths. Both read 0 before the first layout,
     * which is the condition handler message 0 waits on.
     */
    private int getTitleWidth() {
        int titleWidth = titleText.getWidth();
        int subTitleWidth = subTitleText.getWidth();
        return (titleWidth > subTitleWidth) ? titleWidth : subTitleWidth;
    }

    public void hideBottomShadow() {
        bottomShadow.setVisibility(View.GONE);
    }

    /**
     * The order of steps matters. Spacing is set before any width helper can run, and views are
     * looked up before applyTheme touches them. Theme colours are applied before the XML
     * attributes, so the attributes override them. The handler is created before postUpdateLayout
     * uses it.
     */
    private void init(Context context, AttributeSet attrs) {
        spacing = ScreenUtil.dpToPx(8);

        inflate(context, R.layout.view_title, this);

        setBackgroundResource(DrawableIds.titleview_bg_white);

        titleLayout = findViewById(R.id.layout_title);

        titleText = (TextView) findViewById(R.id.textview_title);
        subTitleText = (TextView) findViewById(R.id.textview_subtitle);

        leftButtonLayout = findViewById(R.id.layout_leftbutton);
        leftButtonLayout.setOnClickListener(this);
        leftButtonText = (TextView) findViewById(R.id.textview_leftbutton);
        leftArrow = (ImageView) findViewById(R.id.imageview_leftarrow);
        // Default arrow for the plain white bar; applyTheme replaces it for theme types 1 to 3.
        setLeftArrow(DrawableLoader.getTintedDrawable(DrawableIds.vc_titleview_back, R.color.black_600));

        leftImage = (ImageView) findViewById(R.id.imageview_left);
        leftImage.setOnClickListener(this);

        leftBadge = (ImageView) findViewById(R.id.badge_left);

        leftSelect = (ImageView) findViewById(R.id.imageview_left_select);
        leftSelect.setOnClickListener(this);

        rightButton = (TextView) findViewById(R.id.textview_right);
        rightButton.setOnClickListener(this);

        rightImage = (ImageView) findViewById(R.id.imageview_right);
        rightImage.setOnClickListener(this);

        rightInnerImage = (ImageView) findViewById(R.id.imageview_right_inner);
        rightInnerImage.setOnClickListener(this);

        rightInnerBadge = (ImageView) findViewById(R.id.badge_right_inner);
        rightBadge = (ImageView) findViewById(R.id.badge_right);

        rightSelect = (ImageView) findViewById(R.id.imageview_right_select);
        rightSelect.setOnClickListener(this);

        bottomShadow = findViewById(R.id.view_title_shadow);

        applyTheme();

        // Each local starts at -1, or true for the two flags, to mean "not given". The setters
        // below skip ids of 0 or less, so attributes missing from the XML leave the themed look
        // untouched.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
            int count = a.getIndexCount();
            int leftTextResId = -1;
            int leftIconResId = -1;
            int leftImageResId = -1;
            int rightTextResId = -1;
            int rightImageResId = -1;
            int textResId = -1;
            int subTextResId = -1;
            boolean leftIconShow = true;
            int leftButtonBgResId = -1;
            int leftTextColorResId = -1;
            int leftImageBgResId = -1;
            int rightButtonBgResId = -1;
            int rightTextColorResId = -1;
            int rightImageBgResId = -1;
            int rightInnerImageResId = -1;
            int rightInnerImageBgResId = -1;
            int titleColorResId = -1;
            int subTitleColorResId = -1;
            boolean hideShadow = true;
            int shandowBgResId = -1;
            // Only attributes actually present in the XML are visited, through getIndex.
            for (int i = 0; i < count; i++) {
                int index = a.getIndex(i);
                if (index == R.styleable.TitleView_titleview_title) {
                    textResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_title_color) {
                    titleColorResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_subtitle) {
                    subTextResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_subtitle_color) {
                    subTitleColorResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_left) {
                    leftTextResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_left_icon_show) {
                    leftIconShow = a.getBoolean(index, true);
                } else if (index == R.styleable.TitleView_titleview_left_icon) {
                    leftIconResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_left_bg) {
                    leftButtonBgResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_left_textcolor) {
                    leftTextColorResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_left_imageview) {
                    leftImageResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_left_imageview_bg) {
                    leftImageBgResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_right) {
                    rightTextResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_right_bg) {
                    rightButtonBgResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_right_textcolor) {
                    rightTextColorResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_right_imageview) {
                    rightImageResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_right_imageview_bg) {
                    rightImageBgResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_right_inner_imageview) {
                    rightInnerImageResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_right_inner_imageview_bg) {
                    rightInnerImageBgResId = a.getResourceId(index, -1);
                } else if (index == R.styleable.TitleView_titleview_shadow_show) {
                    hideShadow = a.getBoolean(index, true);
                } else if (index == R.styleable.TitleView_titleview_shadow_bg) {
                    shandowBgResId = a.getResourceId(index, -1);
                }
            }
            // Recycled once every value has been copied into locals; the TypedArray must not be
            // read after this point.
            a.recycle();
            setTitle(textResId);
            setTitleColor(titleColorResId);
            setSubTitle(subTextResId);
            setSubTitleColor(subTitleColorResId);
            // setLeftButtonText runs before setLeftImageView. When a left text is given, it shows
            // the button and hides the image. A left image given as well then shows the image
            // again without hiding the button, and leaves leftImageShown true.
            setLeftButtonText(leftTextResId);
            setLeftPaddingForArrow(leftIconShow);
            setLeftArrow(leftIconResId);
            setLeftBg(leftButtonBgResId);
            setLeftButtonTextColor(leftTextColorResId);
            setLeftImageView(leftImageResId);
            setLeftImageViewBg(leftImageBgResId);
            setRightButtonText(rightTextResId);
            setRightButtonBg(rightButtonBgResId);
            setRightButtonTextColorId(rightTextColorResId);
            setRightImageView(rightImageResId);
            setRightImageViewBg(rightImageBgResId);
            setRightInnerImageView(rightInnerImageResId);
            setRightInnerImageViewBg(rightInnerImageBgResId);
            // hideShadow is true by default and whenever titleview_shadow_show is true, and a true
            // value shows the shadow. Only an explicit false hides it.
            if (hideShadow) {
                showBottomShadow();
            } else {
                hideBottomShadow();
            }
            setBottomShadowBg(shandowBgResId);
        }

        // The first layout pass runs 100 ms after construction and repeats until the title has a
        // width.
        handler = new TitleViewHandler(this);
        postUpdateLayout();
    }

    /**
     * Visibility must be exactly VISIBLE. An INVISIBLE or GONE control, such as one hidden by
     * setLeftVisible(false), reserves no width.
     */
    private boolean hasLeftContent() {
        return isLeftButtonVisible() || isLeftImageVisible() || isLeftSelectVisible();
    }

    private boolean isLeftButtonVisible() {
        return leftButtonLayout.getVisibility() == VISIBLE;
    }

    private boolean isLeftImageVisible() {
        return leftImage.getVisibility() == VISIBLE;
    }

    private boolean isLeftSelectVisible() {
        return leftSelect.getVisibility() == VISIBLE;
    }

    /**
     * Unlike the left side, the inner image on its own counts as right-side content.
     */
    private boolean hasRightContent() {
        return isRightButtonVisible() || isRightImageVisible() || isRightInnerImageVisible()
                || isRightSelectVisible();
    }

    private boolean isRightButtonVisible() {
        return rightButton.getVisibility() == VISIBLE;
    }

    private boolean isRightImageVisible() {
        return rightImage.getVisibility() == VISIBLE;
    }

    private boolean isRightInnerImageVisible() {
        return rightInnerImage.getVisibility() == VISIBLE;
    }

    private boolean isRightSelectVisible() {
        return rightSelect.getVisibility() == VISIBLE;
    }

    /**
     * Assigns the theme's select drawable only when the view has none. A drawable set earlier is
     * kept, and the theme is read once, on first use.
     */
    private void ensureLeftSelectDrawable() {
        Drawable drawable = leftSelect.getDrawable();
        if (drawable == null) {
            leftSelect.setImageDrawable(getTitleSelectDrawable());
        }
    }

    private void ensureRightSelectDrawable() {
        Drawable drawable = rightSelect.getDrawable();
        if (drawable == null) {
            rightSelect.setImageDrawable(getTitleSelectDrawable());
        }
    }

    /**
     * Routes taps by view id. The left button, image and select icon call onLeftClick; the right
     * button, image and select icon call onRightClick; only the inner image calls
     * onRightInnerClick. With no listener nothing happens, and an Exception thrown by the listener
     * is printed rather than passed on.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_leftbutton || v.getId() == R.id.imageview_left
                || v.getId() == R.id.imageview_left_select) {
            try {
                if (listener != null) {
                    listener.onLeftClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.textview_right || v.getId() == R.id.imageview_right
                || v.getId() == R.id.imageview_right_select) {
            try {
                if (listener != null) {
                    listener.onRightClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.imageview_right_inner) {
            try {
                if (listener != null) {
                    listener.onRightInnerClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns true, so touches landing on the bar outside its child controls end here. They
     * do not reach the parent or views drawn underneath. super still runs for standard press
     * handling.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Queues message 0 after 100 ms without removing earlier ones, so several calls lead to
     * several layout passes. updateTitleLayout runs only through this message, so the title
     * margins are recomputed only after a call here.
     */
    public void postUpdateLayout() {
        handler.sendEmptyMessageDelayed(0, 100);
    }

    public void restoreStatusBarPadding() {
        FabAnimator.restorePadding(this);
    }

    /**
     * Ignores ids of 0 or less, as the other resId > 0 checks in this class do; this is how the -1
     * defaults from init are skipped.
     */
    public void setBottomShadowBg(int resId) {
        if (resId > 0) {
            bottomShadow.setBackgroundResource(resId);
        }
    }

    public void setLeftArrow(int resId) {
        if (resId > 0) {
            leftArrow.setImageResource(resId);
        }
    }

    public void setLeftArrow(Drawable drawable) {
        if (drawable != null) {
            leftArrow.setImageDrawable(drawable);
        }
    }

    public void setLeftBadgeVisible(boolean visible) {
        leftBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftBg(int resId) {
        if (resId > 0) {
            leftButtonLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Unlike setLeftButtonText(int), this has no resId > 0 check; the string is looked up directly
     * through getResources().
     */
    public void setLeftBlueButton(int resId) {
        setLeftBlueButton(getResources().getString(resId));
    }

    /**
     * Shows the button through setLeftButtonText(String), which also hides the left image. It then
     * applies the blue background and the white text state list whatever the theme is.
     */
    public void setLeftBlueButton(String text) {
        setLeftButtonText(text);
        leftButtonLayout.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
        leftButtonText.setTextColor(ResourceUtil
                .getColorStateList(R.color.titleview_white_textcolor));
    }

    public void setLeftButtonBg(int resId) {
        if (resId > 0) {
            leftButtonLayout.setBackgroundResource(resId);
        }
    }

    public void setLeftButtonEms(int ems) {
        leftButtonText.setEms(ems);
    }

    public void setLeftButtonEnable(boolean enable) {
        leftButtonLayout.setEnabled(enable);
        leftButtonText.setEnabled(enable);
    }

    public void setLeftButtonText(int resId) {
        if (resId > 0) {
            setLeftButtonText(ResourceUtil.getString(resId));
        }
    }

    /**
     * Makes the text button the left control: the button is shown, the left image is hidden, and
     * leftImageShown is cleared, so setLeftVisible toggles the button from now on.
     */
    public void setLeftButtonText(String text) {
        leftButtonText.setText(text);
        this.leftButtonLayout.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.GONE);
        leftImageShown = false;
    }

    public void setLeftButtonTextColor(int resId) {
        if (resId > 0) {
            leftButtonText.setTextColor(ResourceUtil.getColor(resId));
        }
    }

    /**
     * Besides showing the image, this sets leftImageShown so setLeftVisible toggles the image. It
     * does not hide the text button. If loading throws an Exception or Error, it is printed and
     * the image's visibility is left unchanged.
     */
    public void setLeftImageView(int resId) {
        if (resId > 0) {
            try {
                leftImage.setImageResource(resId);
                leftImage.setVisibility(View.VISIBLE);
                leftImageShown = true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the resource overload, this leaves leftImageShown as it is, so setLeftVisible still
     * toggles whichever control the flag last chose.
     */
    public void setLeftImageView(Drawable drawable) {
        if (drawable != null) {
            leftImage.setImageDrawable(drawable);
            leftImage.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftImageViewBg(int resId) {
        if (resId > 0) {
            try {
                leftImage.setBackgroundResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(17)
    public void setLeftPaddingForArrow(boolean show) {
        leftArrow.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            leftButtonLayout.setPadding(ScreenUtil.dpToPx(8.4f), 0, ScreenUtil.dpToPx(11), 0);
            if (RtlUtils.isRtl()) {
                leftButtonLayout.setPaddingRelative(ScreenUtil.dpToPx(8.4f), 0, ScreenUtil.dpToPx(11), 0);
            }
        } else {
            leftButtonLayout.setPadding(ScreenUtil.dpToPx(13), 0, ScreenUtil.dpToPx(13), 0);
            if (RtlUtils.isRtl()) {
                leftButtonLayout.setPaddingRelative(ScreenUtil.dpToPx(13), 0, ScreenUtil.dpToPx(13), 0);
            }
        }
    }

    /**
     * Passes resId to setLeftButtonText(int), which skips ids of 0 or less. The red background and
     * white text are applied either way.
     */
    public void setLeftRedButton(int resId) {
        setLeftButtonText(resId);
        leftButtonLayout.setBackgroundResource(DrawableIds.titleview_button_red_bg);
        leftButtonText.setTextColor(ResourceUtil
                .getColorStateList(R.color.titleview_white_textcolor));
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden control keeps its space in the layout but
     * stops counting as left content for the title margins. The image is toggled when
     * leftImageShown is set; the button is toggled when neither flag is set.
     */
    public void setLeftVisible(boolean visible) {
        if (leftImageShown) {
            leftImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else if (leftSelectMode) {
            ensureLeftSelectDrawable();
            leftSelect.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            leftButtonLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setOnTitleViewListener(TitleViewListener listener) {
        this.listener = listener;
    }

    /**
     * The enable flag controls visibility, not the enabled state: false makes the button
     * INVISIBLE. The text resource is set without a guard, and the blue background and white text
     * apply whatever the theme is.
     */
    public void setRightBlueButton(int resId, boolean enable) {
        rightButton.setText(resId);
        rightButton.setTextColor(ResourceUtil
                .getColorStateList(R.color.titleview_white_textcolor));
        rightButton.setBackgroundResource(DrawableIds.titleview_button_blue_bg);
        rightButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightButtonBg(int resId) {
        if (resId > 0) {
            rightButton.setBackgroundResource(resId);
        }
    }

    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
    }

    /**
     * Shows the button only when an id above 0 is given. The String overload below sets the text
     * without changing visibility.
     */
    public void setRightButtonText(int resId) {
        if (resId > 0) {
            rightButton.setText(resId);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    /**
     * The argument is applied by TextView.setTextColor as a colour value, not resolved as a
     * resource; setRightButtonTextColorId is the one that resolves a resource id.
     */
    public void setRightButtonTextColor(int resId) {
        rightButton.setTextColor(resId);
    }

    /**
     * Skips only -1, the default from init; any other value is resolved through
     * ResourceUtil.getColor.
     */
    public void setRightButtonTextColorId(int resId) {
        if (resId != -1) {
            rightButton.setTextColor(ResourceUtil.getColor(resId));
        }
    }

    /**
     * GONE removes the button from hasRightContent and from the right-side width on the next
     * layout pass.
     */
    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightImageView(int resId) {
        if (resId > 0) {
            try {
                rightImage.setImageResource(resId);
                rightImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    public void setRightImageView(Drawable drawable) {
        if (drawable != null) {
            rightImage.setImageDrawable(drawable);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImageViewBg(int resId) {
        if (resId > 0) {
            try {
                rightImage.setBackgroundResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    public void setRightImageVisible(boolean visible) {
        rightImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the inner image. When the right image is also visible, getRightWidth adds the inner
     * image's width plus one spacing to the right image's width.
     */
    public void setRightInnerImageView(int resId) {
        if (resId > 0) {
            try {
                rightInnerImage.setImageResource(resId);
                rightInnerImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    public void setRightInnerImageView(Drawable drawable) {
        if (drawable != null) {
            rightInnerImage.setImageDrawable(drawable);
            rightInnerImage.setVisibility(View.VISIBLE);
        }
    }

    public void setRightInnerImageViewBg(int resId) {
        if (resId > 0) {
            try {
                rightInnerImage.setBackgroundResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as setRightBlueButton, except the red background goes through setRightButtonBg and its
     * resId > 0 check.
     */
    public void setRightRedButton(int resId, boolean enable) {
        rightButton.setText(resId);
        rightButton.setTextColor(ResourceUtil
                .getColorStateList(R.color.titleview_white_textcolor));
        setRightButtonBg(DrawableIds.titleview_button_red_bg);
        rightButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only flips the selected state that the select drawable's items are keyed on; visibility is
     * unchanged.
     */
    public void setRightSelected(boolean selected) {
        rightSelect.setSelected(selected);
    }

    /**
     * Assigns the select drawable on first use before changing visibility. Hidden means GONE here,
     * unlike setLeftVisible.
     */
    public void setRightSelectVisible(boolean visible) {
        ensureRightSelectDrawable();
        rightSelect.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The resource overload also makes the subtitle visible. setSubTitle(String) changes only the
     * text, so a hidden subtitle stays hidden.
     */
    public void setSubTitle(int resId) {
        if (resId > 0) {
            subTitleText.setText(resId);
            subTitleText.setVisibility(View.VISIBLE);
        }
    }

    public void setSubTitle(String text) {
        subTitleText.setText(text);
    }

    public void setSubTitleColor(int resId) {
        if (resId > 0) {
            subTitleText.setTextColor(ResourceUtil.getColor(resId));
        }
    }

    public void setSubTitleVisible(boolean visible) {
        subTitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(int resId) {
        if (resId > 0) {
            titleText.setText(resId);
        }
    }

    public void setTitle(String txt) {
        titleText.setText(txt);
    }

    public void setTitleColor(int resId) {
        if (resId > 0) {
            titleText.setTextColor(ResourceUtil.getColor(resId));
        }
    }

    /**
     * INVISIBLE keeps the title laid out with its measured width, so the title container is still
     * placed as if the text were shown.
     */
    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void showBottomShadow() {
        bottomShadow.setVisibility(View.VISIBLE);
    }

    public void showBottomShadow(boolean show) {
        if (show) {
            showBottomShadow();
        } else {
            hideBottomShadow();
        }
    }

    /**
     * The width passed in includes a spacing on each side, as attachLeftTab computes it, so both
     * spacings are subtracted: 240 becomes 192 with 24 px spacing. The cast requires the button to
     * carry ConstraintLayout params.
     */
    private void setLeftButtonLayoutWidth(int width) {
        MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) leftButtonLayout.getLayoutParams();
        layoutParams.width = width - spacing * 2;
        leftButtonLayout.setLayoutParams(layoutParams);
    }

    /**
     * Same conversion as setLeftButtonLayoutWidth, applied to the right button's layout width.
     */
    private void setRightButtonWidth(int width) {
        MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightButton.getLayoutParams();
        layoutParams.width = width - spacing * 2;
        rightButton.setLayoutParams(layoutParams);
    }

    /**
     * Places the title container using the measured side widths. When the title fits between two
     * equal margins the width of the wider side, both margins take that width, which keeps the
     * title centred on the screen. Otherwise each side keeps its own width. The fit test compares
     * against the screen width, not this view's width.
     */
    private void updateTitleLayout() {
        boolean leftVisible = hasLeftContent();
        boolean rightVisible = hasRightContent();
        int leftWidth = getLeftWidth();
        int rightWidth = getRightWidth();
        int titleWidth = getTitleWidth();

        final ConstraintLayout.LayoutParams params = (LayoutParams) titleLayout.getLayoutParams();
        // constraint anchors (start to start, end to end): 0 attaches to the parent, -1 leaves the side unset
        params.startToStart = 0;
        params.endToEnd = -1;
        // Start/end margins from an earlier pass are returned to unset, so left and right apply.
        params.setMarginStart(Integer.MIN_VALUE);
        params.setMarginEnd(Integer.MIN_VALUE);
        if (leftVisible && rightVisible) {
            // For example, on a 1080 px screen with a left width of 300 and a right width of 200,
            // side is 300. A title up to 480 px gets margins of 300 and 300. A 600 px title gets
            // 300 and 200, leaving it 580 px.
            int side = (leftWidth > rightWidth) ? leftWidth : rightWidth;

            if (titleWidth <= ScreenUtil.getInstance().screenWidth - 2 * side) {
                params.leftMargin = side;
                params.rightMargin = side;
            } else {
                params.leftMargin = leftWidth;
                params.rightMargin = rightWidth;
                // In RTL the start and end margins are set as well. Once defined, they take
                // precedence over left and right when the layout direction is resolved, so
                // leftWidth lands on the start edge, which is the right edge in RTL.
                if (RtlUtils.isRtl()) {
                    params.setMarginStart(leftWidth);
                    params.setMarginEnd(rightWidth);
                }
            }

            params.width = LayoutParams.MATCH_PARENT;
        } else if (leftVisible) {
            // With only a left control, centring needs the same margin on the right. A title too
            // wide for that room wraps its content from the start anchor, with a single spacing
            // after it.
            if (titleWidth <= ScreenUtil.getInstance().screenWidth - 2 * leftWidth) {
                params.leftMargin = leftWidth;
                params.rightMargin = leftWidth;
                params.width = LayoutParams.MATCH_PARENT;
            } else {
                params.leftMargin = leftWidth;
                params.rightMargin = spacing;
                if (RtlUtils.isRtl()) {
                    params.setMarginStart(leftWidth);
                    params.setMarginEnd(spacing);
                }

                params.width = LayoutParams.WRAP_CONTENT;
            }
        } else if (rightVisible) {
            // Mirror of the left-only case. In the fallback the anchors are swapped to end-to-end,
            // so the wrapped title sits against the end side, next to the right controls.
            if (titleWidth <= ScreenUtil.getInstance().screenWidth - 2 * rightWidth) {
                params.leftMargin = rightWidth;
                params.rightMargin = rightWidth;
                params.width = LayoutParams.MATCH_PARENT;
            } else {
                params.leftMargin = spacing;
                params.rightMargin = rightWidth;
                if (RtlUtils.isRtl()) {
                    params.setMarginStart(spacing);
                    params.setMarginEnd(rightWidth);
                }

                params.width = LayoutParams.WRAP_CONTENT;
                params.startToStart = -1;
                params.endToEnd = 0;
            }
        } else {
            // With no side controls, the container spans the parent with one spacing on each side.
            params.leftMargin = spacing;
            params.rightMargin = spacing;
            params.width = LayoutParams.MATCH_PARENT;
        }

        // The params above are the live object from getLayoutParams. The posted setLayoutParams
        // call is what requests a new layout with the changed values.
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                titleLayout.setLayoutParams(params);
            }
        });
    }
}
