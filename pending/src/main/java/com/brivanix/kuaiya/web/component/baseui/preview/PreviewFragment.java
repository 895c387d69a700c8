/*
 * Runs an image preview screen: a title reading position over total, a ViewPager of images, a
 * select control, and a bottom bar for send, Bluetooth, share, detail and delete. The host
 * supplies the image list and holds all selection state through PreviewListener, and the fragment
 * only asks it for counts, positions and flags. navigateTo records the target position and whether
 * to reload, then either asks RefreshHandler to refresh now or defers it until resume. A refresh
 * either loads the list in the background through LoadPreviewListTask or reuses the adapter's
 * list. Both paths end in refreshPreviewList, which clamps the position, moves the pager and
 * updates the title and select control. setSelectOptions should be called before the views are
 * built, because the select control's visibility is read from it then.
 */
package com.brivanix.kuaiya.web.component.baseui.preview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.dialog.DialogHelper;
import com.brivanix.kuaiya.web.ui.activity.send.helper.SendEffectHelper;
import com.brivanix.kuaiya.web.ui.activity.send.helper.SendManager;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.base.display.DensityUtil;
import com.brivanix.kuaiya.ws.base.handler.refresh.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.image.GifChecker;
import com.brivanix.kuaiya.ws.base.share.ShareHelper;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.check.FileDeleteChecker;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.release.ViewReleaser;
import com.brivanix.kuaiya.ws.component.stats.StatsHelper;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.actionView.OnActionClickListener;
import com.brivanix.kuaiya.ws.component.view.selectview.OnSelectViewListener;
import com.brivanix.kuaiya.ws.component.view.selectview.SelectView;
import com.brivanix.kuaiya.ws.component.view.titleview.OnTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import java.io.File;
import java.util.ArrayList;

/**
 * 预览页面，包含顶部标题、预览查看图片的viewpager和底部的操作栏
 */
