package com.brivanix.kuaiya.ws.component.view.textfooterview;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppContextHolder;

/**
 * The text under a list: how many items it holds. The list's footer type says what the items are;
 * photo lists (2, camera photos; 8, GIFs) count images, every other list counts files.
 */
public final class FooterTextFormatter {
    private static final int TYPE_PHOTO = 2;
    private static final int TYPE_GIF = 8;

    private FooterTextFormatter() {
    }

    public static String format(int type, int count) {
        int resId = type == TYPE_PHOTO || type == TYPE_GIF ? R.string.comm_filenum_image : R.string.comm_filenum_file;
        return AppContextHolder.getContext().getString(resId, String.valueOf(count));
    }
}
