package com.brivanix.kuaiya.web.ui.activity.mine.setting.inbox;

import android.widget.CompoundButton;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.settings.WebShareSettings;

/**
 * <p>收件箱设置界面</p>
 */
public class InboxSettingActivity extends BaseActivity
{

	// 控件变量
	private TitleView titleView;
	private SwitchItemView autoOpenApkSwitch;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_setting_inbox;
	}

	@Override
	public void initView()
	{
		// 标题栏控件
		initTitleView();

		// 设置数据显示
		autoOpenApkSwitch = (SwitchItemView) findViewById(R.id.switchitemview_autoopenapk);
		// The stored value is applied before the listener is attached, so setting the initial
		// state does not reach the listener or log an event.
		boolean autoInstall = WebShareSettings.getInstance().isAutoInstall();
		autoOpenApkSwitch.setChecked(autoInstall);
		autoOpenApkSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Each toggle is saved at once. There is no separate save step when leaving the
				// screen.
				WebShareSettings.getInstance().setAutoInstall(isChecked);

				// The event name records the direction of the change, one name for on and one for
				// off.
				Analytics.logEvent(isChecked ? "setting_inbox_auto_install" : "setting_inbox_auto_install_disable");
			}
		});
	}

	/**
	 * 标题栏控件
	 */
	@Override
	protected void initTitleView()
	{
		// The left title button behaves the same as the system back key.
		titleView = (TitleView) findViewById(R.id.titleview);
		titleView.setOnTitleViewListener(new TitleViewListener2()
		{
			@Override
			public void onLeft()
			{
				onBackPressed();
			}
		});
	}
}
