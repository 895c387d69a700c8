/*
 * Builds a dialog with an optional title, a caller-supplied content layout and up to three
 * buttons, all configured through WrapperDialogBuilder. onCreate inflates the fixed frame and
 * places the content layout in the middle area. It then shows the title and each button only when
 * its text is non-empty. The number of configured buttons decides which buttons and dividers are
 * visible and whether a lone button gets its own background. Every button dismisses the dialog
 * before it runs its listener.
 */
package com.brivanix.kuaiya.web.ui.dialog.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 描述：封装通用对话框基类 （包含title、内容、1到3个按钮）
 */

public class BaseWrapperDialog extends BaseDialog {
    /**
     * Same builder the parent holds, kept here with its subclass type so the title, content and
     * button fields can be read.
     */
    private WrapperDialogBuilder mBuilder;

    private LinearLayout mRootLayout;
    protected TextView mTitleTextView;
    private View mLine1;
    private RelativeLayout mMiddleLayout;
    private View mLine2;
    private LinearLayout mButtonsLayout;
    protected Button mLeftButton;
    protected Button mMiddleButton;
    protected Button mRightButton;
    private View mVerticalLine1;
    private View mVerticalLine2;

    protected BaseWrapperDialog(WrapperDialogBuilder builder) {
        super(builder);
        this.mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_wrapper);
        mRootLayout = ((LinearLayout) findViewById(R.id.layout_root));
        // Consuming every touch on the root keeps taps inside it from reaching
        // BaseDialog.onTouchEvent, so only touches the root does not cover can dismiss a
        // cancelable dialog.
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mLine1 = (View) findViewById(R.id.view_line1);
        mMiddleLayout = ((RelativeLayout) findViewById(R.id.layout_middle));
        // contentLayoutId must have been set on the builder; inflating without a parent drops the
        // layout root's own layout params, so addView applies the middle layout's defaults.
        View middleView = LayoutInflater.from(getContext()).inflate(mBuilder.contentLayoutId, null, false);
        mMiddleLayout.addView(middleView);
        mLine2 = (View) findViewById(R.id.view_line2);
        mButtonsLayout = ((LinearLayout) findViewById(R.id.layout_buttons));
        mLeftButton = (Button) findViewById(R.id.button_left);
        mVerticalLine1 = (View) findViewById(R.id.view_line3);
        mMiddleButton = (Button) findViewById(R.id.button_middle);
        mVerticalLine2 = (View) findViewById(R.id.view_line4);
        mRightButton = (Button) findViewById(R.id.button_right);

