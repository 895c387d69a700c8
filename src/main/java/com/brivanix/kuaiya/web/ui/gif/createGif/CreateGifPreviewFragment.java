/*
 * Preview screen that CreateGifFragment opens, with its action view turned off.
 */
package com.brivanix.kuaiya.web.ui.gif.createGif;

import com.brivanix.kuaiya.web.ui.base.preview.UiPreviewFragment;

public class CreateGifPreviewFragment extends UiPreviewFragment {
    @Override
    protected boolean isActionViewEnabled() {
        return false;
    }
}
