/*
 * One screen class serves two lists, chosen by an intent boolean: user apps by default, or system
 * apps when the user screen's right title button launches a second instance. A header holds the
 * master switch and, when supported, the open-server card, plus a footer. The refresh handler runs
 * LoadAppsTask on a thread pool to refresh PushNotifyManager's cache, load the apps and fill the
 * adapter. The master switch and any EventDispatcher change redraw the rows so their switches
 * re-read PushNotifyManager; onDestroy unregisters and releases this flag's manager state.
 */
package com.brivanix.kuaiya.web.ui.pushnotify;

import android.content.Intent;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.ws.base.device.DeviceUtil;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.app.AppListLoader;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.PushNotifyAdapter;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;

import java.util.ArrayList;

public class PushNotifyActivity extends BaseActivity {

    private TitleView titleView;
    private CardView cardView;
    private ItemView openServerItemView;
    private TextView openServerTipView;
    private View headerView;
    private View footerView;
    private TextView loadingView;
    private ListView listView;
    private PushNotifyAdapter adapter;
    private SwitchItemView switchItemView;
    /**
     * Read first in initView because initTitleView and initHeaderView both branch on it; it is
     * also passed to the adapter and to every PushNotifyManager call.
     */
    private boolean isUserApp;
    private EventDispatcher.ChangeListener changeListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pushnotify;
    }

    @Override
    public void initView() {
        // Defaults to true; only the right-button launch below passes false.
        isUserApp = getIntent().getBooleanExtra("intent_data_user_app", true);
        initTitleView();
        initHeaderView();
        loadingView = (TextView) findViewById(R.id.textview_loading);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setRightImageView(DrawableHelper.getTintedDrawable(R.drawable.vc_comm_android, R.color.blue_500));
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                PushNotifyActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                // On the user screen the right button opens the system-app screen; on the system
                // screen it acts as back.
                if (isUserApp) {
                    Intent intent = new Intent(PushNotifyActivity.this, PushNotifyActivity.class);
                    intent.putExtra("intent_data_user_app", false);
                    startActivityWithAnim(intent, 12);
                } else {
                    PushNotifyActivity.this.onBackPressed();
                }
            }
        });
        // The system variant hides the back arrow and swaps the right icon for a text finish
        // button, which the listener above treats as back.
        if (!isUserApp) {
            titleView.setLeftVisible(false);
            titleView.setTitle(R.string.pushnotify_system_app);
            titleView.setRightImageVisible(false);
            titleView.setRightButtonVisible(true);
            titleView.setRightButtonText(R.string.comm_finish);
        }
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.listview_header_pushnotify, null, false);
        cardView = (CardView) headerView.findViewById(R.id.cardview_openserver);
        openServerItemView = (ItemView) headerView.findViewById(R.id.itemview_openserver);
        openServerTipView = (TextView) headerView.findViewById(R.id.textview_openserver_tip);
        switchItemView = (SwitchItemView) headerView.findViewById(R.id.switchitemview_pushnotify);
        switchItemView.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies the master switch's state to every app currently in the adapter, then
                // redraws so each row's switch re-reads its stored state.
                PushNotifyManager.getInstance().setAppList(Boolean.valueOf(isUserApp), adapter.getData(), switchItemView.isChecked());
                updateSwitchState();
            }
        });
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_setting_pushnotify, null, false);

        // The open-server card appears only on the user-app screen, and only when
        // DeviceUtil.supportsOpenServer() returns true.
        if (isUserApp && DeviceUtil.supportsOpenServer()) {
            cardView.setVisibility(View.VISIBLE);
            // The activity itself is the click listener; onClick dispatches on the view ID.
            openServerItemView.setOnClickListener(this);
            openServerTipView.setVisibility(View.VISIBLE);
        }

        listView = (ListView) findViewById(R.id.listview);
        // Header and footer are added with no data and marked non-selectable.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
    }

    @Override
    public void initData() {
        // The adapter starts empty; LoadAppsTask fills it later.
        adapter = new PushNotifyAdapter(this, isUserApp);
        listView.setAdapter(adapter);
    }

    @Override
    public void initRefreshHandler() {
        // 300 is passed as the handler's delay in milliseconds.
        mRefreshHandler = new DelayedTask(this, 300);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The listener is kept in a field so onDestroy can unregister this same instance.
        changeListener = new EventDispatcher.ChangeListener() {
            @Override
            public void onChanged() {
                updateSwitchState();
            }
        };
        EventDispatcher.getInstance().register(changeListener);
    }

    private void updateSwitchState() {
        // adapter is null before initData and after onDestroy, so change events at those times do
        // nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.itemview_openserver) {
            PushNotifyManager.openAccessSettings();
            EventTracker.onEvent("crossnotify_switch_server");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the adapter is destroyed and nulled; release then covers only this
        // screen's flag.
        EventDispatcher.getInstance().unregister(changeListener);
        adapter.destroy();
        adapter = null;
        PushNotifyManager.getInstance().release(isUserApp);
    }

    /**
     * Refresh handler that reaches the activity through get() and skips the load once it is gone.
     */
    private static class DelayedTask extends WeakFragmentHandler<PushNotifyActivity> {

        public DelayedTask(PushNotifyActivity owner, int delayMillis) {
            super(owner, delayMillis);
        }

        private boolean isActivityGone(PushNotifyActivity activity) {
            // A cleared reference or a destroyed activity both stop the refresh.
            return null == activity || activity.destroyed;
        }

        @Override
        public void onRefresh() {
            PushNotifyActivity pushNotifyActivity = get();
            if (isActivityGone(pushNotifyActivity)) {
                return;
            }

            // The pending-refresh flag is cleared before the load starts.
            pushNotifyActivity.mNeedRefresh = false;
            try {
                new LoadAppsTask(pushNotifyActivity).executeOnExecutor(
                        ThreadPoolManager.INSTANCE.getExecutor(), new Void[0]);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the config and the app list in the background, then fills the adapter and syncs the
     * master switch. Any failure yields null, which only hides the loading text.
     */
    private static class LoadAppsTask extends WeakAsyncTask {

        @Override
        protected void onResult(Object result) {
            this.applyAppList((ArrayList) result);
        }

        private LoadAppsTask(PushNotifyActivity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            // The loading text appears only for an empty list, so a reload over existing rows does
            // not show it; a missing target lands in the catch.
            try {
                PushNotifyActivity activity = (PushNotifyActivity) getTarget();
                if (activity.adapter.isEmpty()) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        protected ArrayList<AppItem> loadAppList(Void... params) {
            try {
                PushNotifyActivity activity = (PushNotifyActivity) getTarget();
                // The cache is refreshed before the list loads, so the isEnabled reads that follow
                // setData see current values.
                PushNotifyManager.getInstance().refreshCache(activity.isUserApp);
                return AppListLoader.getInstance().loadApps(activity.isUserApp, true);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applyAppList(ArrayList<AppItem> appItems) {
            PushNotifyActivity activity = (PushNotifyActivity) getTarget();
            // Hidden on success and on failure alike; a null list leaves the adapter untouched.
            activity.loadingView.setVisibility(View.GONE);
            if (null == appItems) {
                return;
            }
            activity.adapter.setData(appItems);

            // The master switch is set only for all-on or all-off; with 2 of 3 apps enabled
            // neither branch runs and it keeps its state.
            if (PushNotifyManager.getInstance().allEnabled(activity.isUserApp)) {
                activity.switchItemView.setChecked(true);
            } else if (PushNotifyManager.getInstance().noneEnabled(activity.isUserApp)) {
                activity.switchItemView.setChecked(false);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the empty Void array passed by onRefresh.
            return this.loadAppList((Void[]) params);
        }
    }
}
