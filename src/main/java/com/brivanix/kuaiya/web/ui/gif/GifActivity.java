package com.brivanix.kuaiya.web.ui.gif;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import app.feature.storage.StoragePathManager;
import app.file.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

public class GifActivity extends FragmentWrapperActivity {

    @Override
    protected BaseFragment createFragment() {
        return new GifFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "GifFragment";
    }

    /**
     * Counts only GIF-named files directly inside the GIF folder, not in subfolders. When
     * listFiles() returns null (missing or unreadable directory), it returns 0.
     */
    public static int getGifCount() {
        File dir = new File(StoragePathManager.getInstance().getGifPath());
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File folder, String filename) {
                return FileUtils.isGifName(filename);
            }
        });
        return files != null ? files.length : 0;
    }
}
