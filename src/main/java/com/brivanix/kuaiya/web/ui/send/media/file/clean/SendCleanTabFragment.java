/*
 * Cleanup screen with two tabs, unused APKs on the left and big files on the right, each showing a
 * storage-space view that this fragment owns. A handler created with a 2000 interval starts
 * SizeLoadTask on a shared thread pool. The task formats available and total space for each
 * storage path in the background and writes one text into both size views, hiding them when
 * nothing was measured. File-change events and child deletions call refresh to run the load again.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.clean;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.file.util.FileUtils;

import com.brivanix.kuaiya.web.ui.send.media.file.apk.SendUnusedApkFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.big.SendCleanBigFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.component.baseui.fragment.titletab.PreviewTitleTabFragment;

import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.base.storage.StorageInfo;
import lib.app.shared.core.base.storage.StoragePaths;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import lib.ws.core.base.common.file.observer.event.FileEvents;

import java.util.ArrayList;

public class SendCleanTabFragment extends PreviewTitleTabFragment {
    private ArrayList<FrameLayout> sdcardSizeLayouts;
    private ArrayList<TextView> sdcardSizeTexts;

    /**
     * Both helpers act on every size view so the two tabs show the same state, and they do nothing
     * before the views are created.
     */
    private void setSdcardLayoutsVisible(boolean visible) {
        if (sdcardSizeLayouts != null && sdcardSizeLayouts.size() > 0) {
            for (FrameLayout layout : sdcardSizeLayouts) {
                layout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setSdcardSize(String size) {
        if (sdcardSizeTexts != null && sdcardSizeTexts.size() > 0) {
            for (TextView tv : sdcardSizeTexts) {
                tv.setText(size);
            }
        }
    }

    private void startSizeLoad() {
        try {
            // A failure to start the task, including an Error, is only printed, which leaves the
            // previous text in place.
            new SizeLoadTask(this).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseFragment createLeftFragment() {
        return new SendUnusedApkFragment();
    }

    @Override
    protected BaseFragment createRightFragment() {
        return new SendCleanBigFragment();
    }

    @Override
    protected BaseFragment createMiddleFragment() {
        return null;
    }

    @Override
    public void onResume() {
        // Marks a refresh as needed on every resume, before the base resume logic runs.
        mNeedRefresh = true;
        super.onResume();
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(FileEvents.getInstance(), new FileEvents.FileListener() {
            @Override
            public void onChanged(String path, boolean isDir) {
                // Every file-change event, whatever its path, schedules a reload one
                // second later on the timer handler.
                mRefreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Called by child tabs, for example after deletions, to reload the size text.
     */
    public void reloadSizes() {
        refresh();
    }

    @Override
    public void initView() {
        createSdcardSizeViews();
    }

    // One size view for each of the two tabs
    private void createSdcardSizeViews() {
        sdcardSizeLayouts = new ArrayList<>();
        sdcardSizeTexts = new ArrayList<>();
        for (int i = 0; i < 2; ++i) {
            // Inflated without a parent so each child tab can add one to its own bottom layout.
            // Index 0 is returned for the unused-APK tab and index 1 for the big-file tab,
            // matching the getters below.
            FrameLayout layout = (FrameLayout) LayoutInflater.from(getActivity())
                    .inflate(2131427448, null, false);
            TextView text = layout.findViewById(2131231232);
            sdcardSizeLayouts.add(layout);
            sdcardSizeTexts.add(text);
        }
    }

    public View getUnusedApkSdcardSizeLayout() {
        return sdcardSizeLayouts.get(0);
    }

    public View getCleanBigSdcardSizeLayout() {
        return sdcardSizeLayouts.get(1);
    }

    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new PeriodicRefreshTask(this, 2000);
    }

    private static class PeriodicRefreshTask extends WeakFragmentHandler<SendCleanTabFragment> {
        PeriodicRefreshTask(SendCleanTabFragment fragment, int interval) {
            super(fragment, interval);
        }

        /**
         * A collected or destroyed fragment gets no new load, so ticks that arrive after teardown
         * do nothing.
         */
        private boolean isFragmentGone(SendCleanTabFragment fragment) {
            return fragment == null || fragment.mIsDestroyed;
        }

        @Override
        public void onRefresh() {
            SendCleanTabFragment fragment = get();
            if (!isFragmentGone(fragment)) {
                fragment.startSizeLoad();
            }
        }
    }

    private static class SizeLoadTask extends WeakAsyncTask<SendCleanTabFragment, Void, Void, SparseArray<String>> {
        private SizeLoadTask(SendCleanTabFragment fragment) {
            super(fragment);
        }

        @Override
        protected SparseArray<String> doInBackground(Void... params) {
            // Returns null at once when the target fragment is no longer valid.
            if (FragmentUtils.isInvalid(this.getTarget())) {
                return null;
            } else {
                ArrayList<StorageInfo> paths = StoragePaths.getInstance().getStorageList();
                int size = paths.size();
                SparseArray<String> sizes = new SparseArray<>(size);

                for (int i = 0; i < size; ++i) {
                    try {
                        // Element 0 is formatted as the total space and element 1 as the available
                        // space.
                        long[] storageInfo = StoragePaths.getSpaceInfo(paths.get(i).path);
                        String total = FileUtils.formatFileSize(storageInfo[0]);
                        String avail = FileUtils.formatFileSize(storageInfo[1]);
                        String info = "";
                        // Labels are added only when there are exactly two storages, one per index
                        // and each followed by two spaces. With one or three storages the lines
                        // have no label.
                        if (size == 2) {
                            info = i == 0 ? ResourceUtil.getString(2131558645) + "  " : ResourceUtil.getString(2131558646) + "  ";
                        }
                        sizes.put(i, info + String.format(ResourceUtil.getString(2131558647), avail, total));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure on one storage stops the loop but keeps the entries already
                        // measured. If the first storage fails, the result is empty and the views
                        // are hidden.
                        break;
                    }
                }

                return sizes;
            }
        }

        @Override
        protected void onResult(SparseArray<String> sparseArray) {
            SendCleanTabFragment fragment = this.getTarget();
            if (sparseArray.size() != 0) {
                fragment.setSdcardLayoutsVisible(true);
                // At most two lines are shown. With three storages the third entry is dropped, and
                // with one storage the text is that entry alone.
                String size = sparseArray.size() > 1 ? sparseArray.get(0) + "\n" + sparseArray.get(1) : sparseArray
                        .get(0);
                fragment.setSdcardSize(size);
            } else {
                fragment.setSdcardLayoutsVisible(false);
            }
        }
    }
}
