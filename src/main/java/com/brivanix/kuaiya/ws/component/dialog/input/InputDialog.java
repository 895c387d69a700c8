/*
 * Shows a dialog with one text field, prefilled from the Builder, and reports the entered text
 * through OnSureClickListener when the right button is pressed. onCreate finds the field and
 * applies the prefill. show then waits 200 ms before focusing the field and raising the keyboard,
 * and dismiss hides the keyboard again before closing. The listener is read at click time, so it
 * can be set any time before the press, and pressing the button does not dismiss the dialog here.
 */
package com.brivanix.kuaiya.ws.component.dialog.input;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.layout.RtlUtils;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

import com.brivanix.kuaiya.web.R;

public class InputDialog extends BaseWrapperDialog {

    private EditText editText;
    private Builder builder;

    protected InputDialog(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    public void dismiss() {
    	// The keyboard is hidden before the base dismiss runs, so it is not left open behind a
    	// closed dialog.
    	ScreenUtil.hideSoftInput(editText);
        super.dismiss();
    }

    /**
     * Usable only after onCreate has found the field; it returns the current text, which may be
     * empty.
     */
    public String getInput() {
        return editText.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editText = (EditText) findViewById(R.id.edittext);
        // When padding is not kept, the field loses its padding and extra line spacing (no added
        // space, multiplier 1) and gets a 46 dp minimum height instead.
        if (!RtlUtils.keepsEditTextPadding()) {
            editText.setPadding(0, 0, 0, 0);
            editText.setLineSpacing(0, 1);
            editText.setMinimumHeight(ScreenUtil.dpToPx(46));
        }
        middleLayout.setPadding(ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(16), ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(16));
        if (builder.text != null) {
            editText.setText(builder.text);
            // Moves the cursor after the prefilled text; for example, the prefill "report.txt"
            // gives selection 10.
            editText.setSelection(builder.text.length());
        }

        // The inherited right button only reports the input; closing the dialog is left to the
        // listener's owner.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSureClickListener != null) {
                    onSureClickListener.onSure(getInput());
                }
            }
        });
    }

    public static class Builder extends WrapperBuilder {
        private String text;

        public Builder(Activity context) {
            super(context);

            setContentLayout(R.layout.dialog_input);
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        @Override
        public InputDialog showDialog() {
            InputDialog inputDialog = build();
            try {
                inputDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }catch (Error e){
                e.printStackTrace();
            }
            return inputDialog;
        }

        @Override
        public InputDialog build() {
            return new InputDialog(this);
        }

    }

    private OnSureClickListener onSureClickListener;

    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    public interface OnSureClickListener {
        void onSure(String input);
    }

    @Override
    public void show() {
        super.show();

        // The Handler is created on the thread calling show, normally the main thread, so the
        // runnable runs there too. Focus and keyboard are requested 200 ms after the dialog is
        // shown rather than immediately.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                ScreenUtil.showSoftInput(editText);
            }
        }, 200);
    }
}
