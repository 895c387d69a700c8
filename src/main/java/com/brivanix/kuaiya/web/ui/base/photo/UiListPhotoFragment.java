/*
 * Makes photo list fragments open UiPreviewFragment as their preview, so every preview gets its
 * action bar of send, share, Bluetooth, delete and detail actions.
 */
package com.brivanix.kuaiya.web.ui.base.photo;

import com.brivanix.kuaiya.web.ui.base.preview.UiPreviewFragment;
import com.brivanix.kuaiya.ws.component.fragment.photo.ListPhotoFragment;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;

public abstract class UiListPhotoFragment<T> extends ListPhotoFragment<T> {

    @Override
    protected PreviewFragment createPreviewFragment() {
        return new UiPreviewFragment();
    }
    
}
