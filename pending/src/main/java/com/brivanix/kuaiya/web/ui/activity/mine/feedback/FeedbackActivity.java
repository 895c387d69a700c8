/*
 * Collects a feedback type and a message, then hands them to FeedbackManager. initData wires the
 * type row and the submit row to onClick, and initListener reads a stored email into a UserInfo
 * given to FeedbackManager and creates the FeedbackData reused for every submission. Tapping the
 * type row opens SelectTypeActivity with the current index under request code 100, and
 * onActivityResult turns the returned index back into a label. Submit checks both fields, and when
 * the stored email fails EmailUtils.isValidEmail a dialog offers to send anyway or to open
 * FeedbackSettingActivity. After sending, the form goes back to the default type and empty text.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtil.DisplayUtils;
import com.brivanix.kuaiya.web.sdk.util.network.NetworkUtils;
import com.brivanix.kuaiya.web.ui.activity.mine.feedback.model.FeedbackData;
import com.brivanix.kuaiya.web.ui.activity.mine.feedback.model.UserInfo;
import com.brivanix.kuaiya.web.ui.activity.mine.feedback.selecttype.SelectTypeActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.feedback.setting.FeedbackSettingActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtils;
import com.brivanix.kuaiya.web.ui.view.itemview.InputItemView;
import com.brivanix.kuaiya.web.ui.view.itemview.ItemView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.web.util.email.EmailUtils;
import com.brivanix.kuaiya.web.util.toast.ToastUtils;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class FeedbackActivity extends BaseActivity {
    private TitleView titleView;
    private ItemView selectTypeItemView;
    private InputItemView contentInput;
    private ItemView submitItemView;

    /**
     * Index into SelectTypeActivity.typeLabelIds, with -1 meaning no type; it travels to the
     * picker and back through the "type" extra.
     */
    private int selectedType = -1;
    /**
     * Created once in initListener and refilled on each submit, so fields from one send are
     * overwritten by the next.
     */
    private FeedbackData feedbackData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initData() {
        onPreload();

        selectTypeItemView = (ItemView) findViewById(R.id.itemview_selecttype);
        selectTypeItemView.setOnClickListener(this);
        // Must run after selectTypeItemView is assigned, because resetSelectedType writes the
        // label into that row.
        resetSelectedType();

        contentInput = (InputItemView) findViewById(R.id.inputitemview_content);
        submitItemView = (ItemView) findViewById(R.id.itemview_submit);
        submitItemView.setOnClickListener(this);
    }

    // Defaults to the last type in the list
    private void resetSelectedType() {
        // With the eight labels in typeLabelIds this sets selectedType to 7, and the row shows the
        // label at index 7.
        selectedType = SelectTypeActivity.typeLabelIds.length - 1;
        String type = FeedbackActivity.this.getString(SelectTypeActivity.typeLabelIds[selectedType]);
        selectTypeItemView.setDesc(type);
    }

    @Override
    protected void onPreload() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                onBackPressed();
            }

            @Override
            public void onRight() {
                openFeedbackSetting();
            }
        });
    }

    private void openFeedbackSetting() {
        Intent intent = new Intent(FeedbackActivity.this, FeedbackSettingActivity.class);
        startActivityWithAnim(intent, 12);
    }

    @Override
    public void initListener() {
        // Only the "email" key is read from this activity's private preferences; a missing key
        // gives "", and the name field stays unset.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        UserInfo userInfo = new UserInfo();
        userInfo.email = preferences.getString("email", "");

        // FeedbackManager keeps this UserInfo; the email check on submit and
        // FeedbackSettingActivity both read it back from there.
        FeedbackManager.setUserInfo(userInfo);
        feedbackData = new FeedbackData();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.itemview_selecttype:
                Intent intent = new Intent(FeedbackActivity.this, SelectTypeActivity.class);
                // The current index lets the picker mark the row, and request code 100 is the one
                // onActivityResult matches.
                intent.putExtra("type", selectedType);
                startActivityForResultWithAnim(intent, 100, 11);
                break;
            case R.id.itemview_submit:
                if(validateInput()) {
                    UserInfo userInfo = FeedbackManager.getUserInfo();
                    // An invalid email does not block sending; the dialog lets the user send
                    // without it or go fill it in.
                    if(EmailUtils.isValidEmail(userInfo.email)) {
                        submitFeedback();
                    } else {
                        DialogUtils.showDialog(FeedbackActivity.this, R.string.comm_tip, R.string.feedback_write_email_tip, false,
                                R.string.feedback_tip_next_time, new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // This button sends the feedback without an email.
                                submitFeedback();
                            }
                        }, R.string.feedback_write_email, new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // This button only opens the settings screen and sends nothing, so
                                // the user has to tap submit again afterwards.
                                openFeedbackSetting();
                                AnalyticsTracker.trackEvent("feedback_write_email");
                            }
                        });
                    }
                }
                break;
        }
    }

    private boolean validateInput() {
        boolean valid = false;
        // The type is checked through the visible label, not selectedType, because
        // onActivityResult clears the label when no index comes back.
        if(TextUtils.isEmpty(selectTypeItemView.getDesc())) {
            ToastUtils.show(R.string.feedback_submit_select_type);
        } else if(TextUtils.isEmpty(contentInput.getInput().trim())) {
            ToastUtils.show(R.string.feedback_submit_empty_tip);
        } else {
            valid = true;
        }

        return valid;
    }

    private void submitFeedback() {
        // Without a network nothing is sent and the typed input stays on screen.
        if(!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.comm_network_error);
            return;
        }

        // The type goes out as the label text in the current language, not as its index.
        feedbackData.type = selectTypeItemView.getDesc();
        feedbackData.content = contentInput.getInput();
        FeedbackManager.submitFeedback(feedbackData);

        ToastUtils.show(R.string.feedback_submit_success);

        resetSelectedType();
        contentInput.setInput("");

        AnalyticsTracker.trackEvent("feedback_submit");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            // A missing extra yields -1, which takes the branch that clears the label.
            selectedType = data.getIntExtra("type", -1);
            if(selectedType > -1) {
                String type = FeedbackActivity.this.getString(SelectTypeActivity.typeLabelIds[selectedType]);
                selectTypeItemView.setDesc(type);
            } else {
                // An empty label makes validateInput refuse the next submit until a type is
                // chosen.
                selectTypeItemView.setDesc("");
            }

            AnalyticsTracker.trackEvent("feedback_selecttype");
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first, while the input view still exists.
        DisplayUtils.hideSoftInput(contentInput.getEditText());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        feedbackData = null;
    }
}
