/*
 * Screen listing captured notifications from PushNotifyManager, with a switch for each item; when
 * the list is empty, the tip text is hidden and an empty view is shown instead. It listens to the
 * pref_notification preferences from initData until onDestroy and reloads the whole list on any
 * change. initView must run before initData, because refreshAdapter uses the tip and empty views.
 */
package com.brivanix.kuaiya.web.activity.setting.notification;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseFragmentActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.NotifyItem;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;

import java.util.List;

public class ManageNotificationActivity extends BaseFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private EmptyView mEmptyView;
	private View mBackLayout;
	private TextView mTipTextView;
	private ListView mListView;

	private ManageNotificationAdapter mAdapter;
	private List<NotifyItem> mNotificationList;

	private SharedPreferences mSharedPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_notification);

		initView();
		initData();
	}
	

	@Override
	protected void initView() {
		mBackLayout = findViewById(R.id.layout_back);
		mBackLayout.setOnClickListener(this);
		mTipTextView = (TextView) findViewById(R.id.textview_tip);
		mListView = (ListView) findViewById(R.id.listview);

		initEmptyView();
	}

	@Override
	protected void initData() {
		mAdapter = new ManageNotificationAdapter(this);
		// mAdapter must exist before refreshAdapter hands it the data; the adapter is attached to
		// the list afterwards.
		refreshAdapter();
		mListView.setAdapter(mAdapter);
		
		// register events
		mSharedPref = getSharedPreferences("pref_notification", 0);
		// Mode 0 is MODE_PRIVATE; the key in each change is ignored.
		mSharedPref.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		umengEvent("managenotification_back");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		refreshAdapter();
	}

	// refresh data
	private void refreshAdapter() {
		// The manager's list is passed on by reference, and the adapter keeps it rather than
		// copying it.
		mNotificationList = PushNotifyManager.getInstance().getNotificationList();
		mAdapter.setData(mNotificationList);
		if (mAdapter.isEmpty()) {
			mTipTextView.setVisibility(View.GONE);
			showEmptyView();
		} else {
			mTipTextView.setVisibility(View.VISIBLE);
			hideEmptyView();
		}
	}

	/**
	 * 初始化空数据界面
	 */
	public void initEmptyView(){
		mEmptyView = (EmptyView)findViewById(R.id.emptyview);
		mEmptyView.setImage(R.drawable.img_managenotification_empty);
		mEmptyView.setTitle(R.string.managenotification_empty_tip);
	}

	/**
	 * 显示空数据界面
	 */
	public void showEmptyView(){
		mEmptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏空数据界面
	 */
	public void hideEmptyView(){
		mEmptyView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData so that the preferences stop calling back into a
		// destroyed activity.
		mSharedPref.unregisterOnSharedPreferenceChangeListener(this);
	}
}