public class PreviewFragment extends BaseFragment implements OnActionClickListener {
    private PreviewPagerAdapter previewAdapter;
    private TitleView titleView;
    private ViewPager viewPager;
    private SelectView selectView;
    protected ActionView actionView;
    private PreviewListener previewListener;
    private int currentPosition; //当前预览的画面
    private boolean reloadList; //是否需要重新加载列表
    private boolean selectMode; //选择模式
    private boolean selectable; //是否显示选择序号

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preview;
    }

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

    /**
     * 初始化title的显示区域
     */
    @Override
    protected void initTitleView() {
        titleView = (TitleView) getView().findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new OnTitleViewListener() {

            @Override
            public void onLeft() {
                //默认点击标题左边的按钮回到上个页面
                notifyPreviewBack();
            }
        });
    }

    /**
     * 刷新Title的显示
     */
    @Override
    protected void refreshTitleView() {
        // The shown number is 1-based, so position 0 of five images reads "1 / 5"; the selected
        // count is added as a subtitle only in select mode.
        titleView.setTitle((currentPosition + 1) + " / " + previewAdapter.getCount());
        if (selectMode) {
            titleView.setSubTitle(String.format(getString(R.string.comm_select_num), previewListener.getSelectNum()));
        }
    }

    /**
     * The listener is null-checked here because this is also reached when every image has been
     * deleted or a reload returned nothing.
     */
    public void notifyPreviewBack() {
        if (previewListener != null) {
            previewListener.onPreviewBack();
        }
    }

    /**
     * 初始化选择视图
     */
    private void initSelectView() {
        selectView = (SelectView) getView().findViewById(R.id.selectview);
        updateSelectVisibility();

        selectView.setOnSelectViewListener(new OnSelectViewListener() {

            @Override
            public void onSelect() { //选择图标
                // The listener records the selection for the current image; the title's count and
                // the position badge are then re-read from it.
                previewListener.onSelect(true, currentPosition, previewAdapter.getImage(currentPosition));

                refreshTitleView();
                updateSelectPos();
            }

            @Override
            public void onUnselect() { //取消选择
                previewListener.onSelect(false, currentPosition, previewAdapter.getImage(currentPosition));

                refreshTitleView();
                updateSelectPos();
            }
        });
    }

    /**
     * Called when the view is built and again when the fragment is shown while resumed, so a
     * changed selectMode takes effect on the next show.
     */
    private void updateSelectVisibility() {
        selectView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViewPager() {
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // The cast applies after multiplying, so a density of 1.5 gives a 36 px margin
        // and 3.0 gives 72 px.
        viewPager.setPageMargin((int) (DensityUtil.getInstance().density * 24));
        //留出3张图片进行缓存
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Swiping only changes the position; the title, selected state and badge are all
                // re-read from the listener for the new page.
                currentPosition = i;
                refreshSelectState();
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 刷新选择按钮的状态
     * 该方法主要用于预览面板滑动到其他画面更新选择按钮的状态
     */
    private void refreshSelectState() {
        refreshTitleView();
        selectView.setSelected(previewListener.hasSelected(currentPosition, previewAdapter.getImage(currentPosition)));
        updateSelectPos();
    }

    /**
     * 更新选择序号
     */
    private void updateSelectPos() {
        if (selectable) { //可选择时才显示选择序号
            // The listener decides the badge position for this image; when the screen is not
            // selectable, -1 is passed without asking it.
            selectView.setSelectPos(previewListener.getSelectPos(currentPosition, previewAdapter.getImage(currentPosition)));
        } else {
            selectView.setSelectPos(-1);
        }
    }

    /**
     * 是否支持底部功能框
     * 默认支持
     */
    protected boolean isActionViewEnabled() {
        return true;
    }

    @Override
    protected void initActionView() {
        // The second argument of each call is the action code that onActionClick later receives
        // and dispatches on.
        actionView = (ActionView) getView().findViewById(R.id.actionview);
        // 依次为发送、蓝牙、分享、详情、删除
        actionView.addItemView(1, 0);
        actionView.addItemView(2, 1);
        actionView.addItemView(3, 2);
        actionView.addItemView(4, 8);
        actionView.addItemView(5, 6);
        actionView.setEnabled(true);
        actionView.setOnActionClickListener(this);
        if (!isActionViewEnabled()) { //功能栏不显示
            actionView.setVisibility(View.GONE);

            // The cast assumes the pager sits in a FrameLayout; the 8 dp bottom margin takes the
            // place of the hidden bar.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            params.bottomMargin = DensityUtil.dpToPx(8.0f);
            viewPager.setLayoutParams(params);
        }
    }

    @Override
    public void onActionClick(int action) {
        // Codes other than 0, 1, 2, 8 and 6 are ignored.
        if (action == 0) {
            sendCurrentImage();
        } else if (action == 1) {
            shareByBluetooth();
        } else if (action == 2) {
            shareCurrentImage();
        } else if (action == 8) {
            showDetail();
        } else if (action == 6) {
            deleteCurrentImage();
        }
    }

    protected void sendCurrentImage() {
        // When sending is blocked the method stops before queueing the file, so no effect, toast
        // or event is produced.
        if (SendManager.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        SendManager.getInstance().addFile(getCurrentImage(), 1); //隔空传送图片
        SendEffectHelper.showSendEffect(getActivity());
        ToastHelper.show(R.string.comm_sending);
        StatsHelper.onEvent("preview_send");
    }

    protected void shareByBluetooth() {
        BluetoothSender.send(getCurrentImage());
        StatsHelper.onEvent("preview_bluetooth_send");
    }

    /**
     * 分享图片
     */
    protected void shareCurrentImage() {
        ShareHelper.share(1, getCurrentImage());
        StatsHelper.onEvent("preview_share");
    }

    /**
     * 显示文件详情
     */
    protected void showDetail() {
        DialogHelper.showFileDetail(getActivity(), getCurrentImage());
        StatsHelper.onEvent("preview_detail");
    }

    /**
     * 删除当前图片，确认后从列表中移除
     */
    protected void deleteCurrentImage() {
        // The file is captured now, so confirming deletes the image that was current when the
        // dialog opened, even if the page has changed since.
        final File file = getCurrentImage();
        if (FileDeleteChecker.isDeleteBlocked(file)) {
            DialogHelper.showDeleteBlockedDialog((BaseActivity) getActivity());
        } else {
            // The confirmation text differs only by whether the file is a GIF.
            int messageId = GifChecker.isGif(file) ? R.string.preview_sure_delete_gif : R.string.preview_sure_delete_image;

            MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
            builder.setTitle(R.string.comm_delete);
            builder.setMessage(messageId);
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 执行删除操作
                    showProgressDialog(R.string.comm_deleting, true);

                    // The adapter drops the image first, then the host is told so it can update
                    // its own data.
                    previewAdapter.removeImage(file);
                    previewListener.onDelete(file);

                    hideProgressDialog();
                }
            });
            builder.setCancelable(true);
            builder.show();

            // The event is recorded when the dialog is shown, not when deletion is confirmed.
            StatsHelper.onEvent("preview_delete");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Visibility is only re-applied while resumed, since the views may not be ready otherwise.
        if (mIsResume) {
            updateSelectVisibility();
        }
    }

    @Override
    protected void initAdapter() {
        previewAdapter = new PreviewPagerAdapter(getActivity());
        viewPager.setAdapter(previewAdapter);
    }

    @Override
    public void refreshIfNeeded() {
        try {
            super.refreshIfNeeded();

            // Outside select mode the left button shows its icon and the text the listener gives;
            // in select mode it shows the finish text with no icon.
            if (!selectMode) { //不是选择模式，则显示左侧图标
                titleView.showLeftIcon(true);
                if (previewListener != null) {
                    titleView.setLeftButtonText(previewListener.getTitleLeftId());
                }
            } else {
                titleView.showLeftIcon(false);
                titleView.setLeftButtonText(R.string.comm_finish);
            }
            titleView.showSubTitle(selectMode);
        } catch (Exception | Error e) {
            e.printStackTrace();
            StatsHelper.reportError(e);
        }
    }

    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new RefreshHandler(this, 1000);
    }

    private void refreshPreviewList() {
        // 列表全部都删除了就直接回到上个页面
        if (previewAdapter.getImages() == null || previewAdapter.getImages().size() == 0) {
            notifyPreviewBack(); //将所有的数据都删除了
        } else {
            clampPosition(); //将当前序号确定在认为的范围内
            // The jump is made without smooth scrolling, and the select state is then refreshed
            // because no page-change callback is relied on.
            viewPager.setCurrentItem(currentPosition, false);
            refreshSelectState();
        }
    }

    /**
     * 将当前位置约束在合乎逻辑的范围内
     */
    private void clampPosition() {
        // Only reached with a non-empty list, so the result stays at zero or above. For example,
        // with five images and position 5 after a deletion, the position becomes 4.
        int maxCount = previewAdapter.getCount();
        if (currentPosition > maxCount - 1) {
            currentPosition = maxCount - 1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 清空所以引用
        previewAdapter.release();
        ViewReleaser.getInstance().release(titleView);
        ViewReleaser.getInstance().release(viewPager);
        ViewReleaser.getInstance().release(actionView);
        ViewReleaser.getInstance().release(selectView);
        ViewReleaser.getInstance().release(previewAdapter);

        ViewReleaser.getInstance().release(previewListener);
    }

    public void setOnPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * With reload true, the list is fetched again from the listener; with false, the adapter's
     * current list is reused. When not resumed, mNeedRefresh defers the work.
     */
    public void navigateTo(int position, boolean reload) {
        this.currentPosition = position;
        this.reloadList = reload;
        if (mIsResume) {
            mRefreshHandler.requestRefresh();
        } else {
            mNeedRefresh = true;
        }
    }

    /**
     * selectMode controls the select control's visibility and the title; selectable only controls
     * whether a badge position is shown.
     */
    public void setSelectOptions(boolean selectMode, boolean selectable) {
        this.selectMode = selectMode;
        this.selectable = selectable;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public File getCurrentImage() {
        return previewAdapter.getImage(currentPosition);
    }

    public boolean hasImages() {
        return previewAdapter.hasImages();
    }

    /**
     * Fetches the preview list off the main work path and installs it in the adapter; the fragment
     * is reached through getTarget and may be gone or destroyed by either step.
     */
    private static class LoadPreviewListTask extends WeakFragmentTask {

        private LoadPreviewListTask(PreviewFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onTaskResult(Object o) {
            onListLoaded((ArrayList<File>) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPreviewList((Void[]) params);
        }

        protected ArrayList<File> loadPreviewList(Void... params) {
            PreviewFragment fragment = (PreviewFragment) getTarget();
            // A gone or destroyed fragment, or a missing listener, yields an empty list. With no
            // listener, onListLoaded installs that empty list and refreshPreviewList takes the
            // back path, whose call is null-guarded.
            if (fragment == null || fragment.mIsDestroyed) {
                return new ArrayList<File>();
            }

            return fragment.previewListener != null ? fragment.previewListener.getPreviewList() : new ArrayList<File>();
        }

        protected void onListLoaded(ArrayList<File> imageList) {
            PreviewFragment fragment = (PreviewFragment) getTarget();
            if (fragment == null || fragment.mIsDestroyed) {
                return;
            }
            // The list is set before refreshPreviewList so that clamping and the title use the new
            // count.
            fragment.previewAdapter.setImages(imageList);
            fragment.refreshPreviewList();
        }
    }

    private static class RefreshHandler extends WeakFragmentHandler<PreviewFragment> {

        public RefreshHandler(PreviewFragment fragment, int updateInterval) {
            super(fragment, updateInterval);
        }

        @Override
        public void onRefresh() {
            PreviewFragment fragment = getOwner();

            // reloadList is set by navigateTo, so each refresh follows the choice made by the
            // latest navigation.
            if (fragment.reloadList) {
                try {
                    // The task runs on the shared background executor; an exception or error while
                    // starting it is only printed, and the pager is left as it was.
                    new LoadPreviewListTask(fragment).executeOnExecutor(BackgroundExecutor.getInstance().getExecutor(), new Void[0]);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } else {
                fragment.refreshPreviewList();
            }
        }
    }
}
