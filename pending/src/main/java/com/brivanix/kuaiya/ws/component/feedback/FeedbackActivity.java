/*
 * Collects a feedback category and a free-text message, then hands them to FeedbackManager.
 * initData reads the saved email from this activity's private preferences into a FeedbackInfo
 * registered with FeedbackManager, and creates the FeedbackData object that every submission
 * reuses. Tapping the type row opens SelectTypeActivity with request code 100, and
 * onActivityResult turns the returned index into the row's description text. Tapping submit first
 * checks the type and content. It then submits at once, or, if the stored email fails
 * EmailValidator, shows a dialog that lets the user submit anyway or open the feedback settings
 * screen.
 */
package com.brivanix.kuaiya.ws.component.feedback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.feedback.model.FeedbackData;
import com.brivanix.kuaiya.ws.component.feedback.model.FeedbackInfo;
import com.brivanix.kuaiya.ws.component.feedback.selecttype.SelectTypeActivity;
import com.brivanix.kuaiya.ws.component.feedback.setting.FeedbackSettingActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.InputItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListenerAdapter;
import com.brivanix.kuaiya.ws.base.display.DensityUtil;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.base.validate.EmailValidator;

public class FeedbackActivity extends BaseActivity {

    private TitleView titleView;

    private ItemView selectTypeItem;
    private InputItemView contentInput;
    private ItemView submitItem;

    /**
     * Reused across submissions: submitFeedback overwrites its type and content each time, and
     * onDestroy drops the reference.
     */
    private FeedbackData feedbackData;
    /**
     * Index into SelectTypeActivity.TYPE_TITLE_IDS; -1 means no type, which is also what
     * onActivityResult stores when the result has no "type" extra.
     */
    private int selectedType = -1;

    public static void start(BaseActivity activity) {
        activity.startActivityWithAnim(new Intent(activity, FeedbackActivity.class), 11);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_feedback;
    }

    @Override
    public void initViews() {
        initTitleView();

        selectTypeItem = (ItemView) findViewById(ResourceIds.IdRes.itemview_selecttype);
        selectTypeItem.setOnClickListener(this);
        // Must run after selectTypeItem is found, because it writes the default description into
        // that row.
        initSelectType();

        contentInput = (InputItemView) findViewById(ResourceIds.IdRes.inputitemview_content);

        submitItem = (ItemView) findViewById(ResourceIds.IdRes.itemview_submit);
        submitItem.setOnClickListener(this);
    }

    private void initSelectType() {
        // Defaults to the last entry of TYPE_TITLE_IDS, e.g. with five titles the index is 4;
        // submitFeedback calls this again to reset the form after a successful submit.
        selectedType = SelectTypeActivity.TYPE_TITLE_IDS.length - 1;
        String desc = getString(SelectTypeActivity.TYPE_TITLE_IDS[selectedType]);
        selectTypeItem.setDesc(desc);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(ResourceIds.IdRes.titleview);
        // The right-hand icon opens the same settings screen as the right button of the
        // missing-email dialog.
        titleView.setRightImageView(IconUtils.getTintedIcon(ResourceIds.DrawableRes.vc_titleview_edit_profile, ResourceIds.ColorRes.blue_500));
        titleView.setOnTitleViewListener(new TitleViewListenerAdapter() {
            @Override
            public void onLeft() {
                onBackPressed();
            }

            @Override
            public void onRight() {
                openFeedbackSettings();
            }
        });
    }

    private void openFeedbackSettings() {
        startActivityWithAnim(new Intent(FeedbackActivity.this, FeedbackSettingActivity.class), 12);
    }

    @Override
    public void initData() {
        // Mode 0 is Context.MODE_PRIVATE, and getPreferences uses the file private to this
        // activity; a missing "email" key yields an empty string.
        SharedPreferences pref = getPreferences(0);
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.email = pref.getString("email", "");
        // Later email checks in onClick read FeedbackManager's copy, not the preferences.
        FeedbackManager.setFeedbackInfo(feedbackInfo);

        feedbackData = new FeedbackData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.itemview_selecttype) {
            Intent intent = new Intent(FeedbackActivity.this, SelectTypeActivity.class);
            // The current index is sent as the "type" extra; the choice comes back through
            // onActivityResult under request code 100.
            intent.putExtra("type", selectedType);
            startActivityForResultWithAnim(intent, 100, 11);

        } else if (v.getId() == ResourceIds.IdRes.itemview_submit) {
            // The email is only checked once checkInput passes, so an incomplete form never shows
            // the dialog.
            if (checkInput()) {
                if(EmailValidator.isValid(FeedbackManager.getFeedbackInfo().email)) {
                    submitFeedback();
                } else {
                    // When the email is invalid, the left button submits without it, while the
                    // right button opens settings and logs an analytics event without submitting.
                    final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
                    builder.setTitle(ResourceIds.StringRes.comm_tip);
                    builder.setMessage(ResourceIds.StringRes.feedback_write_email_tip);
                    builder.setLeftButton(ResourceIds.StringRes.feedback_tip_next_time, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitFeedback();
                        }
                    });
                    builder.setRightButton(ResourceIds.StringRes.feedback_write_email, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFeedbackSettings();
                            Analytics.onEvent("feedback_write_email");
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        }
    }

    /**
     * Returns true only when a type description is present and the content is not blank; otherwise
     * it toasts the first failing check and returns false. Content such as "   " trims to empty
     * and is rejected.
     */
    private boolean checkInput() {
        // The description is cleared when onActivityResult receives a type of -1, which makes this
        // check fail.
        if (TextUtils.isEmpty(selectTypeItem.getDesc())) {
            ToastHelper.show(ResourceIds.StringRes.feedback_submit_select_type);
        } else if (TextUtils.isEmpty(contentInput.getInput().trim())) {
            ToastHelper.show(ResourceIds.StringRes.feedback_submit_empty_tip);
        } else {
            return true;
        }
        return false;
    }

    private void submitFeedback() {
        // With no network the form is left as it is, so the user can tap submit again.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.show(ResourceIds.StringRes.comm_network_error);
            return;
        }

        // The untrimmed content is stored, although checkInput tested a trimmed copy.
        feedbackData.type = selectTypeItem.getDesc();
        feedbackData.content = contentInput.getInput();

        FeedbackManager.submit(feedbackData);

        // Success is shown as soon as submit returns; this method does not wait for any result
        // from it.
        ToastHelper.show(ResourceIds.StringRes.feedback_submit_success);

        // Resets to the default type and empty text so the next report starts fresh.
        initSelectType();
        contentInput.setInput("");

        Analytics.onEvent("feedback_submit");
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the type picker's result is handled; a canceled picker leaves the previous choice
        // in place.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // A missing extra gives -1, which clears the description so checkInput blocks
            // submission.
            selectedType = data.getIntExtra("type", -1);
            if (selectedType > -1) {
                String desc = getString(SelectTypeActivity.TYPE_TITLE_IDS[selectedType]);
                selectTypeItem.setDesc(desc);
            } else {
                selectTypeItem.setDesc("");
            }
            Analytics.onEvent("feedback_selecttype");
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        DensityUtil.hideSoftInput(contentInput.getEditText());

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        feedbackData = null;
    }
}
