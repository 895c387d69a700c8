/*
 * Shows a dialog with a text message from a string resource and, optionally, a cancel button. A
 * Builder collects the message id, the cancel text id and a click listener, and build() hands the
 * Builder itself to the private constructor. onCreate reads those values only when the dialog's
 * views are created, so Builder changes made after build() but before creation still take effect.
 */
package com.brivanix.kuaiya.web.ui.dialog.custom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class  DmProgressDialog extends BaseDialog
{

    private Builder builder;

    protected TextView descView;

    protected View dividerView;

    protected Button cancelButton;

    private DmProgressDialog(Builder builder)
    {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dm_progress);

        descView = (TextView) findViewById(R.id.textview_desc);
        // setMessage must have been given a real string resource, because the default id of 0 is
        // passed straight to setText(int), which cannot resolve it.
        descView.setText(builder.messageResId);

        // The divider and the button are looked up and shown only when a cancel text id was set;
        // otherwise dividerView and cancelButton stay null.
        if (builder.cancelResId > 0)
        {
            dividerView = findViewById(R.id.view_line);
            dividerView.setVisibility(View.VISIBLE);
            cancelButton = (Button) findViewById(R.id.button_cancel);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(builder.cancelResId);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View view)
                {
                    VdsAgent.onClick(this, view);
                    // The dialog is dismissed before the caller's listener runs, so the listener
                    // sees it already closed; a null listener just leaves the dismissal.
                    dismiss();
                    if (builder.cancelListener != null)
                    {
                        builder.cancelListener.onClick(view);
                    }
                }
            });
        }
    }


    public static class Builder extends BaseDialogBuilder
    {

        protected int messageResId;

        protected int cancelResId;

        protected View.OnClickListener cancelListener;

        public Builder(Activity activity)
        {
            super(activity);
        }

        public Builder setMessage(int resId)
        {
            messageResId = resId;
            return this;
        }

        public Builder setCancelText(int resId)
        {
            cancelResId = resId;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener)
        {
            this.cancelListener = cancelListener;
            return this;
        }


        public DmProgressDialog build()
        {
            return new DmProgressDialog(this);
        }

    }

}
