// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves. A
// ListView whose rows carry a menu made by the SwipeMenuCreator: a horizontal swipe on a row in
// the set direction (1: to the left, -1: to the right) or a long press shows the row's menu
// beside it, a swipe back or a tap elsewhere hides it, and a tap on a menu item calls the
// OnMenuItemClickListener (a(position, menu, index); position counts the adapter's rows, headers
// excluded) and closes the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Unlike the library, where the row slides with the finger and the menu animates open and shut,
 * this stub shows or hides the whole menu at once once a horizontal move passes the touch slop, by
 * redrawing the rows.
 */
public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean a(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private int openPosition = -1;
    private float downX;
    private float downY;
    private int downPosition = -1;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A long press opens the row's menu here, which the library does not do. Because
        // setOnItemLongClickListener is not overridden, an app that sets its own long-click
        // listener replaces this one.
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int row = position - getHeaderViewsCount();
                if (menuCreator == null || row < 0 || row >= getRowCount()) {
                    return false;
                }
                openMenu(row);
                return true;
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (trackSwipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Opens or closes a row's menu on a horizontal swipe; true when the swipe was used. */
    private boolean trackSwipe(MotionEvent ev) {
        if (menuCreator == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
                if (openPosition >= 0 && downPosition != openPosition) {
                    closeMenu();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downPosition < 0 || downPosition >= getRowCount()) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // A swipe in the set direction opens the menu, the other way closes it.
                    boolean opening = direction == DIRECTION_LEFT ? dx < 0 : dx > 0;
                    if (opening) {
                        openMenu(downPosition);
                    } else if (openPosition == downPosition) {
                        closeMenu();
                    }
                    downPosition = -1;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private int getRowCount() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter != null ? adapter.getCount() : 0;
    }

    private void openMenu(int row) {
        openPosition = row;
        invalidateViews();
    }

    private void closeMenu() {
        openPosition = -1;
        invalidateViews();
    }

    /** Wraps each row of the app's adapter with the row's menu, shown for the open row only. */
    private class MenuAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are wrapped afresh, as the wrapped adapter may have several view types.
            View content = adapter.getView(position, null, parent);
            if (menuCreator == null) {
                return content;
            }
            Context context = getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // The menu is built only for the open row, calling the creator again on every redraw.
            // The library builds a menu for each row view when it is made and passes the old
            // content view back to the wrapped adapter for reuse.
            if (position == openPosition) {
                final SwipeMenu menu = new SwipeMenu(context);
                menuCreator.a(menu);
                LinearLayout menuView = new LinearLayout(context);
                menuView.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    TextView button = new TextView(context);
                    button.setGravity(Gravity.CENTER);
                    button.setText(item.title);
                    button.setTextColor(item.titleColor);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                    if (item.backgroundResId != 0) {
                        button.setBackgroundResource(item.backgroundResId);
                    }
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu closes before the listener runs and the listener's return
                            // value is ignored. The library keeps the menu open when the listener
                            // returns true.
                            closeMenu();
                            if (menuItemClickListener != null) {
                                menuItemClickListener.a(position, menu, index);
                            }
                        }
                    });
                    menuView.addView(button, new LinearLayout.LayoutParams(
                            item.width > 0 ? item.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Swiping to the left shows the menu on the right of the row, and the other way.
                if (direction == DIRECTION_LEFT) {
                    row.addView(menuView);
                } else {
                    row.addView(menuView, 0);
                }
            }
            return row;
        }
    }
}
