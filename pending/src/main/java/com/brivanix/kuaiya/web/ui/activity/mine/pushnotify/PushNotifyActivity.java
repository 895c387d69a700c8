/*
 * Shows the apps of one set, either user apps or system apps, each with a push-notification
 * switch, plus a header switch that turns every listed app on or off at once. initView reads which
 * set to show from the intent and builds the title and the list, and initData attaches the
 * adapter. Each reload goes through ReloadTask. After its delay, ReloadTask starts LoadAppsTask on
 * a background executor, which loads the manager's settings and the app list and then fills the
 * adapter and syncs the header switch. App events, push-notify events and the header switch all
 * trigger that same reload. The user-app page opens the system-app page from its right title icon.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.pushnotify;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.device.DeviceUtil;
import com.brivanix.kuaiya.ws.base.executor.BackgroundExecutor;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.app.AppEventManager;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.app.AppLoader;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.pushnotify.PushNotifyEventManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.pushnotify.PushNotifyManager;

import java.util.ArrayList;

public class PushNotifyActivity extends BaseActivity {

    /**
     * Chooses between the user-app and system-app set for every manager and loader call. It is
     * read once from the intent in initView and defaults to true when the extra is absent.
     */
    private boolean isUserApp;

    private TitleView titleView;
    private View headerView;
    private View footerView;
    private CardView cardView;
    private ItemView openServerItem;
    private TextView openServerTip;
    private SwitchItemView pushSwitch;

    private ListView listView;
    private TextView loadingView;

    private PushNotifyAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pushnotify;
    }

    @Override
    public void initView() {
        // Must be read before initTitleView and initListView, because both branch on it.
        isUserApp = getIntent().getBooleanExtra("intent_data_user_app", true);
        initTitleView();

        initListView();

        loadingView = (TextView) findViewById(R.id.textview_loading);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setRightImageView(IconUtils.getTintedDrawable(
                R.drawable.vc_comm_android,
                R.color.blue_500));
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                onBackPressed();
            }

            @Override
            public void onRight() {
                if (isUserApp) {
                    // the user app page opens the system app page on top of itself
                    Intent intent = new Intent(PushNotifyActivity.this, PushNotifyActivity.class);
                    intent.putExtra("intent_data_user_app", false);
                    launchForResult(intent, 12);
                } else {
                    onBackPressed();
                }
            }
        });
        // The system-app page has no back arrow and no icon. Its right button reads "finish" and,
        // through onRight above, just goes back to the user-app page.
        if (!isUserApp) {
            titleView.showLeft(false);
            titleView.setTitle(R.string.pushnotify_system_app);
            titleView.showRightImageView(false);
            titleView.showRightButton(true);
            titleView.setRightButtonText(R.string.comm_finish);
        }
    }

    private void initListView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.listview_header_pushnotify, null, false);
        cardView = (CardView) headerView.findViewById(R.id.cardview_openserver);
        openServerItem = (ItemView) headerView.findViewById(R.id.itemview_openserver);
        openServerTip = (TextView) headerView.findViewById(R.id.textview_openserver_tip);
        pushSwitch = (SwitchItemView) headerView.findViewById(R.id.switchitemview_pushnotify);
        // Applies the new state to every app the adapter currently holds, then reloads so rows and
        // switch reflect the stored settings.
        pushSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PushNotifyManager.getInstance().setAllEnabled(isUserApp, adapter.getData(), pushSwitch.isChecked());
                reload();
            }
        });

        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_setting_pushnotify, null, false);

        // The open-server card, its click handler and its tip are enabled only on the user-app
        // page and only when the device passes DeviceUtil.supportsOpenServer. Otherwise they keep
        // the visibility they were inflated with.
        if (isUserApp && DeviceUtil.supportsOpenServer()) {
            cardView.setVisibility(View.VISIBLE);
            openServerItem.setOnClickListener(this);
            openServerTip.setVisibility(View.VISIBLE);
        }

        listView = (ListView) findViewById(R.id.listview);
        // Header and footer are added before initData calls setAdapter, as older ListView versions
        // require. Passing false keeps them from being selectable list items.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
    }

    @Override
    public void initData() {
        adapter = new PushNotifyAdapter(this, isUserApp);
        listView.setAdapter(adapter);
    }

    @Override
    public void initReloadTask() {
        // The second argument is the delay in milliseconds before the handler's handle runs the
        // load.
        reloadTask = new ReloadTask(this, 300);
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Installs or removals reported by AppEventManager and setting changes reported by
        // PushNotifyEventManager both just schedule a fresh load.
        getEventListenerProxy().register(AppEventManager.getInstance(), new AppEventManager.Listener() {
            @Override
            public void onEvent(String pkg, boolean success) {
                reload();
            }
        });
        getEventListenerProxy().register(PushNotifyEventManager.getInstance(), new PushNotifyEventManager.Listener() {
            @Override
            public void onEvent(String pkg, boolean success) {
                reload();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only click handled here, and its listener is attached only when the open-server
            // card is shown.
            case R.id.itemview_openserver:
                PushNotifyManager.getInstance().openServerSettings(this);
                Analytics.logEvent("crossnotify_switch_server");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.destroy();
        adapter = null;
        // Releases the manager's state for this page's app set. A ReloadTask that fires afterwards
        // sees destroyed and does nothing.
        PushNotifyManager.getInstance().release(isUserApp);
    }

    private static class ReloadTask extends WeakFragmentHandler<PushNotifyActivity> {

        public ReloadTask(PushNotifyActivity pushNotifyActivity, int delayMillis) {
            super(pushNotifyActivity, delayMillis);
        }

        /**
         * The target is null once the weak reference is cleared, or destroyed is set after
         * onDestroy. Either way the load is skipped.
         */
        private boolean isActivityGone(PushNotifyActivity t) {
            return t == null || t.destroyed;
        }

        @Override
        public void handle() {
            final PushNotifyActivity t = getTarget();
            if (isActivityGone(t)) {
                return;
            }

            t.reloading = false;

            // Any throwable raised while starting the task is printed and swallowed. The list then
            // keeps its previous contents.
            try {
                new LoadAppsTask(t)
                        .executeOnExecutor(BackgroundExecutor.getInstance().getTaskExecutor(), new Void[0]);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    private static class LoadAppsTask extends WeakFragmentTask {

        private LoadAppsTask(PushNotifyActivity t) {
            super(t);
        }

        @Override
        protected void onPreExecute() {
            try {
                PushNotifyActivity t = (PushNotifyActivity) getTarget();
                // The loading text appears only on the first load, while the adapter is still
                // empty. Later reloads update the filled list without showing it.
                if (t.adapter.isEmpty()) {
                    t.loadingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadApps((Void[]) params);
        }

        @Override
        protected void onResult(Object result) {
            showApps((ArrayList) result);
        }

        protected ArrayList<AppItem> loadApps(Void... params) {
            ArrayList<AppItem> apps = null;
            try {
                PushNotifyActivity t = (PushNotifyActivity) getTarget();
                // Settings are loaded before the apps. Otherwise isInList in the adapter rows and
                // isAllEnabled/isAllDisabled in showApps would read stale state.
                PushNotifyManager.getInstance().loadSettings(t.isUserApp);
                apps = AppLoader.getInstance()
                        .loadApps(t.isUserApp, true);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // Null on any failure. showApps then only hides the loading text.
            return apps;
        }

        protected void showApps(ArrayList<AppItem> apps) {
            if (apps == null) {
                PushNotifyActivity t = (PushNotifyActivity) getTarget();
                if (t != null) {
                    t.loadingView.setVisibility(View.GONE);
                }
            }
            if (apps != null) {
                PushNotifyActivity t = (PushNotifyActivity) getTarget();
                t.loadingView.setVisibility(View.GONE);
                t.adapter.setData(apps);

                // The header switch is checked only when every app is enabled and unchecked only
                // when every app is disabled. A mix of states leaves it as it was.
                if (PushNotifyManager.getInstance().isAllEnabled(
                        t.isUserApp)) {
                    t.pushSwitch.setChecked(true);
                } else if (PushNotifyManager.getInstance().isAllDisabled(t.isUserApp)) {
                    t.pushSwitch.setChecked(false);
                }
            }
        }
    }
}
