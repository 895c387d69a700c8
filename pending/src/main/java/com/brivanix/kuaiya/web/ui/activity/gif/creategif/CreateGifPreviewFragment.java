/*
 * Preview screen for GIF creation that reuses the shared preview fragment and returns false from
 * isActionViewEnabled, so the action view is turned off.
 */
package com.brivanix.kuaiya.web.ui.activity.gif.creategif;

import com.brivanix.kuaiya.web.component.baseui.preview.PreviewFragment;

public class CreateGifPreviewFragment extends PreviewFragment {
    @Override
    protected boolean isActionViewEnabled() {
        return false;
    }
}
