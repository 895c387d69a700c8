/*
 * Builds a dialog with an optional title, a caller-supplied content layout and up to three
 * buttons, all described by a WrapperBuilder whose fields are read only when onCreate runs.
 * onCreate inflates the fixed frame, inserts the content view and binds each button whose text is
 * non-empty. It then hands the count to setButtonsNum, which moves a lone button or fills a
 * missing side and picks backgrounds for that arrangement. The helper methods map
 * DialogButtonStyle to drawables and colors, and every bound button dismisses the dialog before
 * calling its listener.
 */
package com.brivanix.kuaiya.ws.component.dialog.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.layout.RtlUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.web.R;
import ui.resources.drawable.DrawableIds;

/**
 * ws dialog base wrapper class: title, content layout and up to three buttons
 */
public class BaseWrapperDialog extends BaseDialog {
    /**
     * Kept as a reference rather than copied, so builder changes made after build but before the
     * first show still reach onCreate.
     */
    private WrapperBuilder builder;
    protected TextView titleView;
    private View titleDivider;
    protected RelativeLayout middleLayout;
    private LinearLayout buttonsLayout;
    private View leftDivider, rightDivider, buttonsDivider;
    protected Button leftButton, middleButton, rightButton;

    /**
     * The inflated content layout; it is null until onCreate runs, like every view field here.
     */
    protected View contentView;

    /**
     * Holds the result of RtlUtils.isRtl() at onCreate time; when true, the side background
     * helpers swap the left and right drawables.
     */
    private boolean reverseButtons;

    protected BaseWrapperDialog(WrapperBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_wrapper);
        // Set before any button is bound, since the background helpers read it.
        reverseButtons = RtlUtils.isRtl();
        titleView = (TextView) findViewById(R.id.textview_title);
        titleDivider = findViewById(R.id.view_line1);

