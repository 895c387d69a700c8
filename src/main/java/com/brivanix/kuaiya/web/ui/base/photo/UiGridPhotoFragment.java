/*
 * Turns the list photo fragment into a grid whose column count is read from the user's image grid
 * setting on each getSpanCount call.
 */
package com.brivanix.kuaiya.web.ui.base.photo;

import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;

public abstract class UiGridPhotoFragment<T> extends UiListPhotoFragment<T> {

    @Override
    protected int getSpanCount() {
        return SettingPrefs.getInstance().getImageGridNum();
    }

    @Override
    protected boolean isListLayout() {
        return false;
    }

}
