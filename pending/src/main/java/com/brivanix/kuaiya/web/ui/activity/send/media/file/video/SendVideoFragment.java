/*
 * Lists video files for sending in one of three modes set from the launching intent: a single
 * folder path passed by SendVideoFolderFragment, a show-all view, or the default view. Folder mode
 * chooses the title and the list source. It also narrows the inbox check so that only videos
 * directly inside that folder cause a refresh. After a sort, getDataList reuses the adapter's rows
 * instead of reloading. All results pass through searchAndSortDataList.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.video;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.file.media.loader.MediaFileLoader;

import java.io.File;
import java.util.ArrayList;

public class SendVideoFragment extends SendFileFragment {

    protected String mVideoFolderPath;
    protected boolean mIsVideoFolder;
    private boolean mShowAllVideo;

    @Override
    public void parseIntent() {
        super.parseIntent();

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mVideoFolderPath = intent.getStringExtra("intent_data_video_folder_path");
            // An empty or missing path does not count as folder mode.
            mIsVideoFolder = !TextUtils.isEmpty(mVideoFolderPath);
            mShowAllVideo = intent.getBooleanExtra("intent_data_video_show_all", false);
        }
    }

    @Override
    protected String getTitleLeft() {
        // Folder mode is checked first, so it takes precedence over show-all.
        return mIsVideoFolder ? getString(R.string.comm_video) : mShowAllVideo ? getString(R.string.comm_back) :
                super.getTitleLeft();
    }

    @Override
    protected boolean showTitleLeftIcon() {
        return !mShowAllVideo;
    }

    @Override
    protected String getTitle() {
        // The title is the last path segment. For example, "/sdcard/Movies/Trips" titles the page
        // "Trips".
        return mIsVideoFolder ? new File(mVideoFolderPath).getName() : mShowAllVideo ? getString(R.string.comm_video)
                : getString(R.string.comm_video);
    }

    @Override
    protected int getListFooterType() {
        return 4;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_video);
    }

    @Override
    protected void initEmptyView() {
        initEmptyView(R.drawable.vc_file_video, String.format(getString(R.string.comm_no_item),
                        getString(R.string.comm_video)), String.format(getString(R.string.send_empty_desc),
                        getString(R.string.comm_video)));
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> dataList;

        // After a sort request, the current rows are reused, and the flag is cleared so the next
        // call reloads.
        if (mIsDoSort) {
            dataList = new ArrayList<>(mAdapter.getData());
            mIsDoSort = false;
        } else {
            // Folder mode loads only that folder's videos. Otherwise a recorded media list takes
            // precedence over loading all videos.
            dataList = mIsVideoFolder ? MediaFileLoader
                    .getMediaFilesInFolder(mVideoFolderPath, 1) : mHasRecordMediaList ? getRecordMediaList()
                    : MediaFileLoader.getAllVideos();
        }

        return searchAndSortDataList(dataList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        return CacheManagerFactory.getVideoCacheManager();
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        boolean isValid;
        // In folder mode the file's parent must equal mVideoFolderPath as an exact string. With
        // folder "/a/v", "/a/v/x.mp4" refreshes the list but "/a/v/sub/x.mp4" does not.
        if (mIsVideoFolder) {
            File file = new File(path);
            String parentPath = file.getParent();
            isValid = FileTypeUtils.isVideoFile(path) && mVideoFolderPath.equals(parentPath);
        } else {
            isValid = FileTypeUtils.isVideoFile(path);
        }

        return isValid;
    }
}
