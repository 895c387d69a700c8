/*
 * Shows the auth screen and, when it is created, hands the request URL and web URL from the
 * launching intent to an AuthRequest run on TaskExecutor.INSTANCE. A static field holds the live
 * instance: it is set in onCreate and onResume and cleared in onStop and onDestroy, so getActivity
 * returns null once the screen is stopped.
 */
package com.brivanix.kuaiya.web.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseActivity;
import com.brivanix.kuaiya.web.application.thread.TaskExecutor;

public class AuthActivity extends BaseActivity {

    public static final String INTENT_DATA_REQUEST_URL = "request_url";
    public static final String INTENT_DATA_WEB_URL = "web_url";

    /**
     * Static handle read by getActivity; null whenever the activity is stopped or destroyed.
     */
    private static AuthActivity sActivity;
    private View backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth);

        sActivity = this;
        initView();
        initData();
    }

    @Override
    protected void initView() {
        backLayout = findViewById(R.id.layout_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();

        // getStringExtra returns null for a missing key, so AuthRequest may receive null URLs.
        if (intent != null) {

            String requestUrl = intent.getStringExtra(INTENT_DATA_REQUEST_URL);
            String webUrl = intent.getStringExtra(INTENT_DATA_WEB_URL);

            TaskExecutor.INSTANCE.execute(new AuthRequest(requestUrl, webUrl));
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.layout_back:
                
                onBackPressed();

                umengEvent("auth_back");
                break;
        }
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so callers of getActivity stop seeing this instance as soon
        // as it leaves the screen.
        sActivity = null;
        super.onStop();
    }

    @Override
    protected void onResume() {
        sActivity = this;
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        sActivity = null;
    }

    /**
     * Returns null unless the activity is between onCreate or onResume and the next onStop.
     */
    public static Activity getActivity() {
        return sActivity;
    }
}
