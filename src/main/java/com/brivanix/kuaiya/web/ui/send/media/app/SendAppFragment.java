/*
 * Lists app entries in a four-column grid and turns single-item menu picks or multi-select actions
 * into send, QR share, Bluetooth share, system share, open, uninstall and detail operations. The
 * list comes from a SendAppViewModel scoped to the activity: its LiveData feeds setItems, and
 * onDataReady then adjusts the floating button. Whether the floating button appears depends on ad
 * state, checked in initFab and again by two event listeners. Each path goes through showFab,
 * which queues a delayed entrance and a pulse on a message handler. The handler checks the
 * fragment before acting on it.
 */
package com.brivanix.kuaiya.web.ui.send.media.app;

import android.os.Message;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.discover.DiscoverActivity;
import com.brivanix.kuaiya.web.ui.discover.DiscoverAdManager;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.base.SendMediaFragment;
import com.brivanix.kuaiya.web.ui.view.admob.dialog.AdDialog;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile;

import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import app.base.lib.common.util.os.handler.WeakRefHandler;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.base.share.ShareUtils;
import lib.common.support.module.feature.stats.EventTracker;
import shared.kit.core.app.config.RemoteConfig;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import shared.kit.core.app.setting.SettingEvents;
import lib.common.base.core.logic.drawable.DrawableLoader;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import app.ui.listener.OnItemChildClickListener;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import lib.android.kit.core.feature.share.ShareInfo;

import java.io.File;
import java.util.ArrayList;

public class SendAppFragment extends SendMediaFragment<AppItem> {
    /**
     * Stays null until showFab first makes the fab visible. Later calls return early at the
     * visibility guard, so no second handler is made.
     */
    private FragmentMessageHandler handler;

    @Override
    protected int getSpanCount() {
        // Four columns in the grid layout.
        return 4;
    }

    @Override
    protected boolean isActionViewEnabled() {
        return true;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected boolean supportsSort() {
        return false;
    }

    protected boolean isShowFabOnScroll() {
        return false;
    }

    protected boolean isShowEmptyTip() {
        return false;
    }

    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.icon;
    }

