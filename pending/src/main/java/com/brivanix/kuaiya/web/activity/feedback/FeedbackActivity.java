/*
 * Shows a feedback conversation as a list and lets the user add text messages to it. initData
 * builds the agent, takes the conversation from it and binds an adapter to a list that starts
 * empty. It then draws the current replies and schedules the first delayed message on mHandler.
 * Sending and refreshing both go through refreshListView, which hands the work to the UI thread.
 * The back row, the contact row and the send button share one onClick dispatch.
 */
package com.brivanix.kuaiya.web.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseActivity;
import com.umeng.fb.d.k;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity {
    private View backLayout;
    private View contactLayout;
    ListView listView;
    private EditText messageEditText;
    private Button sendButton;

    FeedbackAdapter mAdapter;

    List<k> mReplyList;
    com.umeng.fb.d.a_2 mConversation;

    /**
     * Delay in milliseconds before mHandler's first message: 5 × 1000 = 5000.
     */
    private final int UPDATE_PERIOD = 5 * 1000; // 5 seconds
    /**
     * Built with this activity when the object is created, before onCreate runs; initData is the
     * first place that sends to it.
     */
    private Handler mHandler = new MessageHandler(this);

    private com.umeng.fb.a_2 mAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
        initData();

    }

    @Override
    protected void initView() {
        backLayout = findViewById(R.id.layout_back);
        backLayout.setOnClickListener(this);
        contactLayout = findViewById(R.id.layout_contact);
        contactLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        messageEditText = (EditText) findViewById(R.id.edittext_message);
        sendButton = (Button) findViewById(R.id.button_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mAgent = new com.umeng.fb.a_2(this);
        mConversation = mAgent.a();

        mAdapter = new FeedbackAdapter(this);
        // The adapter is given this empty list before the first refresh is posted.
        mReplyList = new ArrayList<k>();
        mAdapter.setData(mReplyList);

        listView.setAdapter(mAdapter);
        refreshListView(mConversation.a(), true);
        // Sends message code 0, due UPDATE_PERIOD after the list is first drawn; it is the only
        // send to mHandler in this class.
        mHandler.sendEmptyMessageDelayed(0, UPDATE_PERIOD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_send:
            sendReply();
            break;
        case R.id.layout_back:
            onBackPressed();
            break;
        case R.id.layout_contact:
            writeContact();
            umengEvent("feedback_write");
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super.onBackPressed, so the event is sent while the screen is already
        // finishing.
        umengEvent("feedback_back");
    }

    private void writeContact() {
        Intent intent = new Intent(this, ContactActivity.class);
        startActivity(intent);
    }

    private void sendReply() {
        String content = messageEditText.getText().toString().trim();
        // Whitespace-only input trims to empty and is dropped without clearing the field or
        // logging an event.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The field is cleared before the text is handed to the conversation. The list is then
        // redrawn with reset true from mConversation.a().
        messageEditText.getEditableText().clear();
        mConversation.a(content);
        refreshListView(mConversation.a(), true);
        umengEvent("feedback_send");
    }

    /**
     * Callable from any thread: runOnUiThread runs the runnable at once when already on the UI
     * thread and posts it otherwise.
     */
    final void refreshListView(final List<k> replyList, final boolean reset) {
        runOnUiThread(new RefreshRunnable(this, replyList, reset));
    }

    final void syncReplyList() {
        mConversation.a(new ReplyListener(this));
    }
}
