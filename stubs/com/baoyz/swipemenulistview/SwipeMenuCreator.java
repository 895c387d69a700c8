// Stand-in for SwipeMenuCreator of SwipeMenuListView (com.baoyz.swipemenulistview), which Maven
// Central does not serve: fills the swipe menu of a row (menu.getViewType() tells the row type).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
