// Stand-in for baoyz's SwipeMenuListView library: builds the menu of one list row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
