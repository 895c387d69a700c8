/*
 * Shows the fixed list of feedback types and returns the tapped index to the caller. initData
 * finds the title and list views, then initListener builds the adapter from typeLabelIds, marks
 * the index passed in the "type" extra and attaches it. A tap marks the row, sets RESULT_OK with
 * that position as "type" and closes the screen.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.feedback.selecttype;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleViewListener2;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SelectTypeActivity extends BaseActivity {
    /**
     * The order defines the indexes FeedbackActivity stores and sends back here, so reordering
     * changes what saved indexes mean; the last entry is the caller's default.
     */
    public static final int[] typeLabelIds = {
            R.string.comm_link,
            R.string.comm_inbox,
            R.string.comm_send,
            R.string.message_title,
            R.string.comm_remote_camera,
            R.string.selecttype_pc_filemanager,
            R.string.comm_setting,
            R.string.comm_other,
    };

    private TitleView titleView;
    private ListView listView;
    private SelectTypeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_selecttype;
    }

    @Override
    public void initData() {
        onPreload();
        // onPostCreate is called here so listView exists before onReleaseResources attaches the
        // adapter to it.
        onPostCreate();
    }

    @Override
    protected void onPreload() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPostCreate() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The list position is used directly as the type index, so rows must stay in
                // typeLabelIds order.
                adapter.selectItem(position);
                Intent intent = new Intent();
                intent.putExtra("type", position);
                setResult(Activity.RESULT_OK, intent);
                // The result is set before closing, so the caller receives it in onActivityResult.
                onBackPressed();
            }
        });
    }

    @Override
    public void initListener() {
        // Builds and attaches the adapter; it needs listView, which initData has already found.
        onReleaseResources();
    }

    @Override
    protected void onReleaseResources() {
        adapter = new SelectTypeAdapter(SelectTypeActivity.this);
        adapter.setData(getDataList());
        Intent intent = getIntent();
        if(intent != null) {
            // Without the extra, -1 is passed, so no row matches the position.
            int selectedType = intent.getIntExtra("type", -1);
            adapter.selectItem(selectedType);
        }

        listView.setAdapter(adapter);
    }

    private ArrayList<Integer> getDataList() {
        ArrayList<Integer> dataList = new ArrayList<>();
        for (int typeLabelId : typeLabelIds) {
            dataList.add(typeLabelId);
        }

        return dataList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter made in initListener is released here; the code assumes it was created.
        adapter.destroy();
        adapter = null;
    }
}
