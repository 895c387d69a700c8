/*
 * Edits one contact string held in FeedbackRepository's UserInfo. initData fills the field from
 * the stored mEmail and puts the cursor at its end, and saveContact reads the field back. The back
 * row is routed through onBackPressed, so both the row and the system back key save before the
 * screen closes.
 */
package com.brivanix.kuaiya.web.activity.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseFragmentActivity;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackRepository;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;

/**
 * Screen for the feedback contact text, kept as the feedback contact's email. It loads the text on
 * open and writes it back on every exit through onBackPressed.
 */
public class ContactActivity extends BaseFragmentActivity {
    private View backLayout;
    private EditText contactEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        backLayout = findViewById(R.id.layout_back);
        backLayout.setOnClickListener(this);
        contactEditText = (EditText) findViewById(R.id.edittext_contact);
    }

    @Override
    protected void initData() {
        UserInfo userInfo = FeedbackRepository.loadUserInfo();
        // Nothing is filled in when no UserInfo is stored or its mEmail is empty, so the field
        // keeps its layout default.
        if (userInfo != null) {
            String contact = userInfo.mEmail;
            if (!TextUtils.isEmpty(contact)) {
                contactEditText.setText(contact);
                contactEditText.setSelection(contact.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Saving happens before super.onBackPressed, so the text is written before the screen
        // finishes.
        saveContact();
        umengEvent("contact_back");
        super.onBackPressed();
    }

    private void saveContact() {
        // Trimmed, so a field of only spaces is stored as an empty string.
        String contact = contactEditText.getText().toString().trim();
        // The contact's name stays as the feedback settings screen stored it.
        UserInfo userInfo = FeedbackRepository.loadUserInfo();
        userInfo.mEmail = contact;
        FeedbackRepository.storeUserInfo(userInfo);
    }

}
