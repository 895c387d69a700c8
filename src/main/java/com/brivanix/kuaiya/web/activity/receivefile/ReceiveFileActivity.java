/*
 * Shows a list of received-file categories and opens a detail screen for the tapped one. onCreate
 * builds the views and attaches a ReceiveFileAdapter that reads every row from the shared
 * ReceiveFileCategories instance. It then starts a CategoryDataListener on the thread pool. Inbox
 * changes and changes to the "pref_name_receivefile" preferences become tasks posted on mHandler,
 * so they run on the main thread. Both listeners are removed on back press and again in onDestroy.
 */
package com.brivanix.kuaiya.web.activity.receivefile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseFragmentActivity;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

import app.webshare.notify.InboxChangeNotifier;

public class ReceiveFileActivity extends BaseFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        AdapterView.OnItemClickListener, InboxChangeNotifier.InboxChangeListener {
    private SharedPreferences mPreferences;
    ReceiveFileAdapter mAdapter;
    private View mBackLayout;
    private ListView mListView;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_receivefile);
        this.initView();
        this.initData();
    }

    @Override
    protected void initView() {
        this.mBackLayout = this.findViewById(R.id.layout_back);
        this.mBackLayout.setOnClickListener(this);
        this.mListView = (ListView) this.findViewById(R.id.listview);
        this.mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

        this.mAdapter = new ReceiveFileAdapter(this);
        this.mListView.setAdapter(this.mAdapter);
        // Created during onCreate on the main thread, so this Handler is bound to the main looper.
        // It must exist before the preference listener is registered below and before onResume
        // adds the inbox listener, because both callbacks post through it.
        this.mHandler = new Handler();

        // Started only after the adapter is attached. The task gets the same ReceiveFileCategories
        // instance that the adapter reads from.
        ThreadPoolManager.INSTANCE.execute(new CategoryDataListener(ReceiveFileCategories.INSTANCE));

        this.mPreferences = this.getSharedPreferences("pref_name_receivefile", MODE_PRIVATE);
        this.mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notifier holds a listener once, so registering on each resume is safe.
        InboxChangeNotifier.getInstance().addListener(this);
        // Redraws the rows from ReceiveFileCategories on every resume, so counts that changed
        // while the detail screen was on top appear on return.
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        this.mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        InboxChangeNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                this.onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        this.mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        InboxChangeNotifier.getInstance().removeListener(this);
        super.onBackPressed();

        this.umengEvent("receive_back");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ReceiveFileDetailActivity.class);
        // The detail screen reads this index back and uses it to pick its title, empty view and
        // share type from ReceiveFileCategories.
        intent.putExtra(ReceiveFileDetailActivity.INTENT_DATA_POSITION, position);
        this.startActivity(intent);

        // 统计
        switch (position) {
            // Positions 0 to 7 each send their own key to umengEvent, so position 3 sends
            // "receive_video". Any other position sends nothing.
            case 0:
                this.umengEvent("receive_all");
                break;
            case 1:
                this.umengEvent("receive_image");
                break;
            case 2:
                this.umengEvent("receive_audio");
                break;
            case 3:
                this.umengEvent("receive_video");
                break;
            case 4:
                this.umengEvent("receive_apk");
                break;
            case 5:
                this.umengEvent("receive_document");
                break;
            case 6:
                this.umengEvent("receive_zip");
                break;
            case 7:
                this.umengEvent("receive_other");
                break;
        }
    }

    @Override
    public void onInboxChanged(String filePath, boolean added) {
        if (added) {
            // Calls the one-argument onCreate overload, not the lifecycle onCreate(Bundle). The
            // path is not passed on to the posted task.
            this.onCreate(filePath);
        }
        else {
            this.onDelete(filePath);
        }
    }

    public void onCreate(String filePath) {
        this.mHandler.post(new ReceiveFileCreatedTask(this));
    }

    public void onDelete(String filePath) {
        this.mHandler.post(new ReceiveFileDeletedTask(this));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Fires for any key written to the "pref_name_receivefile" file, which
        // ReceiveFileDetailActivity also watches.
        this.mHandler.post(new PreferenceChangedTask(this));
    }
}
