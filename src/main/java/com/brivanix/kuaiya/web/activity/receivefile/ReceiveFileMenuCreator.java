package com.brivanix.kuaiya.web.activity.receivefile;

import android.graphics.Color;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.brivanix.kuaiya.web.R;

/**
 * The swipe menu of each received file: share (index 0) and delete (index 1).
 */
class ReceiveFileMenuCreator implements SwipeMenuCreator {
    private final ReceiveFileDetailActivity mActivity;

    ReceiveFileMenuCreator(ReceiveFileDetailActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        menu.addMenuItem(item(R.string.comm_share, Color.parseColor("#2196F3")));
        menu.addMenuItem(item(R.string.comm_delete, Color.parseColor("#F44336")));
    }

    private SwipeMenuItem item(int titleRes, int color) {
        SwipeMenuItem item = new SwipeMenuItem(this.mActivity);
        item.setTitle(titleRes);
        item.setTitleColor(Color.WHITE);
        item.setBackground(new android.graphics.drawable.ColorDrawable(color));
        item.setWidth((int) (this.mActivity.getResources().getDisplayMetrics().density * 80));
        return item;
    }
}
