/*
 * Shows the device's usage statistics screen: a titled list whose rows come from MeAdapter, plus a
 * share action in the title bar handled by BaseShareActivity. initView must run before initData,
 * because initData attaches the adapter to the list found there. onResume and onDestroy both use
 * that adapter. Going back while no link is active resets the "newly added" counters that the
 * adapter shows as badges.
 */
package com.brivanix.kuaiya.web.ui.me;

import android.os.Build;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.me.stats.MeCacheManager;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.web.ui.useRecord.counter.UseRecordManager;
import com.brivanix.kuaiya.web.ui.shareFriend.BaseShareActivity;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class MeActivity extends BaseShareActivity {
    private MeAdapter adapter;
    private ListView listView;
    private TitleView titleView;

    @Override
    public void initView() {
        initTitleView();

        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setTitle(Build.MODEL);
        titleView.setRightImageView(DrawableHelper.getTintedDrawable(R.drawable.vc_comm_share, R.color.titleview_icon_grey));
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                MeActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                MeActivity.this.onShareClicked();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // New-item counts are cleared only when no link is active; while linked they are kept,
        // which matches the adapter leaving badges untouched during a link.
        if (!LinkManager.getInstance().isLinked()) {
            UseRecordManager.getInstance().clearNewAddedCounts();
            MeCacheManager.getInstance().onLeaveMe();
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
        // Rebinds the visible rows so charts and badges pick up counts that changed while the
        // screen was in the background; each rebind starts a fresh loading task.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    protected void showPopup(DmListPopupWindow dmListPopup) {
        // Anchors the share menu under the title bar's right icon, with offsets of -176 dp and -4
        // dp converted to pixels by ScreenUtil.dpToPx.
        dmListPopup.showAsDropDown(titleView.getRightImageView(), ScreenUtil.dpToPx(-176), ScreenUtil.dpToPx(-4));
    }

    @Override
    protected String getUmengEventIdForShareApk() {
        return "me_share_apk";
    }

    @Override
    protected String getUmengEventIdForShareLink() {
        return "me_share_link";
    }
}
