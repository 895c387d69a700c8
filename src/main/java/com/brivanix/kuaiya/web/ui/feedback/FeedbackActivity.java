/*
 * Feedback form screen where the user picks a type and writes text. initData copies an email from
 * this activity's own preferences into the repository and creates the Feedback object that submits
 * fill. The type row opens SelectTypeActivity, and the chosen value returns through
 * onActivityResult under request code 100. On submit, both fields are validated. If the stored
 * email is not valid, a dialog offers to send anyway or open the FbsActivity settings. Otherwise
 * submitFeedback checks the network, fills type and content, hands off to FeedbackRepository and
 * resets the form.
 */
package com.brivanix.kuaiya.web.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.feedback.model.Feedback;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;
import com.brivanix.kuaiya.web.ui.feedback.selecttype.SelectTypeActivity;
import com.brivanix.kuaiya.web.ui.feedback.setting.FbsActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.web.ui.view.itemview.InputItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

import lib.common.support.module.feature.stats.EventTracker;
import lib.common.base.core.logic.drawable.DrawableLoader;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import app.base.text.StringResHelper;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

public class FeedbackActivity extends BaseActivity {

	private TitleView titleView;
	private ItemView typeItem;
	private InputItemView inputItem;
	private WsButton submitButton;

	private String selectedType;

	private Feedback feedback;

	@Override
	public int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initData() {
		// These are the activity-scoped preferences, separate from the repository's
		// "pref_name_feedback" file; a missing "email" entry yields an empty string.
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		UserInfo userInfo = new UserInfo();
		userInfo.mEmail = preferences.getString("email", "");
		FeedbackRepository.saveUserInfo(userInfo);

		feedback = new Feedback();
	}

	@Override
	public void initView() {
		initTitleView();

		typeItem = (ItemView) findViewById(R.id.type);
		// The activity itself handles clicks, and onClick tells the type row and submit button
		// apart by view id.
		typeItem.setOnClickListener(this);
		// A type is filled in at once, so validateInput's type check passes unless the description
		// is later cleared.
		setDefaultType();

		inputItem = (InputItemView) findViewById(R.id.input);

		submitButton = (WsButton) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
	}

	protected void initTitleView() {
		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setLeftButtonText(2131558578);
		titleView.setRightImageView(DrawableLoader.getTintedDrawable(R.drawable.v_ic_setting, R.color.common_icon));
		titleView.setOnTitleViewListener(new TitleViewListener() {
			@Override
			public void onLeftClick() { // back click
				onBackPressed();
			}

			@Override
			public void onRightClick() { // right click
				openSettings();
			}
		});
	}

	@Override
	public void onBackPressed() {
		ScreenUtil.hideSoftInput(inputItem.getEditText());
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.type) {
			Intent intent = new Intent(this, SelectTypeActivity.class);
			// Request code 100 must match the check in onActivityResult.
			intent.putExtra("type", selectedType);
			startActivityForResultWithAnim(intent, 100, 11);
		} else if (view.getId() == R.id.submit) {
			if (validateInput()) {
				UserInfo userInfo = FeedbackRepository.loadUserInfo();
				// The email checked here is the one stored in the repository's user info, not what
				// initData read.
				if (!StringResHelper.isValidEmail(userInfo.mEmail)) { // email missing
					MessageDialog.Builder builder = new MessageDialog.Builder(this);
					builder.setTitle(R.string.hint);
					builder.setMessageRes(R.string.lack_email);
					// The negative button sends without an email, while the positive button only
					// opens settings and sends nothing.
					builder.setNegativeButton(R.string.submit, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitFeedback();
						}
					});
					builder.setPositiveButton(R.string.write_email, DialogButtonStyle.BLUE, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openSettings();
							EventTracker.onEvent("feedback_write_email");
						}
					});
					builder.show();
				} else {
					submitFeedback();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with code 100 changes the type; a cancelled pick keeps the previous
		// one.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			selectedType = data.getStringExtra("type");
			typeItem.setDesc(selectedType);
			EventTracker.onEvent("feedback_selecttype");
		}
	}

	private void setDefaultType() {
		// The default is the last entry of SelectTypeActivity.itemTextResIds; with five ids, index
		// 4 is used.
		selectedType = getString(SelectTypeActivity.itemTextResIds[SelectTypeActivity.itemTextResIds.length - 1]);
		typeItem.setDesc(selectedType);
	}

	private boolean validateInput() {
		// Validation reads the displayed description rather than selectedType.
		if (TextUtils.isEmpty(typeItem.getDesc())) {
			ToastHelper.show(R.string.please_select_feedback_type);
			return false;
		}
		// Content is trimmed only for this check; for example, "  hi " passes and is later sent
		// untrimmed.
		if (TextUtils.isEmpty(inputItem.getInput().trim())) {
			ToastHelper.show(R.string.please_input_feedback_content);
			return false;
		}
		return true;
	}

	private void openSettings() {
		Intent intent = new Intent(this, FbsActivity.class);
		startActivityWithAnim(intent, 12);
	}

	private void submitFeedback() {
		// When offline, a toast is shown and the form is kept as typed.
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastHelper.show(R.string.network_error);
		} else {
			feedback.mType = typeItem.getDesc();
			feedback.mContent = inputItem.getInput();
			// Sending runs in the background; the repository tells whether it went through.
			FeedbackRepository.sendFeedback(feedback);
			// The form is reset as soon as the upload is queued, before its outcome is known.
			setDefaultType();
			inputItem.setInput("");
			EventTracker.onEvent("feedback_submit");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		feedback = null;
	}

	public static void start(BaseActivity activity) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		activity.startActivityWithAnim(intent, 11);
	}
}
