/*
 * Shows the version history list under a title bar whose left action goes back, and on going back
 * records through VersionChangeManager that the history was seen, which hides the badge the
 * adapter draws on the newest entry.
 */
package com.brivanix.kuaiya.ws.component.ui.aboutus.versionchange;

import android.widget.ListView;

import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;

public class VersionChangeActivity extends BaseActivity{
    private ListView listView;
    private TitleView titleView;
    @Override
    public int getLayoutId() {
        return R.layout.activity_version_change;
    }

    @Override
    public void initViews() {
        initTitleView();
        // initAdapter reads this field, so initViews must run before it or setAdapter would be
        // called on null.
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2(){
            @Override
            public void onLeft() {
                // Going through onBackPressed rather than finishing directly means the left title
                // action also marks the history seen.
                VersionChangeActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initAdapter() {
        VersionChangeAdapter adapter = new VersionChangeAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //回退时将该版本历史标注为已读
        VersionChangeManager.getInstance().markVersionSeen();
    }
}
