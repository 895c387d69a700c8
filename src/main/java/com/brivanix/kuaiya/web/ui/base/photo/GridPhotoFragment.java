/*
 * Fixes items to File and returns false from isListLayout, selecting the non-list layout.
 */
package com.brivanix.kuaiya.web.ui.base.photo;

import com.brivanix.kuaiya.ws.component.fragment.photo.ListPhotoFragment;

import java.io.File;

public abstract class GridPhotoFragment extends ListPhotoFragment<File> {
    @Override
    protected boolean isListLayout() {
        return false;
    }
}
