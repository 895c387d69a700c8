package com.brivanix.kuaiya.ws.component.feedback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.feedback.model.FeedbackData;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;
import com.brivanix.kuaiya.ws.component.feedback.selecttype.SelectTypeActivity;
import com.brivanix.kuaiya.ws.component.feedback.setting.FeedbackSettingActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.InputItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.base.validate.EmailValidator;

/**
 * Feedback form where the user picks a type, enters content and submits. The email in the
 * activity's preferences decides whether the user is first asked to add one.
 */
public class FeedbackActivity extends BaseActivity {

    private TitleView titleView;

    private ItemView selectTypeItem;
    private InputItemView contentInput;
    private ItemView submitItem;

    private FeedbackData feedbackData;
    /**
     * -1 means no type is selected.
     */
    private int selectedType = -1;

    public static void start(BaseActivity activity) {
        activity.startActivityWithAnim(new Intent(activity, FeedbackActivity.class), 11);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        initTitleView();

        selectTypeItem = (ItemView) findViewById(R.id.itemview_selecttype);
        selectTypeItem.setOnClickListener(this);
        initSelectType();

        contentInput = (InputItemView) findViewById(R.id.inputitemview_content);

        submitItem = (ItemView) findViewById(R.id.itemview_submit);
        submitItem.setOnClickListener(this);
    }

    private void initSelectType() {
        // The default type is the last entry of TYPE_TITLE_IDS. It is applied on open and again
        // after each successful submit.
        selectedType = SelectTypeActivity.TYPE_TITLE_IDS.length - 1;
        String desc = getString(SelectTypeActivity.TYPE_TITLE_IDS[selectedType]);
        selectTypeItem.setDesc(desc);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setRightImageView(IconUtils.getTintedDrawable(R.drawable.vc_titleview_edit_profile, R.color.blue_500));
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                openFeedbackSettings();
            }
        });
    }

    private void openFeedbackSettings() {
        startActivityWithAnim(new Intent(FeedbackActivity.this, FeedbackSettingActivity.class), 12);
    }

    @Override
    public void initData() {
        // Reads this activity's private preferences. The stored email seeds FeedbackManager so the
        // submit check can validate it.
        SharedPreferences pref = getPreferences(0);
        UserInfo userInfo = new UserInfo();
        userInfo.mEmail = pref.getString("email", "");
        FeedbackManager.setUserInfo(userInfo);

        feedbackData = new FeedbackData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.itemview_selecttype) {
            Intent intent = new Intent(FeedbackActivity.this, SelectTypeActivity.class);
            intent.putExtra("type", selectedType);
            // Request code 100 must match the one checked in onActivityResult.
            startActivityForResultWithAnim(intent, 100, 11);

        } else if (v.getId() == R.id.itemview_submit) {
            if (checkInput()) {
                // If the email is invalid, the user must pick one of two buttons, since the dialog
                // is not cancelable. One submits anyway. The other opens settings without
                // submitting.
                if(EmailValidator.isValid(FeedbackManager.getUserInfo().mEmail)) {
                    submitFeedback();
                } else {
                    final MessageDialog.Builder builder = new MessageDialog.Builder(this);
                    builder.setTitle(R.string.comm_tip);
                    builder.setMessage(R.string.feedback_write_email_tip);
                    builder.setLeftButton(R.string.feedback_tip_next_time, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitFeedback();
                        }
                    });
                    builder.setRightButton(R.string.feedback_write_email, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFeedbackSettings();
                            EventTracker.onEvent("feedback_write_email");
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        }
    }

    private boolean checkInput() {
        // The type is checked before the content. Content made only of whitespace counts as empty.
        // Each failure shows one toast and returns false.
        if (TextUtils.isEmpty(selectTypeItem.getDesc())) {
            ToastHelper.show(R.string.feedback_submit_select_type);
        } else if (TextUtils.isEmpty(contentInput.getInput().trim())) {
            ToastHelper.show(R.string.feedback_submit_empty_tip);
        } else {
            return true;
        }
        return false;
    }

    private void submitFeedback() {
        // When offline, nothing is sent and the form keeps its input.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.show(R.string.comm_network_error);
            return;
        }

        // The type sent is the displayed description text, not the index. The content is sent
        // untrimmed.
        feedbackData.type = selectTypeItem.getDesc();
        feedbackData.content = contentInput.getInput();

        FeedbackManager.submitFeedback(feedbackData);

        ToastHelper.show(R.string.feedback_submit_success);

        // The same feedbackData object is reused. After a submit, the form goes back to the
        // default type with empty content.
        initSelectType();
        contentInput.setInput("");

        EventTracker.onEvent("feedback_submit");
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is read only on RESULT_OK. A negative index clears the description, and checkInput
        // then blocks submission.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            selectedType = data.getIntExtra("type", -1);
            if (selectedType > -1) {
                String desc = getString(SelectTypeActivity.TYPE_TITLE_IDS[selectedType]);
                selectTypeItem.setDesc(desc);
            } else {
                selectTypeItem.setDesc("");
            }
            EventTracker.onEvent("feedback_selecttype");
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the activity closes.
        ScreenUtil.hideSoftInput(contentInput.getEditText());

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        feedbackData = null;
    }
}
