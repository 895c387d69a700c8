/*
 * Draws a search bar with an edit field, a clear button, a cancel button and an optional right
 * image button, all driven by one piece of state: whether the edit field is focusable. startInput
 * enters search mode by making the field focusable, animating the field's right edge to the left
 * while the cancel button slides in, and then fixing the new width with layout params once the
 * animation time has passed. cancelSearch reverses those steps. Text changes feed search(), which
 * reports keys to the SearchViewListener either on every change or only on the keyboard's search
 * action. The right button opens a DmListPopupWindow built from values that initPopupWindow stored
 * earlier.
 */
package com.brivanix.kuaiya.web.ui.view.searchview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.manager.handler.DelayedRunner;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListItem;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.popupwindow.OnItemSelectListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class DmSearchView extends RelativeLayout implements View.OnClickListener {
    public static final int ANIM_DURATION_IN = 200;
    public static final int ANIM_DURATION_OUT = 200;
    public static final int ANIM_DURATION_SOFTKEYBOARD = 250;
    private Button mCancelButton;
    private ImageButton mClearImageButton;
    /**
     * Set to true by search() once a non-empty key has been reported; startInput resets it to
     * false at the start of each search session.
     */
    private boolean mHasInputKey;
    /**
     * Applied only when search mode begins. cancelSearch blanks the hint, so the field shows none
     * outside search mode.
     */
    private int mHintResId;
    private EditText mKeyEditText;
    private View mLeftLayout;
    private SearchViewListener mListener;
    /**
     * Created on the first tap of the right button and then reused.
     */
    private DmListPopupWindow mPopupWindow;
    private int mPopupWindowInitPos;
    private ArrayList<DmListItem> mPopupWindowItems;
    private OnItemSelectListener mPopupWindowListener;
    private int mPopupWindowTitleId;
    private ImageButton mRightImageButton;
    private View mRootLayout;
    private ImageView mSearchImageView;
    // 0: search while typing, 1: search only on the keyboard's search action
    private int mSearchMode = 0;
    /**
     * When true, the right button is shown and the field keeps room for it. It is set from the XML
     * attribute or by setRightImageButton.
     */
    private boolean mEnableAddon = false;
    private final int ANIM_DURATION_SORTIMAGEBUTTON = 200;
    /**
     * Pixel sizes are computed once at construction, and the animation arithmetic uses them. For
     * example, the cancel button's slot is 54 + 8 = 62 dp.
     */
    private final int mLeftLayoutHeightInPx = ScreenUtil.dpToPx(32.0f);
    private final int mSearchViewMarginInPx = ScreenUtil.dpToPx(8.0f);
    private final int mCancelButtonWidthInPx = ScreenUtil.dpToPx(54.0f);
    private final int mCancelButtonRightMarginInPx = ScreenUtil.dpToPx(8.0f);
    private final int mSortImageButtonWidthInPx = ScreenUtil.dpToPx(34.0f);

    public DmSearchView(Context context) {
        this(context, null);
    }

    public DmSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DmSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Fixed bar height of 49 dp; getHeightInPx() converts it with ScreenUtil.
     */
    /**
     * The icon a list shows on the right button when that button opens its sort choices.
     */
    public static int getSortDrawable() {
        return R.drawable.vc_searchview_sort;
    }

    /**
     * The icon a list shows on the right button when that button opens its filter choices.
     */
    public static int getFilterDrawable() {
        return R.drawable.vc_filter_common;
    }

    public static int getHeightInDp() {
        return 49;
    }

    public static int getHeightInPx() {
        return ScreenUtil.dpToPx(getHeightInDp());
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        this.mListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_search, this);
        this.mRootLayout = findViewById(R.id.layout_root);
        this.mLeftLayout = findViewById(R.id.layout_left);
        this.mKeyEditText = (EditText) findViewById(R.id.edittext_key);
        // onClick sends taps on the field to startInput, which is how a tap enters search mode.
        this.mKeyEditText.setOnClickListener(this);
        this.mSearchImageView = (ImageView) findViewById(R.id.imageview_search);

        this.mKeyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key triggers a search only in mode 1. Returning false leaves the
                // editor to do its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && DmSearchView.this.mSearchMode == 1) {
                    DmSearchView.this.search();
                }
                return false;
            }
        });
        this.mKeyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change, including text set from code, first enters search mode if the
                // view is not already in it.
                if (!DmSearchView.this.isOnSearchMode()) {
                    DmSearchView.this.startInput();
                }
                // The clear button follows the text: hidden when the text is empty and shown
                // otherwise.
                if (DmSearchView.this.mKeyEditText.getText().toString().isEmpty()) {
                    DmSearchView.this.mClearImageButton.setVisibility(View.GONE);
                } else {
                    DmSearchView.this.mClearImageButton.setVisibility(View.VISIBLE);
                }
                // In mode 0 every change is reported through search(), including a change to empty
                // text.
                if (DmSearchView.this.mSearchMode == 0) {
                    DmSearchView.this.search();
                }
            }
        });
        this.mClearImageButton = (ImageButton) findViewById(R.id.imagebutton_clear);
        this.mClearImageButton.setOnClickListener(this);
        this.mCancelButton = (Button) findViewById(R.id.button_cancel);
        this.mCancelButton.setOnClickListener(this);
        this.mRightImageButton = (ImageButton) findViewById(R.id.imagebutton_right);
        this.mRightImageButton.setOnClickListener(this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.DmSearchView);
            // Index 0 is the hint id, 0 when absent. Index 1 picks the mode: true or missing gives
            // mode 0, false gives mode 1. Index 2 turns on the right button.
            this.mHintResId = typedArray.getResourceId(0, 0);
            this.mSearchMode = typedArray.getBoolean(1, true) ? 0 : 1;
            this.mEnableAddon = typedArray.getBoolean(2, false);
            if (this.mEnableAddon) {
                setEnableAddon();
            }
            typedArray.recycle();
        }
    }

    /**
     * Keeps room for the right button: the field gets the usual 8 dp margins plus 34 dp more on
     * the right, a 42 dp right margin, and the button becomes visible.
     */
    private void setEnableAddon() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.mLeftLayoutHeightInPx);
        layoutParams.setMargins(this.mSearchViewMarginInPx, this.mSearchViewMarginInPx,
                this.mSearchViewMarginInPx + this.mSortImageButtonWidthInPx, this.mSearchViewMarginInPx);
        this.mLeftLayout.setLayoutParams(layoutParams);
        this.mRightImageButton.setVisibility(View.VISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent first; the switch then maps each child id to
        // its action.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.button_cancel:
                cancelSearch();
                return;
            case R.id.edittext_key:
                startInput();
                return;
            case R.id.imagebutton_clear:
                clearKey();
                return;
            case R.id.imagebutton_right:
                showPopupWindow();
                return;
            default:
                return;
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The same background is also set on the inner root layout, so both layers draw it.
        this.mRootLayout.setBackgroundResource(resId);
    }

    public void hideSoftKeyboard() {
        ScreenUtil.hideSoftInput(this.mKeyEditText);
    }

    @Override
    public void clearFocus() {
        this.mKeyEditText.clearFocus();
    }

    /**
     * Search mode has no flag of its own. It is read from the field's focusable state, which
     * startInput sets to true and the delayed step of cancelSearch sets back to false.
     */
    public boolean isOnSearchMode() {
        return this.mKeyEditText.isFocusable();
    }

    public String getSearchKey() {
        return this.mKeyEditText.getText().toString();
    }

    /**
     * True whenever the field holds text, whatever the mode.
     */
    public boolean isSearching() {
        return !TextUtils.isEmpty(getSearchKey());
    }

    public boolean hasInputKey() {
        return this.mHasInputKey;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.mLeftLayout.setEnabled(enabled);
        this.mKeyEditText.setEnabled(enabled);
        this.mSearchImageView.setEnabled(enabled);
        // startInput disables the right button and cancelSearch re-enables it, so the state set
        // here can be overwritten when a search ends.
        this.mRightImageButton.setEnabled(enabled);
    }

    public void startInput() {
        // Does nothing while already in search mode, so repeated taps or text changes do not
        // restart the animation.
        if (!this.mKeyEditText.isFocusable()) {
            this.mHasInputKey = false;
            final int rightWithoutAddOn;
            final int rightWithAddOn;
            if (this.mEnableAddon) {
                // Disabled first, so the right button cannot be tapped while it fades out.
                this.mRightImageButton.setEnabled(false);
            }
            // Making the field focusable is what marks search mode. It must come before
            // requestFocus, because a non-focusable view refuses focus.
            this.mKeyEditText.setFocusable(true);
            this.mKeyEditText.setFocusableInTouchMode(true);
            this.mKeyEditText.requestFocus();
            if (this.mHintResId > 0) {
                this.mKeyEditText.setHint(this.mHintResId);
            }
            if (this.mListener != null) {
                this.mListener.onStartInput();
            }
            if (this.mEnableAddon) {
                // With the right button, its 34 dp slot is already reserved, so the edge moves
                // left by only 62 - 34 = 28 dp while the button fades out. Without it, the edge
                // moves the full 62 dp.
                rightWithoutAddOn = this.mLeftLayout.getRight()
                        - ((this.mCancelButtonWidthInPx + this.mCancelButtonRightMarginInPx) - this.mSortImageButtonWidthInPx);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.mRightImageButton, "alpha", new float[]{1.0f, 0.0f});
                objectAnimator.setDuration(ANIM_DURATION_SORTIMAGEBUTTON);
                objectAnimator.start();
            } else {
                rightWithoutAddOn = this.mLeftLayout.getRight() - (this.mCancelButtonWidthInPx + this.mCancelButtonRightMarginInPx);
            }
            rightWithAddOn = this.mLeftLayout.getRight();
            // Animates the field's right edge from where it is now to the computed end over 200
            // ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this.mLeftLayout, "right", new int[]{rightWithAddOn, rightWithoutAddOn});
            objectAnimator.setDuration(ANIM_DURATION_IN);
            objectAnimator.start();
            // The cancel button starts pushed 62 dp to the right and slides to 0; it is made
            // visible just before its animation starts.
            ObjectAnimator cancelButtonAnimator = ObjectAnimator.ofFloat(this.mCancelButton, "translationX",
                    new float[]{(float) (this.mCancelButtonWidthInPx + this.mCancelButtonRightMarginInPx), 0.0f});
            cancelButtonAnimator.setDuration(ANIM_DURATION_IN);
            this.mCancelButton.setVisibility(View.VISIBLE);
            cancelButtonAnimator.start();
            // After the 200 ms have passed, the margins are set to match the shrunken edge,
            // because a right value set only by the animator is undone by the next layout pass.
            // The right margin becomes 8 + 62 = 70 dp, the same as 42 + 28 when the right button
            // is present. The keyboard is shown and the right button removed in the same step.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DmSearchView.this.mLeftLayoutHeightInPx);
                    layoutParams.setMargins(DmSearchView.this.mSearchViewMarginInPx, DmSearchView.this.mSearchViewMarginInPx, DmSearchView.this.mSearchViewMarginInPx + (DmSearchView.this.mCancelButtonWidthInPx + DmSearchView.this.mCancelButtonRightMarginInPx), DmSearchView.this.mSearchViewMarginInPx);
                    DmSearchView.this.mLeftLayout.setLayoutParams(layoutParams);
                    ScreenUtil.showSoftInput(DmSearchView.this.mKeyEditText);
                    DmSearchView.this.mRightImageButton.setVisibility(View.GONE);
                }
            }, ANIM_DURATION_IN);
        }
    }

    private void clearKey() {
        // Clearing the text also runs the watcher, so in mode 0 an empty search is reported before
        // onClearKey.
        this.mKeyEditText.setText("");
        this.mClearImageButton.setVisibility(View.GONE);
        if (this.mListener != null) {
            this.mListener.onClearKey();
        }
    }

    public void cancelSearch() {
        // Does nothing outside search mode.
        if (isOnSearchMode()) {
            this.mClearImageButton.setVisibility(View.GONE);
            // Text, focusability and hint are reset only after the 200 ms exit animation. The text
            // is cleared while the field is still focusable, so the watcher does not call
            // startInput again; in mode 0 it still reports an empty search before onCancelSearch.
            DelayedRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DmSearchView.this.mKeyEditText.setText("");
                    DmSearchView.this.mKeyEditText.setFocusable(false);
                    DmSearchView.this.mKeyEditText.setHint("");
                    ScreenUtil.hideSoftInput(DmSearchView.this.mKeyEditText);
                    if (DmSearchView.this.mListener != null) {
                        DmSearchView.this.mListener.onCancelSearch();
                    }
                }
            }, ANIM_DURATION_OUT);
            final int rightWithAddon;
            final int rightWithoutAddon;
            // Mirrors startInput: the right edge grows back by 28 dp with the right button, or by
            // 62 dp without it.
            if (this.mEnableAddon) {
                rightWithAddon = this.mLeftLayout.getRight()
                        + ((this.mCancelButtonWidthInPx + this.mCancelButtonRightMarginInPx) - this.mSortImageButtonWidthInPx);
            } else {
                rightWithAddon = this.mLeftLayout.getRight() + (this.mCancelButtonWidthInPx + this.mCancelButtonRightMarginInPx);
            }
            rightWithoutAddon = this.mLeftLayout.getRight();
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this.mLeftLayout, "right", new int[]{rightWithoutAddon, rightWithAddon});
            objectAnimator.setDuration(ANIM_DURATION_OUT);
            objectAnimator.start();
            ObjectAnimator cancelButtonAnimator = ObjectAnimator.ofFloat(this.mCancelButton, "translationX",
                    new float[]{0.0f, (float) (this.mCancelButtonWidthInPx + this.mCancelButtonRightMarginInPx)});
            cancelButtonAnimator.setDuration(ANIM_DURATION_OUT);
            cancelButtonAnimator.start();
            // When the edge animation ends, the margins return to the resting layout: 8 dp all
            // round, or a 42 dp right margin when the right button is present. In that case the
            // right button is also re-enabled and faded back in.
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DmSearchView.this.mLeftLayoutHeightInPx);
                    if (DmSearchView.this.mEnableAddon) {
                        layoutParams.setMargins(DmSearchView.this.mSearchViewMarginInPx, DmSearchView.this.mSearchViewMarginInPx, DmSearchView.this.mSearchViewMarginInPx + DmSearchView.this.mSortImageButtonWidthInPx, DmSearchView.this.mSearchViewMarginInPx);
                        DmSearchView.this.mRightImageButton.setVisibility(View.VISIBLE);
                    } else {
                        layoutParams.setMargins(DmSearchView.this.mSearchViewMarginInPx, DmSearchView.this.mSearchViewMarginInPx, DmSearchView.this.mSearchViewMarginInPx, DmSearchView.this.mSearchViewMarginInPx);
                    }
                    DmSearchView.this.mLeftLayout.setLayoutParams(layoutParams);
                    if (DmSearchView.this.mEnableAddon) {
                        DmSearchView.this.mRightImageButton.setEnabled(true);
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(DmSearchView.this.mRightImageButton, "alpha", new float[]{0.0f, 1.0f});
                        alphaAnimator.setDuration(ANIM_DURATION_SORTIMAGEBUTTON);
                        DmSearchView.this.mRightImageButton.setVisibility(View.VISIBLE);
                        alphaAnimator.start();
                    }
                }
            });
        }
    }

    private void search() {
        // Without a listener nothing is reported and mHasInputKey stays as it is.
        if (this.mListener != null) {
            String key = this.mKeyEditText.getText().toString();
            this.mListener.onSearch(key);
            // Only a non-empty key sets the flag and only startInput clears it, so it stays true
            // through later empty searches.
            if (!this.mHasInputKey && !TextUtils.isEmpty(key)) {
                this.mHasInputKey = true;
            }
        }
    }

    public void setHint(int resId) {
        // Only stores the id. The field gets it at the next startInput, or at onLanguageChanged
        // while in search mode.
        this.mHintResId = resId;
    }

    public void setRightImageButton(int resId) {
        // Turns on the right button whatever the XML attribute says, sets its icon (such as
        // getSortDrawable() or getFilterDrawable()) and reserves its slot.
        this.mEnableAddon = true;
        this.mRightImageButton.setImageResource(resId);
        setEnableAddon();
    }

    public void showRightImageButton(boolean show) {
        // Changes visibility only; the field keeps its reserved right margin.
        this.mRightImageButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Only stored. It is read once, when showPopupWindow() first creates the popup, so later calls do not
     * change an existing popup.
     */
    public void initPopupWindow(int titleId, ArrayList<DmListItem> items, int initPos, OnItemSelectListener listener) {
        this.mPopupWindowTitleId = titleId;
        this.mPopupWindowItems = items;
        this.mPopupWindowInitPos = initPos;
        this.mPopupWindowListener = listener;
    }

    private void showPopupWindow() {
        // Opens only when this view is enabled and the popup is not already showing.
        if (isEnabled() && (this.mPopupWindow == null || !this.mPopupWindow.isShowing())) {
            if (this.mPopupWindow == null) {
                this.mPopupWindow = new DmListPopupWindow(getContext());
                this.mPopupWindow.setListener(this.mPopupWindowListener);
                this.mPopupWindow.setContent(this.mPopupWindowTitleId, this.mPopupWindowItems, this.mPopupWindowInitPos, this.mPopupWindowListener);
            }
            DmListPopupWindow popupWindow = this.mPopupWindow;
            View view = this.mRightImageButton;
            // The popup drops down from the right button, shifted 204 dp left and 4 dp up.
            int xoff = ScreenUtil.dpToPx(-204.0f);
            int yoff = ScreenUtil.dpToPx(-4.0f);
            if (popupWindow instanceof PopupWindow) {
                VdsAgent.showAsDropDown(popupWindow, view, xoff, yoff);
            } else {
                popupWindow.showAsDropDown(view, xoff, yoff);
            }
        }
    }

    /**
     * Re-reads resources after a language change. The hint is reapplied only in search mode, since
     * it is blank outside it, and the cancel label is set again.
     */
    public void onLanguageChanged() {
        if (this.mHintResId > 0) {
            setHint(this.mHintResId);
            if (isOnSearchMode()) {
                this.mKeyEditText.setHint(this.mHintResId);
            }
        }
        this.mCancelButton.setText(R.string.comm_cancel);
    }
}