    @Override
    protected void onActionViewCreated() {
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 14);
        actionView.setMoreActionList(getMoreActionList());
    }

    @Override
    protected void showEmptyTip() {
        // Both empty-view lines put the app title into the two "no data" templates through
        // String.format.
        showEmptyView(R.drawable.v3_empty_icon_uploading,
                String.format(getResString(R.string.fragment_list_no_data_tip), getResString(R.string.title_app)),
                String.format(getResString(R.string.fragment_list_no_data_tip_2),
                        getResString(R.string.title_app)));
    }

    @Override
    protected boolean isFabEnabled() {
        return true;
    }

    @Override
    protected void initFab() {
        super.initFab();
        fab.setIconBg(R.drawable.ic_fab_control_off);
        fab.setIconPaddingDp(10);
        fab.setIcon(DrawableLoader.getTintedDrawable(R.drawable.ic_launch_black_24dp, R.color.white));
        fab.setIconSizeDp(60);
        // The icon background, padding, tinted icon and size are all set before the visibility
        // check below, so the fab is styled even while it is still hidden.
        setFabHorizontalBottom(8);
        // The fab only appears when an ad is enabled or an interstitial is ready. Otherwise it
        // stays hidden until one of the listeners in registerEventListeners calls showFab.
        if (AdMobHelper.Companion.isAdEnabled() || AdMobHelper.Companion.isAdReady()) {
            showFab();
        }
    }

    @Override
    protected SelectableAdapter<AppItem> createAdapter() {
        SendAppAdapter adapter = new SendAppAdapter(getActivity());
        // Child clicks are routed by page id: 1 inserts the item at its position, 2 opens the
        // per-item menu, and any other id is ignored.
        adapter.setSelectMode(true);
        adapter.setItemListener(new OnItemChildClickListener<AppItem>() {
            @Override
            public void onItemChildClick(int pageId, View v, int position, AppItem data) {
                switch (pageId) {
                    case 1:
                        insertItem(position, data);
                        break;
                    case 2:
                        showMenu(position);
                        break;
                }
            }
        });
        return adapter;
    }

    private void showFab() {
        // This can be reached from initFab and from two listeners. The visibility guard keeps a
        // second call from creating another handler and queuing the tip and animation again.
        if (fab.getVisibility() == View.VISIBLE) return;
        // The fab is animated in right away and again when message 1 arrives after 250 ms. Message
        // 2, after 1500 ms, pulses it three times.
        fab.setVisibility(View.VISIBLE);
        handler = new FragmentMessageHandler(this);
        handler.sendEmptyMessageDelayed(1, 250);
        handler.sendEmptyMessageDelayed(2, 1500);

        animInFab();
    }

    @Override
    protected int getRecyclerViewPaddingBottomInNormal() {
        // Reserves 40 dp of bottom padding under the list while the fab is visible, and none
        // otherwise.
        return fab.getVisibility() == View.VISIBLE ? ScreenUtil.dpToPx(40) : 0;
    }

    @Override
    protected String getTitle() {
        return getResString(R.string.title_app);
    }

    @Override
    protected void initViewModel() {
        SendAppViewModel provider;
        SendVMInfo params = new SendVMInfo();
        // The selection record is passed in as the view model's path list. As noted below, it only
        // takes effect if this call creates the view model.
        params.pathList = recordMediaList;
        // The provider is scoped to the activity, so the factory runs only if no SendAppViewModel
        // exists there yet. A later fragment reuses the existing one, and its recordMediaList is
        // not applied.
        viewModel = provider = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendAppViewModel(params);
            }
        }).get(SendAppViewModel.class);
        // The observer is tied to this fragment's lifecycle. Each list the view model emits
        // replaces the adapter's items.
        provider.getLiveData().observe(this, new Observer<ArrayList<AppItem>>() {
            @Override
            public void onChanged(ArrayList<AppItem> list) {
                setItems(list);
            }
        });
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // Runs after the base class handles the new data, so the fab matches the current selection
        // count.
        updateFabVisibility();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The event name and the enabled flag are both ignored. Any settings event shows the fab,
        // but only if an ad is ready at that moment.
        getEventListenerProxy().register(SettingEvents.getEvent(), new SettingEvents.Listener() {
            @Override
            public void onChanged(String event, boolean enabled) {
                if (AdMobHelper.Companion.isAdReady()) {
                    // show the fab
                    showFab();
                }
            }
        });
        // The remote config is checked once, when listeners are registered. If it is off then,
        // ad-loaded events never reach this fragment.
        if(RemoteConfig.getInstance().isEnabled()) {
            getEventListenerProxy().register(DiscoverAdManager.getInstance(), new DiscoverAdManager.AdLoadedListener() {
                @Override
                public void onAdLoaded() {
                    showFab();
                }
            });
        }
    }

    @Override
    protected void onBluetoothSendAction() {
        // Hands the selected items' files to ShareUtils, then runs the base class's follow-up for
        // multi-item Bluetooth sends.
        ShareUtils.shareFiles(getContext(), getSelectFileList());
        afterMultiBluetoothSend();
    }

    /**
     * Builds one File per selected item from its path, in the adapter's selection order. An empty
     * selection gives an empty list.
     */
    private ArrayList<File> getSelectFileList() {
        ArrayList<File> fileList = new ArrayList<>();
        ArrayList<AppItem> selList = adapter.getSelectedItems();
        for (AppItem item : selList) {
            fileList.add(new File(item.path));
        }
        return fileList;
    }

    @Override
    protected void onQrShareAction() {
        QrShareFile shareFile = new QrShareFile();
        shareFile.mIsApp = true;
        ArrayList<AppItem> selList = adapter.getSelectedItems();
        // With exactly one item only mPath is set. With any other count only mPathList is set, so
        // zero items give an empty list. For example, three selected apps give a three-entry
        // mPathList and no mPath.
        if (selList.size() == 1) {
            shareFile.mPath = selList.get(0).path;
        } else {
            ArrayList<String> pathList = new ArrayList<>();
            for (AppItem item : selList) {
                pathList.add(item.path);
            }
            shareFile.mPathList = pathList;
        }
        QrShareActivity.Companion.startWithQrShareFile((BaseActivity) getActivity(), shareFile);
        afterMultiQrShare();
    }

    @Override
    protected void onSendAction() {
        // While no browser is linked, nothing is queued and the current selection is kept.
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) return;
        // The selection is read and queued before clearSelectionAndRefresh runs. Reversing these
        // steps would queue an empty selection.
        SendFileManager.getInstance().sendApps(adapter.getSelectedItems());
        startSendEffect();
        clearSelectionAndRefresh();
    }

    @Override
    protected void onShareAction() {
        ShareInfo task = new ShareInfo();
        // Uses the same type value 4 that onShare passes to ClipboardUtils.share for a single app.
        task.type = 4;
        task.files = getSelectFileList();
        // Only success leads to afterMultiShare. A failure reason is dropped with no feedback.
        viewModel.share(task, new ShareFileManager.Listener() {
            @Override
            public void onSuccess() {
                afterMultiShare();
            }

            @Override
            public void onFailure(String reason) {

            }
        });
    }

    @Override
    protected void onDetail(AppItem item) {
        MessageDialog.Builder dialogBuilder = new MessageDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.dm_menu_detail);
        dialogBuilder.setMessage(buildDetailText(item));
        dialogBuilder.setMiddleButton(R.string.dm_button_ok, DialogButtonStyle.PRESS_BLUE, null);
        dialogBuilder.showDialog();
        EventTracker.onEvent("upload_detail");
    }

    @Override
    protected void onOpen(AppItem item) {
        PackageUtils.launchApp(item.path);
        EventTracker.onEvent("upload_look");
    }

    @Override
    protected void onSend(AppItem item) {
        if (SendFileManager.isSendBlocked((BaseActivity) getActivity())) return;
        SendFileManager.getInstance().sendApp(item);
        // The send effect is placed by the item's index from adapter.indexOf, and the animated
        // view is the one with the id from getSendEffectAnimViewId.
        startSendEffectFor(adapter.indexOf(item));
    }

    @Override
    protected void onUninstall(AppItem item) {
        // Uninstalling works from the package name, while opening in onOpen and sending work from
        // the item's path.
        PackageUtils.uninstallApp(item.packageName);
        EventTracker.onEvent("upload_single_delete");
    }

    @Override
    protected void onShare(AppItem item) {
        ClipboardUtils.share(4, new File(item.path));
        EventTracker.onEvent("upload_single_share");
    }

    @Override
    protected void onQrShare(AppItem item) {
        QrShareFile shareFile = new QrShareFile();
        shareFile.mIsApp = true;
        shareFile.mPath = item.path;
        QrShareActivity.Companion.startWithQrShareFile((BaseActivity) getActivity(), shareFile);
        EventTracker.onEvent("send_menu_qr_share");
    }

    @Override
    protected void onBluetoothSend(AppItem item) {
        ShareUtils.shareFiles(getContext(), item.path);
        EventTracker.onEvent("upload_bluetooth");
    }

    @Override
    protected void onFabClick() {
        // When ads are enabled, the click opens an AdDialog. Otherwise it launches
        // DiscoverActivity with the value 12 and this fragment's name as the source.
        if (AdMobHelper.Companion.isAdEnabled()) {
            AdDialog.Builder builder = new AdDialog.Builder(getActivity());
            builder.setExitText(2131558511);
            builder.show();
        } else {
            DiscoverActivity.launch((BaseActivity)getActivity(), 12, "SendAppFragment");
        }
    }

    @Override
    protected ArrayList<String> getMenuItems(AppItem item) {
        // The per-item menu always offers these seven action keys in this fixed order.
        ArrayList<String> actions = new ArrayList<>();
        actions.add("open");
        actions.add("send");
        actions.add("qr_share");
        actions.add("blue_tooth_send");
        actions.add("share");
        actions.add("uninstall");
        actions.add("detail");
        return actions;
    }


    /**
     * Produces four label and value pairs (name, package, version, size) joined by blank lines,
     * with the size passed through FileUtils.formatShortSize. String.concat throws
     * NullPointerException if name, packageName or versionName is null.
     */
    private String buildDetailText(AppItem item) {
        String detailText = "";
        detailText = detailText.concat(ResourceUtil.getString(R.string.sort_name)).concat(item.name)
                .concat("\n\n");
        detailText = detailText.concat(ResourceUtil.getString(R.string.detail_package_name))
                .concat(item.packageName).concat("\n\n");
        detailText = detailText.concat(ResourceUtil.getString(R.string.sort_version))
                .concat(item.versionName).concat("\n\n");
        detailText = detailText.concat(ResourceUtil.getString(R.string.sort_size)).concat(
                FileUtils.formatShortSize(item.size));
        return detailText;
    }

    private void updateFabVisibility() {
        // With nothing selected the fab animates in, and with one or more items selected it
        // animates out.
        if (adapter.getSelectedCount() == 0) {
            animInFab();
        } else {
            animOutFab();
        }
    }

    /**
     * Runs the fab animations that showFab queues. Message 1 brings the fab in and message 2
     * pulses it.
     */
    private static class FragmentMessageHandler extends WeakRefHandler<SendAppFragment> {
        FragmentMessageHandler(SendAppFragment object) {
            super(object);
        }

        @Override
        public void handleMessage(Message msg) {
            SendAppFragment fragment = get();
            // Up to 1500 ms can pass before a message arrives, so a missing or invalid fragment
            // ends handling before the fab is touched.
            if (FragmentUtils.isInvalid(fragment)) return;
            switch (msg.what) {
                case 1:
                    fragment.animInFab();
                    break;
                case 2:
                    FabAnimator.pulse(fragment.fab, 3);
                    break;
                // No other message codes are posted by this fragment, so they are ignored.
                default:
                    break;
            }
        }
    }
}
