package com.brivanix.kuaiya.ws.component.popupwindow;

/**
 * Told which row of a popup list was chosen.
 */
public interface OnItemSelectListener {
    void onItemSelected(int position);
}
