// Stand-in for BaseSwipListAdapter of SwipeMenuListView (com.baoyz.swipemenulistview), which Maven
// Central does not serve: a list adapter that can turn swiping off for single rows.
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    /** Whether the row at position may be swiped open; every row may by default. */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
