/*
 * Fixes the photo fragment's item type to File and answers false to useListView.
 */
package com.brivanix.kuaiya.web.component.baseui.photo;

import java.io.File;

public abstract class GridPhotoFragment extends ListPhotoFragment<File> {

    @Override
    protected boolean useListView() {
        return false;
    }
}
