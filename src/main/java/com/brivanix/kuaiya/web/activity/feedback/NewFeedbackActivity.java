/*
 * Collects a structured feedback form and sends it as one text. The form has one tick box per
 * topic, two free-text fields and an email field. hasWriteFeedback gates submission,
 * getFeedbackContent flattens the form into a labelled string, and FeedbackRepository.sendFeedback
 * receives it. The email is kept in this activity's private preferences: initData fills it in and
 * saveEmail writes it on every back press, so it is kept whether or not anything is submitted.
 */
package com.brivanix.kuaiya.web.activity.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseFragmentActivity;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackRepository;
import com.brivanix.kuaiya.web.ui.feedback.model.Feedback;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

public class NewFeedbackActivity extends BaseFragmentActivity {
    private static final String TAG = NewFeedbackActivity.class.getSimpleName();

    private View mBackLayout;
    private Button mSubmitButton;
    private CheckBox mTransferCheckBox;
    private CheckBox mCameraCheckBox;
    private CheckBox mNotificationCheckBox;
    private CheckBox mClipboardCheckBox;
    private CheckBox mOtherCheckBox;
    private EditText mImproveEditText;
    private EditText mAddEditText;
    private EditText mEmailEditText;

    /**
     * Preference key under which initData reads and saveEmail writes the last typed email.
     */
    private static final String PREF_KEY_EMAIN = "email";
    private SharedPreferences mPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_new);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        mBackLayout = findViewById(R.id.layout_back);
        mBackLayout.setOnClickListener(this);

        mSubmitButton = (Button) findViewById(R.id.button_submit);
        mSubmitButton.setOnClickListener(this);

        mTransferCheckBox = (CheckBox) findViewById(R.id.checkbox_transfer);
        mCameraCheckBox = (CheckBox) findViewById(R.id.checkbox_camera);
        mNotificationCheckBox = (CheckBox) findViewById(R.id.checkbox_notification);
        mClipboardCheckBox = (CheckBox) findViewById(R.id.checkbox_clipboard);
        mOtherCheckBox = (CheckBox) findViewById(R.id.checkbox_other);
        mImproveEditText = (EditText) findViewById(R.id.edittext_improve);
        mAddEditText = (EditText) findViewById(R.id.edittext_add);
        mEmailEditText = (EditText) findViewById(R.id.edittext_email);

    }

    @Override
    protected void initData() {
        // getPreferences gives a file private to this activity class. The empty default leaves the
        // field blank on first run.
        mPreference = getPreferences(Context.MODE_PRIVATE);
        String oldEmail = mPreference.getString(PREF_KEY_EMAIN, "");
        mEmailEditText.setText(oldEmail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_submit:
            submit();
            break;
        case R.id.layout_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        saveEmail();
        // The email is saved before super.onBackPressed finishes the screen, so an address typed
        // by a user who leaves without submitting is still kept.
        umengEvent("feedback_back");
        super.onBackPressed();
    }

    private void saveEmail() {
        // Not trimmed, so spaces around the address are stored and also appear later in the
        // feedback text.
        String email = mEmailEditText.getText().toString();
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putString(PREF_KEY_EMAIN, email);
        editor.commit();
    }

    private void submit() {
        // On an empty form nothing is saved or sent; only the hint toast is shown.
        if (hasWriteFeedback()) {
            saveEmail();
            String feedbackContent = getFeedbackContent();
            Feedback feedback = new Feedback();
            feedback.mContent = feedbackContent;
            // Uploaded off the main thread; its own toast tells whether it was sent.
            FeedbackRepository.sendFeedback(feedback);
            ToastHelper.show(R.string.feedback_submit_success);
            umengEvent("feedback_send");
            // onBackPressed saves the email again, logs feedback_back and finishes the screen. The
            // log line after it still runs, because finishing does not stop this method.
            onBackPressed();
            Logger.info(TAG, "feedback content is " + feedbackContent);
        } else {
            ToastHelper.show(R.string.feedback_submit_empty_tip);
        }
    }

    private boolean hasWriteFeedback() {
        // True when any of the four topic boxes is ticked, or when either text field has non-blank
        // text after trimming. The Other box counts only together with improve text. For example,
        // Other ticked with both fields blank gives false, and nothing ticked with add set to "x"
        // gives true.
        boolean selected = mTransferCheckBox.isChecked() || mCameraCheckBox.isChecked()
                || mNotificationCheckBox.isChecked() || mClipboardCheckBox.isChecked();
        String improve = mImproveEditText.getText().toString().trim();
        selected = selected || mOtherCheckBox.isChecked() && !TextUtils.isEmpty(improve);
        String add = mAddEditText.getText().toString().trim();
        selected = selected || !TextUtils.isEmpty(improve) || !TextUtils.isEmpty(add);
        return selected;
    }

    private String getFeedbackContent() {
        // The result is the need-improve label, the labels of the ticked topics in fixed order and
        // a full-width closing bracket. Then come the advice, need-add and contact labels, each
        // followed by its raw field text and another bracket. For example, Camera and Other
        // ticked, improve "slow", add blank and email "a" give need_improve, camera, other, ）,
        // advice, slow）, need_add, ）, contact, a）.
        StringBuilder sb = new StringBuilder(getString(R.string.feedback_umeng_need_improve));
        if (mTransferCheckBox.isChecked()) {
            sb.append(getString(R.string.feedback_umeng_transfer));
        }
        if (mCameraCheckBox.isChecked()) {
            sb.append(getString(R.string.feedback_umeng_camera));
        }
        if (mNotificationCheckBox.isChecked()) {
            sb.append(getString(R.string.feedback_umeng_notification));
        }
        if (mClipboardCheckBox.isChecked()) {
            sb.append(getString(R.string.feedback_umeng_clipboard));
        }
        if (mOtherCheckBox.isChecked()) {
            sb.append(getString(R.string.feedback_umeng_other));
        }
        sb.append("）")
                .append(getString(R.string.feedback_umeng_improve_advice))
                .append(mImproveEditText.getText().toString() + "）")
                .append(getString(R.string.feedback_umeng_need_add))
                .append(mAddEditText.getText().toString() + "）")
                .append(getString(R.string.feedback_umeng_contact))
                .append(mEmailEditText.getText().toString() + "）");
        return sb.toString();
    }
}
