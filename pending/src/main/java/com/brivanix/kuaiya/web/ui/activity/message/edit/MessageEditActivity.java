/*
 * Shows one stored DmMessage for editing, with its time and content, and offers three ways out
 * through the title bar and the back key. loadArguments reads the message from the launching
 * intent before initViews fills the time and input views from it. The right title button sends the
 * edited text as a new copy. The inner right button deletes the message after a confirmation
 * dialog, and back saves changed text as an update. Each way out sets RESULT_OK when the store was
 * changed, and RESULT_CANCELED when back finds the text unchanged.
 */
package com.brivanix.kuaiya.web.ui.activity.message.edit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.message.store.MessageStore;
import com.brivanix.kuaiya.web.ui.activity.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.activity.send.effect.SendEffectHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.view.itemview.InputItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.ws.base.util.DensityUtil;

public class MessageEditActivity extends BaseActivity {

    private TitleView titleView;
    private TextView timeView;
    private InputItemView contentView;

    /**
     * The message being edited; the store calls below pass it as the original to replace or
     * delete, and edits are always made on a copy, never on this object.
     */
    private DmMessage message;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_edit;
    }

    @Override
    public void loadArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read under the key "data_board"; if it is absent the cast of null
            // yields null, and every later use checks for null before touching the message.
            message = (DmMessage) intent.getSerializableExtra("data_board");
        } else {
            // Only reached when there is no intent at all; the default has from 2, empty content,
            // the current time and sendSuccess false.
            message = new DmMessage(2, "", false);
        }
    }

    @Override
    public void initViews() {
        initTitleView();
        timeView = (TextView) findViewById(R.id.textview_time);
        contentView = (InputItemView) findViewById(R.id.inputitemview_content);

        if (message != null) {
            timeView.setText(message.formatTime());
            contentView.setInput(message.content);
        }
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setRightImageView(IconUtils.getTintedDrawable(R.drawable.vc_message_send, R.color.white));
        titleView.setRightInnerImageView(IconUtils.getTintedDrawable(R.drawable.vc_comm_delete, R.color.white));
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                MessageEditActivity.this.onBackPressed();
            }

            @Override
            public void onRight() {
                // Sending stops early on empty input, when MessageStore reports sending blocked,
                // or when no message was loaded; none of these sets a result or closes the screen.
                String content = contentView.getInput();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (MessageStore.isSendBlocked(MessageEditActivity.this)) {
                    return;
                }
                if (message == null) {
                    return;
                }
                // Works on a copy so the original stays available as the first argument of update;
                // from is set to 2, which DmMessage.isSent counts as sent, and the time is reset
                // to now.
                DmMessage msg = DmMessage.copy(message);
                msg.from = 2;
                msg.content = content;
                msg.time = System.currentTimeMillis();
                // Send
                boolean sendSuccess = MessageStore.getInstance().send(msg);
                // The send outcome is recorded on the copy before update, so the stored message
                // keeps whether it went out; analytics fires only on success, while the effect,
                // result and close happen either way.
                msg.sendSuccess = sendSuccess;
                MessageStore.getInstance().update(message, msg);
                if (sendSuccess) {
                    Analytics.onEvent("clipboaredit_send");
                }
                SendEffectHelper.show(MessageEditActivity.this);
                setResult(RESULT_OK);
                // Calls the superclass back handling directly, bypassing this class's
                // onBackPressed, so its compare-and-update step does not run after the send has
                // already stored its copy.
                MessageEditActivity.super.onBackPressed();
            }

            @Override
            public void onRightInner() {
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(MessageEditActivity.this);
                builder.setTitle(R.string.comm_delete);
                builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.message_edit_content)));
                builder.setNegativeButton(R.string.comm_cancel, null);
                builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmed delete closes with finish() rather than onBackPressed, so
                        // the text in the input is not saved back as an update of the message just
                        // deleted.
                        MessageStore.getInstance().delete(message);
                        Analytics.onEvent("clipboaredit_delete");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the activity closes.
        DensityUtil.hideSoftInput(contentView.getEditText());
        if (message != null) {
            String content = contentView.getInput();
            // Only a real text change is stored: the copy keeps from and sendSuccess of the
            // original but gets the new text and the current time. Unchanged text reports
            // RESULT_CANCELED, and with a null message no result is set here.
            if (!content.equals(message.content)) {
                DmMessage msg = DmMessage.copy(message);
                msg.content = content;
                msg.time = System.currentTimeMillis();
                // Update
                MessageStore.getInstance().update(message, msg);
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the edited message once the activity is destroyed.
        message = null;
    }
}
