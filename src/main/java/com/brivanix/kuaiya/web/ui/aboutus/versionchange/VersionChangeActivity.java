/*
 * Lists the app's release history in a ListView whose rows come from VersionChangeAdapter. Leaving
 * with back marks the history as seen in VersionHistoryPrefs, which clears the badge
 * AboutUsActivity shows on its history row at its next resume. The title bar's left button calls
 * the same onBackPressed, so both exits mark it.
 */
package com.brivanix.kuaiya.web.ui.aboutus.versionchange;

import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

public class VersionChangeActivity extends BaseActivity {

    private TitleView titleView;
    private ListView historyList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_version_change;
    }

    @Override
    public void initView() {
        setupTitleView();

        historyList = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        // The adapter holds the release list itself.
        VersionChangeAdapter adapter = new VersionChangeAdapter(this);
        historyList.setAdapter(adapter);
    }


    protected void setupTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VersionHistoryPrefs.getInstance().markSeen();
    }
}
