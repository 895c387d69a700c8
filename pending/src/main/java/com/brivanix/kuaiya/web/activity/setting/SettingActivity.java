/*
 * Settings screen: a switch stores whether the authorization dialog is shown through
 * SettingPreferences, one row opens the notification access setting and another starts
 * ManageNotificationActivity, and each action is reported through umengEvent. onCreate sets the
 * layout and then runs initView and initData in that order, because initData may act on the row
 * that initView finds. An INTENT_FLAG extra equal to SET_NOTIFICATION makes the screen act at once
 * as if that row had been tapped.
 */
package com.brivanix.kuaiya.web.activity.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseActivity;
import com.brivanix.kuaiya.web.activity.setting.notification.ManageNotificationActivity;
import com.brivanix.kuaiya.web.server.notification.NotificationManager;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	public static final String INTENT_FLAG = "intent_flag";
	public static final int SET_NOTIFICATION = 1;

	private View mBackLayout;
	private Switch mShowAuthDialogSwitch;
	private View mSetNotificationLayout;
	private View mManageAppsLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initView();
		initData();
	}

	@Override
	protected void initView() {
		mBackLayout = findViewById(R.id.layout_back);
		mBackLayout.setOnClickListener(this);

		mShowAuthDialogSwitch = (Switch)findViewById(R.id.switch_showauthdialog);
		mShowAuthDialogSwitch.setOnCheckedChangeListener(this);

		// The listener is attached first, so if the stored value differs from the switch's current
		// state, this call runs onCheckedChanged, which writes the same value back and reports an
		// event.
		mShowAuthDialogSwitch.setChecked(SettingPreferences.INSTANCE.isShowAuthDialog());

		mSetNotificationLayout = findViewById(R.id.layout_set_notification);
		// Below API level 18 the row is hidden and gets no click listener.
		if (Build.VERSION.SDK_INT >= 18) {
			mSetNotificationLayout.setOnClickListener(this);
			mSetNotificationLayout.setVisibility(View.VISIBLE);
		} else {
			mSetNotificationLayout.setVisibility(View.GONE);
		}
		mManageAppsLayout = findViewById(R.id.layout_manage_apps);
		mManageAppsLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Without the extra, the default -1 matches no case and nothing happens.
		int flag = getIntent().getIntExtra(INTENT_FLAG, -1);
		switch(flag) {
		case SET_NOTIFICATION:
			onClick(mSetNotificationLayout);
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			onBackPressed();
			break;
		case R.id.layout_set_notification:
			NotificationManager.getInstance().openNotificationAccessSetting();
			umengEvent("setting_notification_set");
			break;
		case R.id.layout_manage_apps:
			startActivity(new Intent(this, ManageNotificationActivity.class));
			umengEvent("setting_notification_manage");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_showauthdialog:
			SettingPreferences.INSTANCE.setShowAuthDialog(isChecked);
			if (isChecked) {
				umengEvent("setting_authshowdialog");
			} else {
				umengEvent("setting_authhidedialog");
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both the system back key and the back row (through onClick) end here, so each path logs
		// setting_back after the activity finishes.
		umengEvent("setting_back");
	}
}
