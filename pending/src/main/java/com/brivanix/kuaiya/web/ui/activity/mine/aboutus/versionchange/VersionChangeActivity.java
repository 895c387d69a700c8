/*
 * Shows the version history list through VersionChangeAdapter, with a title bar whose left action
 * goes back. Leaving through onBackPressed marks the history as read, which hides the badge in
 * AboutUsActivity and on this list's first row.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.aboutus.versionchange;

import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.LanguageSettings;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleViewListener2;

public class VersionChangeActivity extends BaseActivity
{
    private TitleView titleView;
    private ListView listView;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_version_change;
    }

    @Override
    public void initData()
    {
        onPreload();
        // The list is found here, but its adapter is set later in initListener.
        listView = (ListView)findViewById(R.id.listview);
    }

    @Override
    protected void onPreload()
    {
        titleView = (TitleView)findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2()
        {
            @Override
            public void onLeft()
            {
                VersionChangeActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initListener()
    {
        VersionChangeAdapter adapter = new VersionChangeAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The flag is set after the base back handling, on every back press and on the title bar's
        // left action, which also calls onBackPressed. The first row's badge has already been
        // drawn by then, so the user sees it once before it clears.
        LanguageSettings.getInstance().markVersionHistoryRead();
    }
}
