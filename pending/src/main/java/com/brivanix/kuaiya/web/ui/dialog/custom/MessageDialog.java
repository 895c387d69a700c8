/*
 * Shows a text message inside the wrapper dialog frame, taking the message from the Builder when
 * the dialog is created.
 */
package com.brivanix.kuaiya.web.ui.dialog.custom;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseWrapperDialog;

public class MessageDialog extends BaseWrapperDialog
{

    private TextView messageView;

    private Builder builder;

    private MessageDialog(Builder builder)
    {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        messageView = (TextView) findViewById(R.id.textview_message);
        // Because this goes through setMessage, building without a non-empty setMessageText makes
        // dialog creation throw.
        setMessage(builder.message);
    }

    /**
     * Rejects null or empty text with IllegalArgumentException. Callers can also use it to replace
     * the message later, but only after onCreate has assigned messageView.
     */
    public void setMessage(String message)
    {
        if (TextUtils.isEmpty(message))
        {
            throw new IllegalArgumentException("NormalDialog Message text is empty");
        }

        messageView.setText(message);
    }


    public static class Builder extends WrapperDialogBuilder
    {

        private String message;

        public Builder(Activity activity)
        {
            super(activity);
            setContentLayoutId(R.layout.dialog_message);
        }

        public Builder setMessageText(String message)
        {
            this.message = message;
            return this;
        }


        public MessageDialog build()
        {
            return new MessageDialog(this);
        }

    }

}
