/*
 * Shows a swipeable preview with one page per image, a "current / total" title, an optional select
 * toggle and an action bar for sending, sharing, details and delete, and hands every outcome to a
 * PreviewListener. Callers set the listener and select mode, then call loadAt. If the fragment is
 * resumed, loadAt starts the RefreshHandler at once; otherwise the refresh waits until resume. The
 * handler either fetches the list in the background through FetchListTask and the listener's
 * getPreviewList, or uses the list the adapter already holds, and both paths end in onListLoaded.
 * That method closes the preview on an empty list, clamps currentPosition, moves the pager and
 * redraws the title and select state.
 */
package com.brivanix.kuaiya.web.ui.base.preview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.qrshare.QrShareActivity;
import com.brivanix.kuaiya.web.ui.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.send.manager.SendPageLauncher;
import com.brivanix.kuaiya.web.ui.setting.filemanage.FileManageSettingActivity;
import com.brivanix.kuaiya.ws.base.bluetooth.ShareHelper;
import com.brivanix.kuaiya.ws.base.display.DimenUtil;
import com.brivanix.kuaiya.ws.base.handler.refresh.BaseRefreshHandler;
import com.brivanix.kuaiya.ws.base.image.ImageFileUtil;
import com.brivanix.kuaiya.ws.base.share.SystemShareHelper;
import com.brivanix.kuaiya.ws.base.task.WeakAsyncTask;
import com.brivanix.kuaiya.ws.base.thread.ExecutorManager;
import com.brivanix.kuaiya.ws.base.toast.ToastUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.DetailDialogHelper;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.storage.StorageAccessHelper;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.leak.LeakWatcher;
import com.brivanix.kuaiya.ws.component.report.EventReporter;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionViewListener;
import com.brivanix.kuaiya.ws.component.view.selectview.OnSelectViewListener;
import com.brivanix.kuaiya.ws.component.view.selectview.SelectView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看图片viewpager
 */

public class PreviewFragment extends BaseFragment implements ActionViewListener {

    protected ActionView actionView;
    private ViewPager viewPager;
    private TitleView titleView;
    private PreviewPagerAdapter adapter;
    private PreviewListener listener;
    /**
     * Index into the adapter shared by the title, the select view and every action, which all act
     * on the image at this index.
     */
    private int currentPosition;
    private SelectView selectView;
    /**
     * When false, refreshSelectPos passes -1 to the select view and does not ask the listener for
     * a position.
     */
    private boolean showSelectPos;
    private boolean selectMode;
    /**
     * Chooses the path in RefreshHandler: fetch a fresh list in the background, or reuse the
     * adapter's current list.
     */
    private boolean loadAsync;

    @Override
    public void initView() {
        initTitleView();
        initSelectView();
        initViewPager();
        initActionView();
    }