        if (!TextUtils.isEmpty(mBuilder.title)) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mBuilder.title);
        } else {
            // With no title, the divider under it is hidden too, so no divider is left without a
            // title above it.
            mTitleTextView.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
        }

        // Counts only buttons with non-empty text: for example, left "Cancel" and right "OK" give
        // 2, while a middle button with text "" is skipped and its listener ignored.
        int buttonsNum = 0;
        if (!TextUtils.isEmpty(mBuilder.leftButtonText)) {
            buttonsNum++;
            setButton(mLeftButton, mBuilder.leftButtonText, mBuilder.leftButtonListener);
        }
        if (!TextUtils.isEmpty(mBuilder.middleButtonText)) {
            buttonsNum++;
            setButton(mMiddleButton, mBuilder.middleButtonText, mBuilder.middleButtonListener);
        }
        if (!TextUtils.isEmpty(mBuilder.rightButtonText)) {
            buttonsNum++;
            setButton(mRightButton, mBuilder.rightButtonText, mBuilder.rightButtonListener);
        }
        setButtonsNum(buttonsNum);
    }

    private void setButtonsNum(int buttonsNum) {
        // Zero buttons hides the whole button row and the divider above it.
        if (buttonsNum < 1) {
            mLine2.setVisibility(View.GONE);
            mButtonsLayout.setVisibility(View.GONE);
        } else if (buttonsNum == 1) {
            // With one button only the configured slot is shown, using the single-button background.
            Button single = !TextUtils.isEmpty(mBuilder.leftButtonText) ? mLeftButton
                    : !TextUtils.isEmpty(mBuilder.rightButtonText) ? mRightButton : mMiddleButton;
            // The single slot is chosen in the order left, then right, then middle; the other
            // buttons keep the visibility the layout gives them.
            single.setVisibility(View.VISIBLE);
            single.setBackgroundResource(R.drawable.dialog_button_single_bg);
        } else if (buttonsNum == 2) {
            // Two buttons use their configured slots with one divider between them.
            boolean hasLeft = !TextUtils.isEmpty(mBuilder.leftButtonText);
            // For two buttons, left+right or left+middle show only mVerticalLine1 beside the left
            // button, while middle+right show only mVerticalLine2 between them.
            mLeftButton.setVisibility(hasLeft ? View.VISIBLE : View.GONE);
            mVerticalLine1.setVisibility(hasLeft ? View.VISIBLE : View.GONE);
            mMiddleButton.setVisibility(TextUtils.isEmpty(mBuilder.middleButtonText) ? View.GONE : View.VISIBLE);
            mVerticalLine2.setVisibility(hasLeft ? View.GONE : View.VISIBLE);
            mRightButton.setVisibility(TextUtils.isEmpty(mBuilder.rightButtonText) ? View.GONE : View.VISIBLE);
        } else if (buttonsNum == 3) {
            mLeftButton.setVisibility(View.VISIBLE);
            mVerticalLine1.setVisibility(View.VISIBLE);
            mMiddleButton.setVisibility(View.VISIBLE);
            mVerticalLine2.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.VISIBLE);
        } else {
            throw new IllegalArgumentException("NormalDialog can't has four or more buttons");
        }
    }

    private void setButton(Button button, String buttonText, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(buttonText)) {
            throw new IllegalArgumentException("NormalDialog Button text is empty");
        }
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissal comes first, so the listener runs while the dialog is already closing;
                // a null listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 描述：对话框builder
     */
    public static class WrapperDialogBuilder extends BaseDialogBuilder {
        protected String title;
        /**
         * Stays 0 unless set, and onCreate inflates it unconditionally, so every builder needs
         * setContentLayoutId.
         */
        protected int contentLayoutId;
        protected String leftButtonText;
        protected View.OnClickListener leftButtonListener;
        protected String middleButtonText;
        protected View.OnClickListener middleButtonListener;
        protected String rightButtonText;
        protected View.OnClickListener rightButtonListener;

        public WrapperDialogBuilder(Activity activity) {
            super(activity);
        }

        public WrapperDialogBuilder setTitleRes(int titleResId) {
            // An id of 0 or less leaves the current title untouched instead of clearing it; the
            // string is looked up through the builder's activity.
            return titleResId > 0 ? setTitle(getActivity().getString(titleResId)) : this;
        }

        public WrapperDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WrapperDialogBuilder setContentLayoutId(int layoutId) {
            this.contentLayoutId = layoutId;
            return this;
        }

        public WrapperDialogBuilder setLeftButtonRes(int buttonTextResId, View.OnClickListener listener) {
            // Same rule as setTitleRes: a non-positive id keeps any left button set earlier, and
            // the listener passed here is dropped.
            return buttonTextResId > 0 ? setLeftButton(getActivity().getString(buttonTextResId), listener) : this;
        }

        public WrapperDialogBuilder setLeftButton(String buttonText, View.OnClickListener listener) {
            // Empty or null text leaves this slot out at onCreate, whatever listener is given.
            this.leftButtonText = buttonText;
            this.leftButtonListener = listener;
            return this;
        }

        public WrapperDialogBuilder setMiddleButtonRes(int buttonTextResId, View.OnClickListener listener) {
            // Non-positive ids are ignored, as in setLeftButtonRes.
            return buttonTextResId > 0 ? setMiddleButton(getActivity().getString(buttonTextResId), listener) : this;
        }

        public WrapperDialogBuilder setMiddleButton(String buttonText, View.OnClickListener listener) {
            this.middleButtonText = buttonText;
            this.middleButtonListener = listener;
            return this;
        }

        public WrapperDialogBuilder setRightButtonRes(int buttonTextResId, View.OnClickListener listener) {
            return buttonTextResId > 0 ? setRightButton(getActivity().getString(buttonTextResId), listener) : this;
        }

        public WrapperDialogBuilder setRightButton(String buttonText, View.OnClickListener listener) {
            this.rightButtonText = buttonText;
            this.rightButtonListener = listener;
            return this;
        }
    }
}
