/*
 * Shows a text editor prefilled from the Builder and reports the typed text when the right button
 * is pressed. The Builder sets the content layout and the initial text. onCreate fills the editor,
 * show() starts input shortly after the dialog appears, and dismiss() hides the soft keyboard
 * before closing. The confirm listener is set on the dialog itself rather than on the Builder.
 */
package com.brivanix.kuaiya.web.ui.dialog.custom;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtil;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtils;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.web.ui.view.itemview.InputItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InputDialog extends BaseWrapperDialog
{

    private InputItemView inputView;

    private Builder builder;

    private OnSureClickListener sureListener;

    protected InputDialog(Builder builder)
    {
        super(builder);
        this.builder = builder;
    }

    public void setOnSureClickListener(OnSureClickListener sureListener)
    {
        this.sureListener = sureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        inputView = (InputItemView) findViewById(R.id.inputitemview_input);
        // When keepsEditTextStyle is false, the edit text gets zero padding, line spacing with no
        // extra space and a multiplier of 1, and a 46 dp minimum height.
        if (!DisplayUtil.keepsEditTextStyle())
        {
            inputView.getEditText().setPadding(0, 0, 0, 0);
            inputView.getEditText().setLineSpacing(0, 1);
            inputView.getEditText().setMinimumHeight(DisplayUtils.dp2px(46.0F));
        }
        inputView.setInput(builder.text);
        // setText must be called before the dialog is created, because its length places the
        // cursor after the prefilled text, for example at 5 for "hello".
        inputView.getEditText().setSelection(builder.text.length());
        mRightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View view)
            {
                VdsAgent.onClick(this, view);
                // The right button does not dismiss the dialog; closing it after onSureClick is
                // left to the listener.
                if (sureListener != null)
                {
                    sureListener.onSureClick(getInput());
                }
            }
        });
    }

    @Override
    public void show()
    {
        super.show();
        // The no-argument Handler posts to the looper of the thread calling show(), so startInput
        // runs on that thread 200 ms later.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                inputView.startInput();
            }

        }, 200);
    }

    @Override
    public void dismiss()
    {
        // The keyboard is hidden while the edit text still belongs to a showing dialog, before
        // super.dismiss closes it.
        DisplayUtils.hideSoftInput(inputView.getEditText());
        super.dismiss();
    }

    public String getInput()
    {
        return inputView.getInput();
    }

    public static class Builder extends WrapperDialogBuilder
    {

        private String text;

        public Builder(Activity activity)
        {
            super(activity);
            setContentLayoutId(R.layout.dialog_input);
        }

        public Builder setText(String text)
        {
            this.text = text;
            return this;
        }

        public InputDialog build()
        {
            return new InputDialog(this);
        }

    }

    public interface OnSureClickListener
    {
        void onSureClick(String input);
    }

}