    @Override
    public void initData() {
        initAdapter();
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) getView().findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                goBack();
            }
        });
    }

    @Override
    protected void refreshTitleView() {
        // Example: position 0 in a list of 5 shows "1 / 5".
        titleView.setTitle((currentPosition + 1) + " / " + adapter.getCount());
        if (selectMode) {
            // The selected count falls back to 0 when no listener is set.
            titleView.setSubTitle(String.format(getString(R.string.comm_select_num), listener != null ? listener.getSelectNum() : 0));
        }
    }

    public void goBack() {
        if (listener != null) {
            listener.onPreviewBack();
        }
    }

    private void initSelectView() {
        selectView = (SelectView) getView().findViewById(R.id.selectview);
        refreshSelectView();
        selectView.setOnSelectViewListener(new OnSelectViewListener() {
            @Override
            public void onSelected() {
                // The listener is told first, so the title and select number redrawn below reflect
                // the new selection.
                if (listener != null) {
                    listener.onSelect(true, currentPosition, (File) adapter.getImage(currentPosition));
                }
                refreshTitleView();
                refreshSelectPos();
            }

            @Override
            public void onUnselected() {
                if (listener != null) {
                    listener.onSelect(false, currentPosition, (File) adapter.getImage(currentPosition));
                }
                refreshTitleView();
                refreshSelectPos();
            }
        });
    }

    private void refreshSelectView() {
        selectView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViewPager() {
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);

        // The margin is 24 dp converted to px. Density 2.75 gives 24 * 2.75 = 66 px.
        int pageMargin = (int) (24 * DimenUtil.getInstance().density);
        viewPager.setPageMargin(pageMargin);
        // Keeps up to 3 pages built on each side of the current page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is updated before the refresh so that the title and actions target
                // the page now visible.
                currentPosition = position;
                refreshPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void refreshPage() {
        refreshTitleView();
        // The toggle's state comes from the listener; with no listener it shows unselected.
        selectView.setSelected(listener != null && listener.hasSelected(currentPosition, adapter.getImage(currentPosition)));
        refreshSelectPos();
    }

    private void refreshSelectPos() {
        if (showSelectPos) {
            selectView.setSelectPos(listener != null ? listener.getSelectPos(currentPosition, adapter.getImage(currentPosition)) : 0);
        } else {
            selectView.setSelectPos(-1);
        }
    }

    @Override
    protected void initActionView() {
        actionView = (ActionView) getView().findViewById(R.id.actionview);
        // With actions disabled, the bar is hidden and the pager's bottom margin becomes 8 dp. The
        // cast assumes the pager's layout params are FrameLayout params.
        if (!isActionEnabled()) {
            actionView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            params.bottomMargin = DimenUtil.dp2px(8.0F);
            viewPager.setLayoutParams(params);
            return;
        }
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 7);
        actionView.addItemView(4, 13);

        ArrayList<Integer> list = new ArrayList<>();
        list.add(2);
        list.add(3);
        list.add(9);
        actionView.setMoreActionList(list);
        actionView.setEnabled(true);
        actionView.setOnActionClickListener(this);
    }

    @Override
    public void onActionClick(int actionCode) {
        // Codes with no case here do nothing when clicked.
        switch (actionCode) {
            case 3:
                shareImage();
                break;
            case 1:
                shareQr();
                break;
            case 2:
                shareBluetooth();
                break;
            case 7:
                deleteImage();
                break;
            case 9:
                showDetail();
                break;
            case 0:
                sendImage();
                break;
        }
    }

    protected void sendImage() {
        // Stops before queuing anything when SendManager reports that sending isn't possible.
        if (SendManager.cannotSend((BaseActivity) getActivity())) return;
        SendManager.getInstance().send(getCurrentImage(), 1);
        SendPageLauncher.launch(getActivity());
        ToastUtils.show(R.string.comm_sending);
        EventReporter.onEvent("preview_send");
    }

    protected void shareQr() {
        QrShareActivity.Companion.start((BaseActivity) getActivity(), getCurrentImage());
        EventReporter.onEvent("preview_qr_share");
    }

    protected void shareBluetooth() {
        ShareHelper.sendByBluetooth(getCurrentImage());
        EventReporter.onEvent("preview_bluetooth_send");
    }

    protected void shareImage() {
        SystemShareHelper.share(1, getCurrentImage());
        EventReporter.onEvent("preview_share");
    }

    protected void showDetail() {
        DetailDialogHelper.show(getActivity(), getCurrentImage());
        EventReporter.onEvent("preview_detail");
    }

    protected void deleteImage() {
        final File image = getCurrentImage();
        // If the file needs a storage permission, the file-management settings open instead of the
        // delete confirmation.
        if (StorageAccessHelper.needStoragePermission(image)) {
            FileManageSettingActivity.start((BaseActivity) getActivity());
            return;
        }
        int textId = R.string.preview_sure_delete_image;
        // A GIF gets its own confirmation message.
        if (ImageFileUtil.isGif(image)) {
            textId = R.string.preview_sure_delete_gif;
        }
        MessageDialog.Builder dialog = new MessageDialog.Builder(getActivity());
        dialog.setTitle(R.string.comm_delete);
        dialog.setMessage(textId);
        dialog.setNegativeButton(R.string.comm_cancel, null);
        dialog.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is removed from the adapter before the listener's onDelete. The
                // progress dialog is shown and hidden within the same click.
                showProgressDialog(R.string.comm_deleting, true);
                adapter.remove(image);
                if (listener != null) {
                    listener.onDelete(image);
                }
                hideProgressDialog();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        EventReporter.onEvent("preview_delete");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Select mode may have changed through setSelectMode while the fragment was hidden, so
        // visibility is re-applied, but only while resumed.
        if (mIsResume) {
            refreshSelectView();
        }
    }

    @Override
    protected void initAdapter() {
        adapter = new PreviewPagerAdapter(getActivity());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void refreshWhenResume() {
        // Exceptions and Errors raised while refreshing are logged and reported rather than
        // propagated.
        try {
            super.refreshWhenResume();
            // Outside select mode the title shows a back arrow with text from the listener. In
            // select mode it shows no arrow and a "finish" label, and the subtitle with the count
            // appears only in select mode.
            if (!selectMode) {
                titleView.showLeftArrow(true);
                if (listener != null) {
                    titleView.setLeftButtonText(listener.getTitleLeftId());
                }
            } else {
                titleView.showLeftArrow(false);
                titleView.setLeftButtonText(R.string.comm_finish);
            }
            titleView.showSubTitle(selectMode);
        } catch (Exception | Error e) {
            e.printStackTrace();
            EventReporter.reportError(e);
        }
    }

    @Override
    public void initRefreshHandler() {
        // 1000 is passed to the base handler as its wait time.
        mRefreshHandler = new RefreshHandler(this, 1000);
    }

    private void onListLoaded() {
        // An empty or null list closes the preview through the listener instead of showing an
        // empty pager.
        if (adapter.getList() == null || adapter.getList().size() == 0) {
            goBack();
            return;
        }
        clampPosition();
        // Jumps straight to the page without a smooth scroll.
        viewPager.setCurrentItem(currentPosition, false);
        // Called explicitly because the pager does not report a selection when the target page is
        // already current, so onPageSelected would not fire.
        refreshPage();
    }

    private void clampPosition() {
        int count = adapter.getCount();
        // Example: position 7 with 5 items becomes 4. Smaller positions are left unchanged.
        if (currentPosition > count - 1) {
            currentPosition = count - 1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.release();
        LeakWatcher.getInstance().watch(titleView);
        LeakWatcher.getInstance().watch(viewPager);
        LeakWatcher.getInstance().watch(actionView);
        LeakWatcher.getInstance().watch(selectView);
        LeakWatcher.getInstance().watch(adapter);
        LeakWatcher.getInstance().watch(listener);
    }

    public void setOnPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * A refresh runs at once if the fragment is resumed; otherwise mNeedRefreshWhenResume defers
     * it to the next resume.
     */
    public void loadAt(int position, boolean loadAsync) {
        currentPosition = position;
        this.loadAsync = loadAsync;
        if (mIsResume) {
            mRefreshHandler.startRefresh();
        } else {
            mNeedRefreshWhenResume = true;
        }
    }

    /**
     * Only stores the flags; they take effect in refreshWhenResume, onHiddenChanged and the next
     * page refresh.
     */
    public void setSelectMode(boolean selectMode, boolean showSelectPos) {
        this.selectMode = selectMode;
        this.showSelectPos = showSelectPos;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public File getCurrentImage() {
        return adapter.getImage(currentPosition);
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    protected boolean isActionEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preview;
    }

    /**
     * Static, so it reaches the fragment only through its host reference.
     */
    private static class RefreshHandler extends BaseRefreshHandler<PreviewFragment> {

        public RefreshHandler(PreviewFragment fragment, int waitTime) {
            super(fragment, waitTime);
        }

        @Override
        public void onRefresh() {
            PreviewFragment fragment = getHost();
            if (fragment.loadAsync) {
                try {
                    // The task runs on the shared background executor. A failure while starting it
                    // is printed and otherwise ignored.
                    new FetchListTask(fragment).executeOnExecutor(ExecutorManager.getInstance().getBackgroundExecutor(), new Void[0]);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } else {
                fragment.onListLoaded();
            }
        }
    }

    /**
     * doInBackground runs fetchPreviewList off the main thread, and onResult passes the list to
     * applyList.
     */
    private static class FetchListTask extends WeakAsyncTask {

        private FetchListTask(PreviewFragment fragment) {
            super(fragment);
        }

        protected ArrayList<File> fetchPreviewList(Void... voids) {
            PreviewFragment fragment = (PreviewFragment) getTarget();
            // A missing fragment or listener yields an empty list.
            if (fragment == null || fragment.mIsDestroyed) return new ArrayList<>();
            if (fragment.listener != null) {
                // The listener's getPreviewList is called from doInBackground, so it runs on the
                // background thread.
                return fragment.listener.getPreviewList();
            }
            return new ArrayList<>();
        }

        @Override
        protected void onResult(Object result) {
            applyList((ArrayList<File>) result);
        }

        protected void applyList(ArrayList<File> list) {
            PreviewFragment fragment = (PreviewFragment) getTarget();
            // the fragment may be gone by the time the list arrives
            if (fragment == null || fragment.mIsDestroyed) return;
            // The adapter gets the new list before onListLoaded, because clamping and the page
            // refresh read the adapter's count and images.
            fragment.adapter.setList(list);
            fragment.onListLoaded();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchPreviewList((Void[]) objects);
        }
    }
}
