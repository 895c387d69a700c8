/*
 * Hosts the clean screen's two tabs: unused APKs on the left, big files on the right, and no
 * middle tab. It builds two identical storage-size views, one per tab, which each child places in
 * its own bottom layout. A refresh runs RefreshHandler, which starts a background task that reads
 * every storage's available and total size. The task writes the same text into both views, or
 * hides both when it gets no entries. Inbox changes schedule a refresh one second later.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.clean;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.PreviewTitleTabFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.apk.SendUnusedApkFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.big.SendCleanBigFragment;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.fragment.FragmentStateUtil;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.resource.ColorUtil;
import com.brivanix.kuaiya.ws.base.storage.StorageInfo;
import com.brivanix.kuaiya.ws.base.storage.StorageManager;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.inbox.InboxChangeKeys;

import java.util.ArrayList;

public class SendCleanTabFragment extends PreviewTitleTabFragment {

    private ArrayList<FrameLayout> sdcardLayouts;

    private ArrayList<TextView> sdcardSizeViews;

    @Override
    protected BaseFragment createLeftFragment() {
        return new SendUnusedApkFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return null;
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendCleanBigFragment();
    }

    @Override
    public void initView() {
        createSdcardViews();
    }

    /**
     * 创建显示sdcard容量的View
     */
    private void createSdcardViews() {
        // The count is fixed at one view per tab. Index 0 goes to the APK tab and index 1 to the
        // big-file tab, matching the two getters below.
        int sdcardCount = 2;
        sdcardLayouts = new ArrayList<FrameLayout>();
        sdcardSizeViews = new ArrayList<TextView>();
        for (int i = 0; i < sdcardCount; i++) {
            FrameLayout layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_sendclean_sdcard, null, false);
            TextView text = (TextView) layout.findViewById(R.id.textview_sdcard_size);
            sdcardLayouts.add(layout);
            sdcardSizeViews.add(text);
        }
    }

    /**
     * 获取跟无用安装包列表放在同一个布局中的、用于显示sdcard容量的View
     */
    public View getUnusedApkSdcardSizeLayout() {
        return sdcardLayouts.get(0);
    }

    /**
     * 获取跟大文件列表放在同一个布局中的、用于显示sdcard容量的View
     */
    public View getCleanBigSdcardSizeLayout() {
        return sdcardLayouts.get(1);
    }

    public void refreshContent() {
        refresh();
    }

    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new RefreshHandler(this, 2000);
    }

    /**
     * Holds the fragment weakly. onHandle quits when the fragment has been collected or marked
     * destroyed, and otherwise starts the size load.
     */
    private static class RefreshHandler extends WeakFragmentHandler<SendCleanTabFragment> {

        public RefreshHandler(SendCleanTabFragment target, int delayMillis) {
            super(target, delayMillis);
        }

        private boolean isFragmentGone(SendCleanTabFragment fragment) {
            return fragment == null || fragment.mIsDestroyed;
        }

        @Override
        public void onHandle() {
            SendCleanTabFragment fragment = getTarget();
            if (isFragmentGone(fragment)) {
                return;
            }
            fragment.loadSdcardSizes();
        }
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();

        getEventListenerProxy().addListener(InboxChangeKeys.getEventKey(), new InboxChangeKeys.OnInboxChangeListener() {

            @Override
            public void onInboxChange(String path, boolean isNew) {
                // Every inbox change, whatever the path, posts a refresh 1000 ms later on the same
                // handler.
                mRefreshHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refresh();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onResume() {
        // The flag is set before super.onResume, so the base resume already sees it.
        mNeedRefresh = true;
        super.onResume();
    }

    private void loadSdcardSizes() {
        try {
            // Any Exception or Error thrown while starting the task is printed and swallowed, and
            // the views keep their previous text.
            new SdcardSizeTask(this).executeOnExecutor(BackgroundExecutor.getInstance().getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private static class SdcardSizeTask extends WeakFragmentTask {

        private SdcardSizeTask(SendCleanTabFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onTaskResult(Object result) {
            showSdcardSizes((SparseArray<String>) result);
        }

        @Override
        protected SparseArray<String> doInBackground(Object[] object) {
            Void[] params = (Void[]) object;
            return buildSizeTexts(params);
        }

        protected SparseArray<String> buildSizeTexts(Void... params) {
            // When the fragment is invalid, this returns null without reading any storage.
            if (FragmentStateUtil.isInvalid((Fragment) getFragment())) {
                return null;
            }

            ArrayList<StorageInfo> sdinfos = StorageManager.getInstance().getStorageList();
            int sdcount = sdinfos.size();
            SparseArray<String> result = new SparseArray<String>(sdcount);

            // The try wraps the whole loop, so a failure on storage i keeps entries 0 to i-1 and
            // drops the rest.
            try {
                for (int i = 0; i < sdcount; i++) {
                    // Judging by its use here, size[0] is the available space and size[1] the
                    // total.
                    long[] size = StorageManager.getStorageSize(sdinfos.get(i).path);
                    String available = FileTypeUtils.formatStorageSize(size[0]);
                    String total = FileTypeUtils.formatStorageSize(size[1]);

                    String storeNameText = "";
                    // A prefix is added only when there are exactly two storages: internal for
                    // index 0 and external for index 1. One storage, or three or more, gets no
                    // prefix.
                    if (sdcount == 2) {
                        storeNameText = i == 0 ? ColorUtil.getString(R.string.comm_inner_storage) + "  " : ColorUtil
                                .getString(R.string.comm_outer_storage)
                                + "  ";
                    }
                    result.put(
                            i,
                            storeNameText + String.format(ColorUtil.getString(R.string.sendclean_sdcard_size), total, available));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void showSdcardSizes(SparseArray<String> texts) {
            SendCleanTabFragment fragment = (SendCleanTabFragment) getFragment();
            // An empty result hides both storage views in the two tabs.
            if (texts.size() == 0) {
                fragment.setSdcardLayoutVisible(false);
                return;
            }

            fragment.setSdcardLayoutVisible(true);
            // Only keys 0 and 1 are shown. Two storages give the internal line, a newline, then
            // the external line, and a third storage is never displayed.
            String sdcardSize = texts.size() > 1 ? texts.get(0) + "\n" + texts.get(1) : texts.get(0);
            fragment.setSdcardSize(sdcardSize);
        }
    }

    private void setSdcardLayoutVisible(boolean isVisible) {
        // The list stays null until initView runs, so a result that arrives earlier is ignored.
        if (sdcardLayouts != null && sdcardLayouts.size() > 0) {
            for (FrameLayout layout : sdcardLayouts) {
                layout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

    }

    private void setSdcardSize(String sdcardSize) {
        // Both tabs' text views receive the same string.
        if (sdcardSizeViews != null && sdcardSizeViews.size() > 0) {
            for (TextView text : sdcardSizeViews) {
                text.setText(sdcardSize);
            }
        }
    }

}
