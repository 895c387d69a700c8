/*
 * Shows the device's statistics screen: a list backed by MeAdapter, titled with the device model,
 * with a back control and a share icon in the title bar. initViews finds the list, and initData
 * then builds the adapter and attaches it, so initData needs the list already found. Each resume
 * redraws the rows, and destroy releases the adapter. Leaving by back while no link is active
 * resets settings and refreshes the statistics first.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.me;

import android.os.Build;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.mine.me.stats.MeStats;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager;
import com.brivanix.kuaiya.ws.component.sharefriend.BaseShareActivity;
import com.brivanix.kuaiya.ws.component.tint.TintUtil;
import com.brivanix.kuaiya.ws.component.view.titleview.OnTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class MeActivity extends BaseShareActivity {

    private ListView listView;
    private MeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    public void initViews() {
        initTitleView();
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setTitle(Build.MODEL);
        // The right icon is tinted grey, and tapping it starts the share flow inherited from
        // BaseShareActivity.
        titleView.setRightImageView(TintUtil.getTintedDrawable(R.drawable.vc_comm_share, R.color.titleview_icon_grey));
        titleView.setOnTitleViewListener(new OnTitleViewListener() {
            @Override
            public void onLeft() {
                onBackPressed();
            }

            @Override
            public void onRight() {
                startShare();
            }
        });
    }

    @Override
    protected String getUmengEventIdForShareLink() {
        return "me_share_link";
    }

    @Override
    protected String getUmengEventIdForShareApk() {
        return "me_share_apk";
    }

    @Override
    public void onBackPressed() {
        // The reset and refresh run only when no link is active. While linked, both are left
        // untouched, and the base back handling runs in every case.
        if (!LinkManager.getInstance().isLinked()) {
            SettingManager.getInstance().clear();
            MeStats.getInstance().refresh();
        }
        super.onBackPressed();
    }

    @Override
    public void initData() {
        super.initData();

        adapter = new MeAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row so that counts changed elsewhere appear on return; each visible pie
        // row rebinds and starts a new loading task.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter clear its per-type animation record once the screen is gone.
        adapter.destroy();
    }
}
