/*
 * Hosts the GIF album screen by handing a new GifFragment to the wrapper activity, and offers a
 * static count of the GIF files in the configured GIF folder.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.gif;

import com.brivanix.kuaiya.web.manager.AppConfig;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;
import com.brivanix.kuaiya.web.util.file.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 网络相册-GIF相册首页。
 * Note: initialize with {@link GifFragment}
 * <p>
 *  <li>使用{@link FragmentWrapperActivity}框架
 */
public class GifActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new GifFragment();
    }

    /**
     * 用于获得GIF数量。
     */
    public static int getGifCount() {
        File[] files = new File(AppConfig.getInstance().getGifFolderPath()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return FileUtil.isGifFileName(filename);
            }
        });
        // listFiles returns null when the folder is missing, is not a directory or cannot be read,
        // so the count is 0 in those cases; otherwise only names that FileUtil.isGifFileName
        // accepts are counted.
        return files != null ? files.length : 0;
    }

}
