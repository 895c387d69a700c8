/*
 * Holds grid layout numbers for the remote camera gallery and counts its saved files. The single
 * enum instance computes its spacing and two item-count values once, when the enum is first used,
 * from the title bar height alone and from the title plus bottom bar heights. The two count
 * methods each list one storage folder, count JPEG or GIF names, and return 0 when that folder
 * cannot be listed.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.manager;

import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerHelper;

import java.io.File;
import java.io.FilenameFilter;

public enum WebGalleryManager {

    INSTANCE;

    public final int minSpacing = RecyclerHelper.Companion.calcColumnWidth(4, 6);

    // 页面间距
    public final int spacing = minSpacing;

    // 页面间距 pxToDp
    public final int spacingPx = ScreenUtil.pxToDp(spacing);

    public final int itemNumInScreen;
    public final int itemNumInScreenWithBottom;

    /**
     * Runs after the field initializers, so spacingPx is already set when both counts are
     * computed. The two counts differ only in whether the bottom bar height is added to the title
     * height.
     */
    private WebGalleryManager() {
        int titleViewHeight = TitleView.getHeightInDp();
        itemNumInScreen = RecyclerHelper.Companion.calcScaledItemSize(titleViewHeight, 4, spacingPx, 6);

        int height = titleViewHeight + BottomView.getHeightInDp();
        itemNumInScreenWithBottom = RecyclerHelper.Companion.calcScaledItemSize(height, 4, spacingPx, 6);
    }

    public final int getPhotoCount() {
        String shotFolderStr = StoragePathManager.getInstance().getRemotePath();
        File shotFolder = new File(shotFolderStr);
        File[] files = shotFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return FileUtils.isJpgName(filename);
            }
        });
        // File.listFiles returns null when the path is not a directory or cannot be read, so a
        // missing folder counts as 0. Subfolders are not entered.
        return files != null ? files.length : 0;
    }

    public final int getGifCount() {
        String shotFolderStr = StoragePathManager.getInstance().getGifPath();
        File shotFolder = new File(shotFolderStr);
        File[] files = shotFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return FileUtils.isGifName(filename);
            }
        });
        return files != null ? files.length : 0;
    }



}
