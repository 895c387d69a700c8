package com.brivanix.kuaiya.web.ui.activity.send.listener;

/**
 * Told by a send list's adapter when the check area of a row is tapped and the selection changed.
 */
public interface OnCheckClickListener {

    void onCheckClick();
}
