package com.brivanix.kuaiya.web.activity.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for the feedback contact text. It loads the text stored under CONTACT on open and writes
 * it back on every exit through onBackPressed.
 */
public class ContactActivity extends BaseActivity {
    private View backLayout;
    private EditText contactEditText;

    private FeedbackAgent mAgent;

    /**
     * The same key is used for reading in initData and writing in saveContact, so the two stay in
     * step.
     */
    private final String CONTACT = "plain";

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
        // Runs after initView, because it writes into contactEditText.
        mAgent = new FeedbackAgent(this);
        UserInfo userInfo = mAgent.getUserInfo();
        if (userInfo != null) {
            String contact = userInfo.getContact().get(CONTACT);
            if (!TextUtils.isEmpty(contact)) {
                contactEditText.setText(contact);
                // Places the cursor after the loaded text.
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
        // Runs before super.onBackPressed, so the text is stored on system back and on the
        // layout_back click, which also routes here.
        saveContact();
        umengEvent("contact_back");
        super.onBackPressed();
    }

    private void saveContact() {
        // Blank or whitespace-only input is still saved, as an empty string.
        String contact = contactEditText.getText().toString().trim();
        UserInfo userInfo = new UserInfo();
        Map<String, String> contactInfo = new HashMap<String, String>();
        contactInfo.put(CONTACT, contact);
        userInfo.setContact(contactInfo);
        mAgent.setUserInfo(userInfo);
        mAgent.updateUserInfo();
    }

}
