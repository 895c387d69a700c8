/*
 * Edits the name and email kept by FeedbackManager. initData fills both inputs from
 * FeedbackManager.getUserInfo, and onBackPressed builds a new UserInfo from them and passes it to
 * FeedbackManager.saveUserInfo. The right title button leaves through onBackPressed, so it saves
 * the same way.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.feedback.setting;

import android.text.InputType;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.mine.feedback.FeedbackManager;
import com.brivanix.kuaiya.web.ui.activity.mine.feedback.model.UserInfo;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.view.itemview.InputItemView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;

public class FeedbackSettingActivity extends BaseActivity {
    private TitleView titleView;
    private InputItemView nameInput;
    private InputItemView emailInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_setting;
    }

    @Override
    public void initData() {
        onPreload();

        UserInfo userInfo = FeedbackManager.getUserInfo();
        nameInput = (InputItemView) findViewById(R.id.inputitemview_name);
        nameInput.setInput(userInfo.name);
        emailInput = (InputItemView) findViewById(R.id.inputitemview_email);
        // Sets the email keyboard layout for the email field only.
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setInput(userInfo.email);
    }

    @Override
    protected void onPreload() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onRight() {
                // Saving happens inside onBackPressed, so this button only adds the analytics
                // event on top of the normal back path.
                onBackPressed();

                AnalyticsTracker.trackEvent("feedback_save_email");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Any back exit saves, not just the right button, and the inputs are read after
        // super.onBackPressed while the views are still reachable.
        super.onBackPressed();

        // A fresh UserInfo replaces the stored one, so both fields are taken as typed, empty ones
        // included.
        UserInfo userInfo = new UserInfo();
        userInfo.name = nameInput.getInput();
        userInfo.email = emailInput.getInput();

        FeedbackManager.saveUserInfo(userInfo);
    }
}
