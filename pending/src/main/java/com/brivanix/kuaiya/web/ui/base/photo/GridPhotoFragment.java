package com.brivanix.kuaiya.web.ui.base.photo;

import java.io.File;

/**
 * Always grid mode, with items fixed to File.
 */
public abstract class GridPhotoFragment extends ListPhotoFragment<File> {
    @Override
    protected boolean useListView() {
        return false;
    }
}
