// Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview), which no
// registry serves: fills the menu of a row (a() is the name its caller implements).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void a(SwipeMenu menu);
}