        middleLayout = (RelativeLayout) findViewById(R.id.layout_middle);
        // Inflated with no parent, so the root's own layout params are dropped and replaced by the
        // ones below: full width, height wrapping the content, centered horizontally.
        // contentLayout stays 0 unless setContentLayout was called, so the builder needs it set
        // before showing.
        contentView = LayoutInflater.from(getContext()).inflate(builder.contentLayout, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        middleLayout.addView(contentView, params);

        buttonsDivider = findViewById(R.id.view_line2);
        buttonsLayout = (LinearLayout) findViewById(R.id.layout_buttons);
        leftButton = (Button) findViewById(R.id.button_left);
        leftDivider = findViewById(R.id.view_line3);
        middleButton = (Button) findViewById(R.id.button_middle);
        rightDivider = findViewById(R.id.view_line4);
        rightButton = (Button) findViewById(R.id.button_right);

        // An empty or null title hides both the title and its divider.
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.title);
        } else {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }

        // Buttons are first bound in their own slots, and setButtonsNum may bind one again into
        // another slot. For example, with left and middle set the count is 2, and the middle text
        // is then bound a second time into the right button.
        int btnNum = 0;
        if (!TextUtils.isEmpty(builder.leftText)) {
            btnNum++;
            bindButton(leftButton, builder.leftText, builder.leftStyle);
            setButtonListener(leftButton, builder.leftListener);
            setLeftButtonBg(builder.leftStyle);
        }
        if (!TextUtils.isEmpty(builder.middleText)) {
            btnNum++;
            bindButton(middleButton, builder.middleText, builder.middleStyle);
            setButtonListener(middleButton, builder.middleListener);
            setMiddleButtonBg(builder.middleStyle);
        }
        if (!TextUtils.isEmpty(builder.rightText)) {
            btnNum++;
            bindButton(rightButton, builder.rightText, builder.rightStyle);
            setButtonListener(rightButton, builder.rightListener);
            setRightButtonBg(builder.rightStyle);
        }
        // Called last, after every slot is bound, because it reads the builder again to decide
        // which slot each button ends up in.
        setButtonsNum(btnNum);
    }

    /**
     * set button text and style
     */
    private void bindButton(Button button, String text, DialogButtonStyle style) {
        // Every call site in onCreate and setButtonsNum passes text it has already checked as
        // non-empty, so this throw is reached only if one of those pairings changes.
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("NormalDialog Button text is empty");
        }
        button.setText(text);
        applyTextColor(button, style);
    }

    /**
     * how many buttons we have,we can't has four or more buttons
     *
     * @param num show buttons number, include left and right buttons
     */
    private void setButtonsNum(int num) {
        // 0 hides the whole button bar and its divider. 1 shows only the middle slot, with the
        // single-button background in the style of the one button set. 2 shows left and right
        // with one divider. 3 shows all slots with both dividers.
        if (num < 1) {
            buttonsDivider.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        } else if (num == 1) {
            // Example: with only a RED right button, middleText is empty and left is false. The
            // right text, RED and the right listener then go to the middle button, which gets the
            // single red background.
            DialogButtonStyle style = builder.middleStyle;
            if (TextUtils.isEmpty(builder.middleText)) {
                // A lone left or right button is shown in the middle slot.
                boolean left = !TextUtils.isEmpty(builder.leftText);
                style = left ? builder.leftStyle : builder.rightStyle;
                bindButton(middleButton, left ? builder.leftText : builder.rightText, style);
                setButtonListener(middleButton, left ? builder.leftListener : builder.rightListener);
            }
            // Made visible here; this method leaves the left or right slot the button came from
            // untouched.
            middleButton.setVisibility(View.VISIBLE);
            setSingleButtonBg(style);
        } else if (num == 2) {
            // The middle button, when set, takes the unset side slot.
            if (TextUtils.isEmpty(builder.leftText)) {
                bindButton(leftButton, builder.middleText, builder.middleStyle);
                setButtonListener(leftButton, builder.middleListener);
                setLeftButtonBg(builder.middleStyle);
            } else if (TextUtils.isEmpty(builder.rightText)) {
                bindButton(rightButton, builder.middleText, builder.middleStyle);
                setButtonListener(rightButton, builder.middleListener);
                setRightButtonBg(builder.middleStyle);
            }
            // With left and right set and no middle, neither branch above runs and both buttons
            // keep their bindings from onCreate; only leftDivider is shown between them.
            leftButton.setVisibility(View.VISIBLE);
            leftDivider.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else if (num == 3) {
            leftButton.setVisibility(View.VISIBLE);
            leftDivider.setVisibility(View.VISIBLE);
            middleButton.setVisibility(View.VISIBLE);
            rightDivider.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            throw new IllegalArgumentException("NormalDialog can't has four or more buttons");
        }
    }

    private void setLeftButtonBg(DialogButtonStyle buttonStyle) {
        // -1 remains only if the style matches none of the cases, and the button then keeps its
        // existing background. A null style throws NullPointerException at the switch, because a
        // switch on an enum dereferences the value.
        int id = -1;
        switch (buttonStyle) {
            case NORMAL:
                // In right-to-left mode the left slot takes the right-hand drawable;
                // setRightButtonBg does the mirror of this.
                id = reverseButtons ? DrawableIds.dialog_button_right_bg : DrawableIds.dialog_button_left_bg;
                break;
            // PRESS_BLUE shares the blue background and differs only in the text color chosen by
            // applyTextColor.
            case PRESS_BLUE:
            case BLUE:
                id = reverseButtons ? DrawableIds.dialog_button_right_blue_bg : DrawableIds.dialog_button_left_blue_bg;
                break;
            case RED:
                id = reverseButtons ? DrawableIds.dialog_button_right_red_bg : DrawableIds.dialog_button_left_red_bg;
                break;
        }
        if (id > 0) {
            leftButton.setBackgroundResource(id);
        }
    }

    private void setMiddleButtonBg(DialogButtonStyle buttonStyle) {
        int id = -1;
        switch (buttonStyle) {
            case NORMAL:
                // The middle drawable does not depend on reverseButtons, unlike the side
                // drawables.
                id = DrawableIds.dialog_button_middle_bg;
                break;
            case PRESS_BLUE:
            case BLUE:
                id = DrawableIds.dialog_button_middle_blue_bg;
                break;
            case RED:
                id = DrawableIds.dialog_button_middle_red_bg;
                break;
        }
        if (id > 0) {
            middleButton.setBackgroundResource(id);
        }
    }

    private void setRightButtonBg(DialogButtonStyle buttonStyle) {
        int id = -1;
        switch (buttonStyle) {
            case NORMAL:
                id = reverseButtons ? DrawableIds.dialog_button_left_bg : DrawableIds.dialog_button_right_bg;
                break;
            case PRESS_BLUE:
            case BLUE:
                id = reverseButtons ? DrawableIds.dialog_button_left_blue_bg : DrawableIds.dialog_button_right_blue_bg;
                break;
            case RED:
                id = reverseButtons ? DrawableIds.dialog_button_left_red_bg : DrawableIds.dialog_button_right_red_bg;
                break;
        }
        if (id > 0) {
            rightButton.setBackgroundResource(id);
        }
    }

    /**
     * Used only in the one-button case, and always applied to middleButton, because a lone button
     * is moved there.
     */
    private void setSingleButtonBg(DialogButtonStyle buttonStyle) {
        int id = -1;
        switch (buttonStyle) {
            case NORMAL:
                id = DrawableIds.dialog_button_single_bg;
                break;
            case PRESS_BLUE:
            case BLUE:
                id = DrawableIds.dialog_button_single_blue_bg;
                break;
            case RED:
                id = DrawableIds.dialog_button_single_red_bg;
                break;
        }
        if (id > 0) {
            middleButton.setBackgroundResource(id);
        }
    }

    /**
     * set button text color
     */
    private void applyTextColor(Button button, DialogButtonStyle buttonStyle) {
        // Unlike the background helpers, this method gives PRESS_BLUE and BLUE separate colors.
        int id = -1;
        switch (buttonStyle) {
            case NORMAL:
                id = R.color.dialog_button_textcolor;
                break;
            case PRESS_BLUE:
                id = R.color.dialog_button_textcolor_press_blue;
                break;
            case BLUE:
                id = R.color.dialog_button_textcolor_blue;
                break;
            case RED:
                id = R.color.dialog_button_textcolor_red;
                break;
        }
        if (id > 0) {
            button.setTextColor(ResourceUtil.getColor(id));
        }
    }

    /**
     * set button click listener,dismiss dialog when button click
     */
    private void setButtonListener(Button button, final View.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the listener, so the dialog is already closing when the
                // listener runs; with a null listener the button just closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Collects the settings that the dialog reads later in onCreate. The String setters store
     * values as given, and an empty or null text leaves that slot unused. Text, style and listener
     * for one side are always set together, so setting a button again replaces all three.
     */
    public static class WrapperBuilder extends BaseBuilder {
        protected String title;
        protected String leftText;
        protected String middleText;
        protected String rightText;
        protected int contentLayout;

        public View.OnClickListener middleListener;
        protected View.OnClickListener leftListener;
        protected View.OnClickListener rightListener;

        protected DialogButtonStyle leftStyle;
        protected DialogButtonStyle middleStyle;
        protected DialogButtonStyle rightStyle;

        public WrapperBuilder(Activity activity) {
            super(activity);
        }

        public WrapperBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WrapperBuilder setTitle(int title) {
            // Ids of 0 or below are ignored. If the activity has been collected, getActivity
            // returns null and the call throws; that failure, like a missing string, is printed
            // and the builder is returned unchanged.
            if (title > 0) {
                try {
                    return this.setTitle(getActivity().getString(title));
                } catch (Exception e){
                    e.printStackTrace();
                } catch (Error e){
                    e.printStackTrace();
                }
            }
            return this;
        }

        public WrapperBuilder setRightButton(int res, View.OnClickListener listener) {
            // NORMAL is the style used by every int overload that takes no style argument.
            return this.setRightButton(res, DialogButtonStyle.NORMAL, listener);
        }

        public WrapperBuilder setContentLayout(int res){
            this.contentLayout = res;
            return this;
        }

        public WrapperBuilder setRightButton(int res, DialogButtonStyle style, View.OnClickListener listener) {
            // Follows the same rules as setTitle(int): ids of 0 or below are ignored, and lookup
            // failures leave the builder unchanged.
            if (res > 0) {
                try {
                    return this.setRightButton(getActivity().getString(res), style, listener);
                } catch (Exception e){
                    e.printStackTrace();
                }catch (Error e){
                    e.printStackTrace();
                }
            }
            return this;
        }

        public WrapperBuilder setLeftButton(int res, View.OnClickListener listener) {
            return this.setLeftButton(res, DialogButtonStyle.NORMAL, listener);
        }

        public WrapperBuilder setMiddleButton(int res, View.OnClickListener listener) {
            return this.setMiddleButton(res, DialogButtonStyle.NORMAL, listener);
        }

        public WrapperBuilder setLeftButton(int res, DialogButtonStyle style, View.OnClickListener listener) {
            if (res > 0) {
                try {
                    return this.setLeftButton(getActivity().getString(res), style, listener);
                } catch (Exception e){
                    e.printStackTrace();
                }catch (Error e){
                    e.printStackTrace();
                }
            }
            return this;
        }


        public WrapperBuilder setMiddleButton(int res, DialogButtonStyle style, View.OnClickListener listener) {
            if (res > 0) {
                try {
                    return this.setMiddleButton(getActivity().getString(res), style, listener);
                } catch (Exception e){
                    e.printStackTrace();
                } catch (Error e){
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * style must be non-null whenever text is non-empty, since onCreate switches on it.
         */
        public WrapperBuilder setRightButton(String text, DialogButtonStyle style, View.OnClickListener listener) {
            this.rightText = text;
            this.rightStyle = style;
            this.rightListener = listener;
            return this;
        }

        public WrapperBuilder setLeftButton(String text, DialogButtonStyle style, View.OnClickListener listener) {
            this.leftText = text;
            this.leftStyle = style;
            this.leftListener = listener;
            return this;
        }

        public WrapperBuilder setMiddleButton(String text, DialogButtonStyle style, View.OnClickListener listener) {
            this.middleText = text;
            this.middleStyle = style;
            this.middleListener = listener;
            return this;
        }

        /**
         * The confirming button, on the right like the positive button of the platform dialogs.
         */
        public WrapperBuilder setPositiveButton(int res, View.OnClickListener listener) {
            return setRightButton(res, listener);
        }

        public WrapperBuilder setPositiveButton(int res, DialogButtonStyle style, View.OnClickListener listener) {
            return setRightButton(res, style, listener);
        }

        public WrapperBuilder setPositiveButton(String text, DialogButtonStyle style, View.OnClickListener listener) {
            return setRightButton(text, style, listener);
        }

        /**
         * The declining button, on the left.
         */
        public WrapperBuilder setNegativeButton(int res, View.OnClickListener listener) {
            return setLeftButton(res, listener);
        }

        public WrapperBuilder setNegativeButton(int res, DialogButtonStyle style, View.OnClickListener listener) {
            return setLeftButton(res, style, listener);
        }

        public WrapperBuilder setNegativeButton(String text, DialogButtonStyle style, View.OnClickListener listener) {
            return setLeftButton(text, style, listener);
        }

        /**
         * The third button, between the other two.
         */
        public WrapperBuilder setNeutralButton(int res, View.OnClickListener listener) {
            return setMiddleButton(res, listener);
        }

        public WrapperBuilder setNeutralButton(int res, DialogButtonStyle style, View.OnClickListener listener) {
            return setMiddleButton(res, style, listener);
        }

        public WrapperBuilder setCenterButton(int res, View.OnClickListener listener) {
            return setMiddleButton(res, listener);
        }

        public WrapperBuilder setCenterButton(int res, DialogButtonStyle style, View.OnClickListener listener) {
            return setMiddleButton(res, style, listener);
        }

        /**
         * Builds and shows the dialog, as showDialog does.
         */
        public BaseWrapperDialog show() {
            return showDialog();
        }

        public BaseWrapperDialog showDialog() {
            // Each call builds a new dialog, so calling show twice opens two dialogs that share
            // this builder.
            BaseWrapperDialog dialog = build();
            // Failures from show, such as a window token that is gone after the activity finishes,
            // are printed, and the dialog is still returned even though it is not showing.
            try {
                dialog.show();
            } catch (Exception e){
                e.printStackTrace();
            } catch (Error e){
                e.printStackTrace();
            }
            return dialog;
        }

        public BaseWrapperDialog build() {
            // No views are created here; the frame, content and buttons are set up when the
            // dialog's onCreate first runs.
            return new BaseWrapperDialog(this);
        }
    }
}
