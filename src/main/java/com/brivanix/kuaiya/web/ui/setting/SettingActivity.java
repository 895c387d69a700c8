/*
 * Settings screen that wires each row from the layout to a click handler, which either opens a
 * sub-screen or clears the image cache. It also shows the cache size, computed by a CacheCleaner,
 * and the name of the stored language. When the language changes, it resets each row title from
 * its resource. The cleaner is created in initData and released in onDestroy, and the clear-cache
 * click uses that instance.
 */
package com.brivanix.kuaiya.web.ui.setting;

import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageCodes;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguagePrefs;
import com.brivanix.kuaiya.web.ui.multiLanguage.MultiLanguageActivity;
import com.brivanix.kuaiya.web.ui.setting.cache.CacheCleaner;
import com.brivanix.kuaiya.web.ui.setting.cache.CacheSizeListener;
import com.brivanix.kuaiya.web.ui.setting.developerOptions.DeveloperOptionsActivity;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.web.ui.setting.imagegrid.ImageGridSettingActivity;
import com.brivanix.kuaiya.web.ui.setting.inbox.InboxSettingActivity;
import com.brivanix.kuaiya.web.ui.setting.link.LinkSettingActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import app.file.util.FileUtils;
import lib.common.base.core.logic.drawable.DrawableLoader;

public class SettingActivity extends BaseActivity {
    private TitleView titleView;
    private ItemView linkItem;
    private ItemView inboxItem;
    private ItemView fileManageItem;
    private ItemView imageGridItem;
    private ItemView clearCacheItem;
    private ItemView languageItem;

    /**
     * Its size callback fills the description of clearCacheItem, and it is released in onDestroy.
     */
    private CacheCleaner cacheCleaner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        // The title view is stored here because the language listener later resets its texts.
        initTitleView();

        linkItem = findViewById(R.id.link_item);
        linkItem.setOnClickListener(this);

        inboxItem = findViewById(R.id.inbox_item);
        inboxItem.setOnClickListener(this);

        fileManageItem = findViewById(R.id.filemanage_item);
        fileManageItem.setOnClickListener(this);

        imageGridItem = findViewById(R.id.imagegrid_item);
        imageGridItem.setOnClickListener(this);

        clearCacheItem = findViewById(R.id.clear_cache_item);
        clearCacheItem.setOnClickListener(this);

        languageItem = findViewById(R.id.language_item);
        languageItem.setOnClickListener(this);
        // The developer row is not kept in a field, so its title is not reset on a language
        // change.
        findViewById(R.id.developer_item).setOnClickListener(this);
        languageItem.setIcon(DrawableLoader.getTintedDrawable(R.drawable.ic_select_figure, R.color.color_orange));
        // Fills the language row with the name of the stored language when the screen is built.
        updateLanguageDesc();
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean needRestart) {
                // Catching both Exception and Error means a failure while relabelling is only
                // logged and does not escape the listener.
                try {
                    // After restartActivity is called, the relabelling below still runs on this
                    // instance.
                    if (needRestart) {
                        restartActivity();
                    }
                    // Each text is set again from its resource ID so that the rows show strings in
                    // the newly chosen language.
                    titleView.setTitle(R.string.prefs_title);
                    titleView.setLeftButtonText(R.string.common_mobile_return);
                    linkItem.setTitle(R.string.action_connect_computer);
                    inboxItem.setTitle(R.string.action_inbox);
                    fileManageItem.setTitle(R.string.filemanage_title);
                    imageGridItem.setTitle(R.string.action_image_grid);
                    clearCacheItem.setTitle(R.string.clear_cache);
                    languageItem.setTitle(R.string.action_language_setting);
                    updateLanguageDesc();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {
        // CacheCleaner delivers the byte count on the main thread, so the row can be updated
        // directly; formatShortSize turns the raw byte count into short text.
        cacheCleaner = new CacheCleaner(this, new CacheSizeListener() {
            @Override
            public void onCacheSizeComputed(long size) {
                clearCacheItem.setDesc(FileUtils.formatShortSize(size));
            }
        });
        // This is the first size shown; later changes that the cleaner's scanner reports trigger
        // their own recomputation.
        cacheCleaner.computeCacheSize();
    }

    protected void initTitleView() {
        titleView = findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID; any ID not listed here reaches the default case and
        // does nothing.
        switch (v.getId()) {
            case R.id.link_item:
                openLinkSetting();
                break;
            case R.id.developer_item:
                openDeveloperOptions();
                break;
            case R.id.inbox_item:
                openInboxSetting();
                break;
            case R.id.filemanage_item:
                openFileManageSetting();
                break;
            case R.id.clear_cache_item:
                // Deletion runs off the main thread, and when it finishes the cleaner schedules a
                // new size computation itself, so the row updates without further code here.
                cacheCleaner.clearCache();
                break;
            case R.id.imagegrid_item:
                openImageGridSetting();
                break;
            case R.id.language_item:
                openMultiLanguage();
                break;
            default:
                break;
        }
    }

    private void openLinkSetting() {
        Intent intent = new Intent(this, LinkSettingActivity.class);
        // Every sub-screen here slides in (animation type 11).
        startActivityWithAnim(intent, 11);
    }

    private void openImageGridSetting() {
        Intent intent = new Intent(this, ImageGridSettingActivity.class);
        startActivityWithAnim(intent, 11);
    }

    private void openInboxSetting() {
        Intent intent = new Intent(this, InboxSettingActivity.class);
        startActivityWithAnim(intent, 11);
    }

    private void openFileManageSetting() {
        Intent intent = new Intent(this, FileManageSettingActivity.class);
        startActivityWithAnim(intent, 11);
    }

    private void openMultiLanguage() {
        Intent intent = new Intent(this, MultiLanguageActivity.class);
        startActivityWithAnim(intent, 11);
    }

    private void openDeveloperOptions() {
        Intent intent = new Intent(this, DeveloperOptionsActivity.class);
        startActivityWithAnim(intent, 11);
    }

    private void updateLanguageDesc() {
        // The stored language code is mapped to the string resource of that language's name.
        String language = LanguagePrefs.getInstance().getLanguage();
        languageItem.setDesc(LanguageCodes.getLanguageNameResId(language));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release sets the cleaner's size listener to null, so any size computed after this is
        // dropped instead of reaching the destroyed screen.
        cacheCleaner.release();
    }

}
