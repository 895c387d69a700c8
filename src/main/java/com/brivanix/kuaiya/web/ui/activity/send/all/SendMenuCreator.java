package com.brivanix.kuaiya.web.ui.activity.send.all;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.brivanix.kuaiya.web.R;

/**
 * The swipe menu of each row: open (index 0) and send (index 1), see SendMenuItemClickListener.
 */
final class SendMenuCreator implements SwipeMenuCreator {
    private final SendAllActivity activity;

    SendMenuCreator(SendAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        menu.addMenuItem(item(R.string.comm_open, Color.parseColor("#9E9E9E")));
        menu.addMenuItem(item(R.string.comm_send, Color.parseColor("#2196F3")));
    }

    private SwipeMenuItem item(int titleRes, int color) {
        SwipeMenuItem item = new SwipeMenuItem(activity);
        item.setTitle(titleRes);
        item.setTitleColor(Color.WHITE);
        item.setBackground(new ColorDrawable(color));
        item.setWidth((int) (activity.getResources().getDisplayMetrics().density * 80));
        return item;
    }
}
