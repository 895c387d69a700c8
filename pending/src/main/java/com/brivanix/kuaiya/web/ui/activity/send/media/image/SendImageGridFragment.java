/*
 * Shows a grid of image files to send, taken from one of three sources chosen in parseIntent: a
 * folder path, a month timestamp, or the inherited record media list. getDataList, the title, the
 * delete check and the change observers all branch on the same mIsImageFolder and mMonthTime
 * state. In pick mode the right title button becomes a finish button that hands the selected paths
 * back to the calling activity, and the action bar is hidden. Otherwise the bar can build a GIF
 * from the selection: it first asks for a speed, then runs GifGenerator.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.dialog.DeleteFailureDialog;
import com.brivanix.kuaiya.web.component.baseui.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.activity.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.activity.send.cache.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.base.time.TimeUtil;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.file.media.image.ImageMediaLoader;
import com.brivanix.kuaiya.ws.component.file.sdcard.FileDeleteChecker;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedHelper;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendImageGridFragment extends SendFileFragment {

    /**
     * Set together with mIsImageFolder, and only when the intent carries a non-empty folder path.
     */
    protected File mImageFolder;
    /**
     * Zero means no month source; only a positive value selects month mode.
     */
    protected long mMonthTime;
    protected boolean mIsPickImage;
    protected boolean mIsImageFolder;

    @Override
    public void parseIntent() {
        super.parseIntent();

        Intent intent = getActivity().getIntent();
        // When a record media list is already present, no folder or month is parsed, so
        // getDataList falls through to the record branch.
        if (intent == null || mHasRecordMediaList) {
            return;
        }
        String path = intent.getStringExtra("intent_data_image_folder_path");
        long monthTime = intent.getLongExtra("intent_data_image_month_time", 0);
        // A folder path wins over a month time; the month extra defaults to 0, which leaves month
        // mode off.
        if (!TextUtils.isEmpty(path)) {
            mImageFolder = new File(path);
            mIsImageFolder = true;
        } else if (monthTime > 0) {
            mMonthTime = monthTime;
        }

        // Read apart from the source choice, so pick mode can combine with a folder, a month or
        // neither.
        mIsPickImage = intent.getBooleanExtra("intent_data_image_is_pick_image", false);
    }

    @Override
    public void initView() {
        mSendButtonIndex = 3;
        super.initView();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        setTitleViewWhenPickImage();
    }

    protected void setTitleViewWhenPickImage() {
        if (mIsPickImage) {
            // The finish button starts disabled; refreshTitleView enables it once the adapter
            // reports a selection.
            mTitleView.setRightBlueButton(R.string.comm_finish, true);
            mTitleView.setRightButtonEnable(false);
        }
    }

    @Override
    protected String getTitleLeft() {
        // Folder and month sources share the gallery label on the left.
        if (mIsImageFolder || mMonthTime > 0) {
            return getString(R.string.sendimage_gallery);
        }
        return super.getTitleLeft();
    }

    @Override
    protected String getTitle() {
        if (mIsImageFolder) {
            return mImageFolder.getName();
        }
        if (mMonthTime > 0) {
            return TimeUtil.formatTime(mMonthTime, "yyyy-MM");
        }
        // Record mode takes its title from an intent extra instead of a resource.
        if (isFromSendRecord()) {
            return getActivity().getIntent().getStringExtra("intent_data_image_record_title");
        }
        return getString(R.string.comm_image);
    }

    @Override
    protected void refreshTitleView() {
        super.refreshTitleView();
        if (mIsPickImage) {
            mTitleView.showRightSelectImageView(false);
            // For example, 0 selected disables finish and 2 selected enables it.
            mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 0);
        }
    }

    @Override
    public void onRight() {
        if (!mIsPickImage) {
            super.onRight();
            return;
        }
        // With nothing selected the result is set to canceled, but the activity is not finished.
        int num = mAdapter.getSelectNum();
        if (num > 0) {
            Intent intent = new Intent();
            ArrayList<String> imageList = new ArrayList<>(num);
            // iterate over a copy of the selection
            ArrayList<File> selectItems = new ArrayList<>(mAdapter.getSelectItems());
            // Null entries are skipped, so the returned list can be shorter than num.
            for (File file : selectItems) {
                if (file != null) {
                    imageList.add(file.getAbsolutePath());
                }
            }
            intent.putStringArrayListExtra("intent_data_image_picked_imagelist", imageList);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected boolean useTipLayout() {
        // Pick mode hides the tip layout whatever the base class would choose.
        return !mIsPickImage && super.useTipLayout();
    }

    @Override
    protected boolean useSearchView() {
        return false;
    }

    @Override
    protected boolean useListView() {
        return false;
    }

    @Override
    protected boolean useActionView() {
        return !mIsPickImage;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        if (useActionView()) {
            // Added only outside pick mode, because useActionView is false there.
            mActionView.addItemView(3, 3);
            mActionView.addItemView(4, 2);
            mActionView.addItemView(5, 6);
        }
    }

    @Override
    protected void refreshActionView() {
        super.refreshActionView();
        if (useActionView()) {
            // Item 3 needs at least two selected images; a single selection leaves it disabled.
            mActionView.setEnabled(mAdapter.getSelectNum() > 1, 3);
        }
    }

    @Override
    protected void actionGif() {
        // The dialog receives the current selection, and the chosen speed is passed straight to
        // createGif.
        GifSpeedHelper.showSpeedDialog(getActivity(), mAdapter.getSelectItems(),
                new GifSpeedDialog.OnSpeedSelectedListener() {
                    @Override
                    public void onSpeedSelected(int speed) {
                        createGif(speed);
                    }
                });
    }

    private void createGif(int speed) {
        String outputPath = SettingsManager.getInstance().getGifFolderPath();
        // Output goes to the GIF folder from settings. onFailed does nothing, so a failure leaves
        // the selection and views unchanged.
        GifGenerator.generate((Activity) getActivity(), (List) mAdapter.getSelectItems(), speed, outputPath, new GifGenerateListener() {

            @Override
            public void onFailed() {

            }

            @Override
            public void onSucceeded() {
                // On success the selection is cleared and both bars are refreshed before
                // GifActivity opens with request code 12.
                mAdapter.disSelectAll();
                refreshTitleView();
                refreshActionView();
                Intent intent = new Intent(getActivity(), GifActivity.class);
                startActivity(intent, 12);

                Analytics.onEvent("upload_multi_generate_gif");
            }
        });
    }

    @Override
    protected boolean needAuthSdcard(ArrayList<File> deleteFiles) {
        // In folder mode the folder itself is checked; otherwise only the first file is checked,
        // which assumes deleteFiles is non-empty.
        boolean isProtect = FileDeleteChecker.isProtected(mIsImageFolder ? mImageFolder : deleteFiles.get(0));
        if (isProtect) {
            DeleteFailureDialog.show((BaseActivity) getActivity());
        }
        return isProtect;
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview;
    }

    @Override
    protected void initEmptyView() {
        initEmptyView(R.drawable.vc_file_image, String.format(getString(R.string.comm_no_item), getString(R.string.comm_image)), "");
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        // Selection changes refresh the title and action bars, which keeps the finish button and
        // item 3 in step with the count. Taps open the preview and long presses open the menu
        // dialog.
        GridPhotoAdapter<File> adapter = new GridPhotoAdapter<File>(getActivity()) {

            @Override
            public CacheManager<File> getCacheManager() {
                return SendImageGridFragment.this.getCacheManager();
            }

            @Override
            public boolean showGifTag() {
                return true;
            }

            @Override
            public boolean showSelectNum() {
                return true;
            }

            @Override
            public void onSelectStateChanged() {
                refreshTitleView();
                refreshActionView();
            }

            @Override
            public void onPreviewImage(int position, boolean showSendRecord) {
                previewImage(position);
            }

            @Override
            public void onLongClickImage(int position, boolean showSendRecord) {
                showMenuDialog(position);
            }
        };
        // Edit mode is switched on before the adapter is returned.
        adapter.setIsEditMode(true);
        return adapter;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_image);
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        ArrayList<String> items = super.getMenuDialogActionList(position);
        // Drops the inherited "open" entry from the per-item menu.
        items.remove("open");
        return items;
    }

    @Override
    protected ArrayList<File> getDataList() {
        // Sources are checked in the same order as in parseIntent: folder, then month, then record
        // list. With none of them the result is an empty list.
        if (mIsImageFolder) {
            if (mImageFolder != null) {
                return FileTypeUtils.listFolderFiles(mImageFolder, 1, 1);
            } else {
                return new ArrayList<>();
            }
        } else if (mMonthTime > 0) {
            return ImageMediaLoader.loadByMonth(mMonthTime);
        } else if (mRecordMediaList != null) {
            // Only paths whose file still exists are kept. If an exception or error is thrown
            // partway, the files collected so far are still returned.
            ArrayList<File> dataList = new ArrayList<>();
            try {
                // iterate over a copy of the record list
                ArrayList<String> imageInList = new ArrayList<>(mRecordMediaList);
                for (String path : imageInList) {
                    File file = new File(path);
                    if (file.exists()) {
                        dataList.add(file);
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return dataList;
        }
        return new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Folder mode watches just that folder's path; every other mode observes the MediaStore
        // external images URI.
        if (mIsImageFolder) {
            if (mImageFolder != null) {
                observerFolder(mImageFolder.getAbsolutePath());
            }
        } else {
            registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
    }

    @Override
    protected void onObserverFileChanged(boolean add, String path, boolean willStartScan) {
        super.onObserverFileChanged(add, path, willStartScan);
        // A removed file's cache entry is dropped so the grid cannot show a stale thumbnail;
        // additions keep the cache as it is.
        if (!add) {
            getCacheManager().removeCache(new File(path));
        }
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        return CacheManagerFactory.getImageCacheManager();
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String scaPath) {
        boolean needRefresh = false;
        if (mIsImageFolder) {
            // For example, with folder /a/b, "/a/b/x.jpg" triggers a refresh but "/a/c/x.jpg" does
            // not; outside folder mode any image path triggers one.
            String srcDirPath = new File(scaPath).getParent();
            needRefresh = FileTypeUtils.isImage(scaPath) && mImageFolder.getAbsolutePath().equals(srcDirPath);
        } else {
            needRefresh = FileTypeUtils.isImage(scaPath);
        }
        return needRefresh;
    }

    @Override
    protected boolean showSelectPosWhenPreview() {
        return true;
    }

    @Override
    protected boolean needFilterImage() {
        return false;
    }
}
