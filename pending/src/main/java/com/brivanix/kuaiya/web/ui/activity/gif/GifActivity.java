/*
 * Hosts the GIF list screen by wrapping a GifFragment, and offers a static count of the GIF-named
 * files in the GIF folder taken from SettingsManager.
 */
package com.brivanix.kuaiya.web.ui.activity.gif;

import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 描述: 我的GIF
 */
public class GifActivity extends FragmentWrapperActivity{

    @Override
    protected BaseFragment createFragment() {
        return new GifFragment();
    }

    public static int getGifCount() {
        File dir = new File(SettingsManager.getInstance().getGifFolder());
        File[] fs = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return FileTypeUtils.isGifName(s);
            }
        });
        // listFiles returns null when the folder is missing or cannot be read, so the count falls
        // back to 0 instead of throwing.
        return fs != null ? fs.length : 0;
    }
}
