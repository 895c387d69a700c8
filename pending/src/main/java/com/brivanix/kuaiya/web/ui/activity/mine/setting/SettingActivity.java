/*
 * Builds the settings screen on top of the cache-clearing base class. initViews binds five
 * ItemView rows and routes every row click to onClick, which either opens a sub-screen or calls
 * the inherited clearAllCache. The base class reports cache totals back through
 * updateCacheSizeDesc, and this class renders them into the clear-cache row. A language listener
 * registered in refreshLanguage rewrites every title, and the language row's description, whenever
 * the app language changes.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting;

import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.clearcache.ClearCacheActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.inbox.InboxSettingActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.link.LinkSettingActivity;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageConfig;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.MultiLanguageActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.SimpleTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

public class SettingActivity extends ClearCacheActivity {
	private TitleView titleView;
	private ItemView connectionItem;
	private ItemView inboxItem;
	private ItemView fileManagerItem;
	private ItemView clearCacheItem;
	private ItemView multiLanguageItem;

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public void initViews() {
		// Sets titleView, which the language listener later writes its title and right-button text
		// into; that listener assumes this assignment has already happened.
		this.initTitleView();

		this.connectionItem = (ItemView) this
				.findViewById(R.id.itemview_connection);
		// Every row uses the activity itself as listener, so onClick can only tell them apart by
		// view id.
		this.connectionItem.setOnClickListener(this);
		this.inboxItem = (ItemView) this.findViewById(R.id.itemview_inbox);
		this.inboxItem.setOnClickListener(this);
		this.fileManagerItem = (ItemView) this
				.findViewById(R.id.itemview_filemanager);
		this.fileManagerItem.setOnClickListener(this);
		this.clearCacheItem = (ItemView) this
				.findViewById(R.id.itemview_clear_cache);
		this.clearCacheItem.setOnClickListener(this);
		this.multiLanguageItem = (ItemView) this.findViewById(R.id.itemview_multi_language);
		this.multiLanguageItem.setOnClickListener(this);
		
		// Must follow the multiLanguageItem lookup, because updateLanguageDesc writes straight
		// into that row.
		this.updateLanguageDesc();
	}
	
	/**
	 * Reads the stored language code from LanguageConfig and shows its readable name from
	 * LanguageUtils as the row description; runs at startup and again on each language change.
	 */
	private void updateLanguageDesc() {
		String locale = LanguageConfig.getInstance().getLanguage();
		this.multiLanguageItem.setDesc(LanguageUtils.getDisplayName(locale));
	}

	@Override
	protected void updateCacheSizeDesc(long cacheSize) {
		this.clearCacheItem.setDesc(FileTypeUtils.formatSize(cacheSize));
	}

	@Override
	protected void initTitleView() {
		this.titleView = (TitleView) this.findViewById(R.id.titleview);
		this.titleView
				.setOnTitleViewListener(new SimpleTitleViewListener() {
					@Override
					public void onRight() {
						SettingActivity.this.onBackPressed();
					}
				});
	}

	@Override
	protected void refreshLanguage() {
		// The parent's language refresh runs first, then the listener is registered on
		// LanguageManager through the event listener proxy.
		super.refreshLanguage();

		this.getEventListenerProxy().registerListener(LanguageManager.getInstance(),
				new LanguageManager.LanguageListener() {
					@Override
					public void onLanguageChanged() {
						SettingActivity.this.titleView
								.setTitle(R.string.comm_setting);
						SettingActivity.this.titleView
								.setRightButtonText(R.string.comm_finish);
						SettingActivity.this.connectionItem
								.setTitle(R.string.comm_link);
						SettingActivity.this.inboxItem
								.setTitle(R.string.comm_inbox);
						SettingActivity.this.fileManagerItem
								.setTitle(R.string.setting_filemanage);
						SettingActivity.this.clearCacheItem
								.setTitle(R.string.mine_clearcache);
						SettingActivity.this.multiLanguageItem.setTitle(R.string.setting_multi_language);
						
						SettingActivity.this.updateLanguageDesc();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked row; any other id is ignored.
		switch (v.getId()) {
		case R.id.itemview_connection:
			this.openConnectionSettings();
			break;
		case R.id.itemview_inbox:
			this.openInboxSettings();
			break;
		case R.id.itemview_filemanager:
			this.openFileManageSettings();
			break;
		case R.id.itemview_clear_cache:
			// Deletion runs in the base class on a background task, which refreshes the screen
			// only if the activity still exists when it finishes.
			this.clearAllCache();
			break;
		case R.id.itemview_multi_language:
			this.openMultiLanguageSettings();
			break;
		default:
			break;
		}
	}

	/**
	 * Each of the four sub-screens below is opened with the same request code 11, so result
	 * handling keyed on that code treats them all alike.
	 */
	private void openConnectionSettings() {
		Intent intent = new Intent(this, LinkSettingActivity.class);
		this.openActivityForResult(intent, 11);
	}

	private void openInboxSettings() {
		Intent intent = new Intent(this, InboxSettingActivity.class);
		this.openActivityForResult(intent, 11);
	}

	private void openFileManageSettings() {
		Intent intent = new Intent(this, FileManageSettingActivity.class);
		this.openActivityForResult(intent, 11);
	}
	
	private void openMultiLanguageSettings() {
		Intent intent = new Intent(this, MultiLanguageActivity.class);
		this.openActivityForResult(intent, 11);
	}

}
