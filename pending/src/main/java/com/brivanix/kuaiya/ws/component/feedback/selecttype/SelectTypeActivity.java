/*
 * Shows a fixed list of nine feedback categories and returns the tapped one to the caller. The
 * list is built from TYPE_TITLE_IDS, so each row's position is also the category index.
 * initAdapter preselects the index passed in the launching intent's "type" extra. A tap sends that
 * position back under the same key with RESULT_OK, then closes the screen. The adapter is created
 * in initAdapter and released in onDestroy.
 */
package com.brivanix.kuaiya.ws.component.feedback.selecttype;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;

import java.util.ArrayList;

public class SelectTypeActivity extends BaseActivity {
    /**
     * Row order here defines the integer handed back to the caller, so reordering or inserting
     * entries changes the meaning of previously returned values.
     */
    public static final int[] TYPE_TITLE_IDS = new int[] {
            ResourceIds.string.comm_link,
            ResourceIds.string.comm_inbox,
            ResourceIds.string.comm_send,
            ResourceIds.string.message_title,
            ResourceIds.string.comm_remote_camera,
            ResourceIds.string.comm_gif,
            ResourceIds.string.comm_sdcard_clean,
            ResourceIds.string.selecttype_pc_filemanager,
            ResourceIds.string.comm_other,
    };
    private TitleView titleView;
    private ListView listView;
    private SelectTypeAdapter adapter;
    @Override
    public int getLayoutId() {
        return ResourceIds.layout.activity_selecttype;
    }

    @Override
    public void initView() {
        initTitleView();
        initAbsListView();
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(ResourceIds.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initAbsListView() {
        listView = (ListView) findViewById(ResourceIds.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectItem(position);
                Intent data = new Intent();
                // The position itself is returned, not the string resource id: tapping the fourth
                // row sends type 3.
                data.putExtra("type", position);
                setResult(RESULT_OK, data);
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        initAdapter();
    }

    @Override
    protected void initAdapter() {
        adapter = new SelectTypeAdapter(this);
        adapter.setData(getDataList());
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields -1, which matches no row index in the range 0 to 8.
            int type = intent.getIntExtra("type", -1);
            adapter.selectItem(type);
        }
        // listView must already be set by initAbsListView, otherwise this call fails with a null
        // pointer.
        listView.setAdapter(adapter);
    }

    private ArrayList<Integer> getDataList() {
        ArrayList<Integer> r = new ArrayList<Integer>();
        for (int resId : TYPE_TITLE_IDS) {
            r.add(resId);
        }
        return r;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.destroy();
        adapter = null;
    }
}
