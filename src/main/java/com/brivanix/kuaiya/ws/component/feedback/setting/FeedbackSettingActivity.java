/*
 * Edits the name and email attached to feedback. initView fills both inputs from
 * FeedbackRepository, and onBackPressed writes them back. As a result, both the back key and the
 * title bar's right button save the values.
 */
package com.brivanix.kuaiya.ws.component.feedback.setting;

import android.text.InputType;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackRepository;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.web.ui.view.itemview.InputItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

public class FeedbackSettingActivity extends BaseActivity {
    private TitleView titleView;
    private InputItemView nameInput;
    private InputItemView emailInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_setting;
    }

    @Override
    public void initView() {
        initTitleView();
        // loadUserInfo's result is used directly, so it must not return null.
        UserInfo userInfo = FeedbackRepository.loadUserInfo();
        nameInput = (InputItemView) findViewById(R.id.inputitemview_name);
        nameInput.setInput(userInfo.mName);
        emailInput = (InputItemView) findViewById(R.id.inputitemview_email);
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setInput(userInfo.mEmail);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onRightClick() {
                // Saving happens inside onBackPressed, and the event is logged only after that
                // call returns, so it is not recorded for the plain back key.
                onBackPressed();
                EventTracker.onEvent("feedback_save_email");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A fresh UserInfo is built from both inputs and saved on every exit, even when
        // nothing changed. This runs before super so the views are still readable.
        UserInfo userInfo = new UserInfo();
        // No email format check is done here before saving.
        userInfo.mName = nameInput.getInput();
        userInfo.mEmail = emailInput.getInput();
        FeedbackRepository.saveUserInfo(userInfo);
        super.onBackPressed();
    }
}
