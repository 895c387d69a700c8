/*
 * Shows a text message inside the wrapper dialog's content area. The Builder takes the text
 * directly, or as a string resource id resolved at once through ResourceUtil, and selects the
 * dialog_message layout. build passes the Builder to the private constructor, and onCreate adjusts
 * the content margin and applies the stored text.
 */
package com.brivanix.kuaiya.ws.component.dialog.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.layout.RtlUtils;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.web.R;

public class MessageDialog extends BaseWrapperDialog {

    private Builder builder;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageView = (TextView) findViewById(R.id.textview_message);

        // The content area gets a 4 dp right margin. Where relative margins are supported, it is
        // also set as an end margin so it sits on the trailing side in right-to-left layouts.
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView
                .getLayoutParams();
        contentParams.setMargins(0, 0, ScreenUtil.dpToPx(4), 0);
        if (RtlUtils.isRelativeMarginSupported()) {
            contentParams.setMarginStart(0);
            contentParams.setMarginEnd(ScreenUtil.dpToPx(4));
        }
        contentView.setLayoutParams(contentParams);

        // An empty message throws here. Because Dialog.show runs onCreate on first show,
        // showDialog's catch prints that exception instead of passing it on.
        setMessage(builder.message);
    }

    private MessageDialog(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public static class Builder extends WrapperBuilder {
        private String message;

        public Builder(Activity context) {
            super(context);
            setContentLayout(R.layout.dialog_message);
        }

        public Builder setMessage(String message) {
            this.message = message;

            return this;
        }

        /**
         * Same as setMessageRes: the string is fetched now, not when the dialog is shown.
         */
        public Builder setMessage(int res) {
            return setMessageRes(res);
        }

        public Builder setMessageRes(int res) {
            setMessage(ResourceUtil.getString(res));

            return this;
        }

        @Override
        public MessageDialog build() {
            return new MessageDialog(this);
        }

        @Override
        public MessageDialog showDialog() {
            MessageDialog messageDialog = build();
            try {
                messageDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }catch (Error e){
                e.printStackTrace();
            }
            return messageDialog;
        }
    }

    /**
     * This can also change the text after creation, but only once onCreate has set messageView.
     * Null or empty text is rejected with IllegalArgumentException.
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("NormalDialog Message text is empty");
        }

        messageView.setText(message);
    }
}
