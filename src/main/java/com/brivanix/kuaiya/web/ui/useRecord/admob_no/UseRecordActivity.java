/*
 * Shows a list of records in a RecyclerView laid out by a WsLinearLayoutManager. initData builds
 * the adapter from getDataList() through showSharePopup, then runs initSharePath. The adapter is
 * attached to the list only when shareLink is called. onResume asks the adapter to refresh and
 * onDestroy resets it, so both expect initData to have created it first.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob_no;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.useRecord.BaseUseRecordActivity;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;

public class UseRecordActivity extends BaseUseRecordActivity {

    private UseRecordAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.record_activity_use;
    }

    @Override
    public void initData() {
        super.initData();
        showSharePopup();
        initSharePath();
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new WsLinearLayoutManager(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataChanged();
    }

    @Override
    protected void shareLink() {
        // Until this runs, the list has no adapter and shows nothing.
        recyclerView.setAdapter(adapter);
    }

    protected void showSharePopup() {
        adapter = new UseRecordAdapter(this);
        adapter.addAll(getDataList());
    }
}
