/*
 * Presents a paged grid of extra chat actions, three columns by two rows per page, built from a
 * fixed list of menu ids. initMenu fills menuInfo with each id's label and icon, and itemIds with
 * their display order. setup then sizes the cells and installs the pager adapter, which slices
 * itemIds six at a time into MoreAdapter grids. Tapping a cell reports that cell's menu id to the
 * ChatMenuClick given to setup.
 */
package com.qc.singing.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.singing.R;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuMoreView extends ViewPager
{

    /**
     * Maps a menu id to {label string resource, drawable resource}; MoreAdapter uses index 0 as
     * the text and index 1 as the icon drawn above it.
     */
    private SparseArray<Integer[]> menuInfo;
    private int itemWidth, itemHeight;
    private int padding;

    /**
     * Display order of the menu ids. The pager slices this list, but the page count comes from
     * menuInfo, so both must hold the same ids.
     */
    private List<Integer> itemIds;

    ChatMenuView.ChatMenuClick clickListener;

    public ChatMenuMoreView(Context context)
    {
        super(context);
        initMenu();
    }

    public ChatMenuMoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initMenu();
    }

    private void initMenu() {
        menuInfo = new SparseArray<>();
        menuInfo.put(R.id.chat_menu_image, new Integer[]{R.string.chat_menu_image,R.drawable.chat_menu_image});
        menuInfo.put(R.id.chat_menu_singorder, new Integer[]{R.string.chat_menu_singorder,R.drawable.chat_menu_singorder});

        // 30dp in pixels. Half of it pads each side of every page grid, so the full amount is
        // taken off both the width and the height before cells are sized.
        padding = (int) (30 * getResources().getDisplayMetrics().density);

        itemIds = new ArrayList<>();
        itemIds.add(R.id.chat_menu_image);
        itemIds.add(R.id.chat_menu_singorder);
    }

    public void setup(ChatMenuView.ChatMenuClick clickListener, int width, int height) {
        // Three columns and two rows once the grid padding is removed. With width 1080, height 750
        // and density 3, padding is 90, so cells are (1080 - 90)/3 = 330 by (750 - 90)/2 = 330.
        itemWidth = (width - padding)/3;
        itemHeight = (height - padding)/2;

        this.clickListener = clickListener;

        // The adapter is installed after sizing because each MoreAdapter copies itemWidth and
        // itemHeight when it is built.
        this.setAdapter(new MorePagerAdapter());
    }

    class MorePagerAdapter extends PagerAdapter {

        private MorePagerAdapter() {}

        @Override
        public int getCount()
        {
            // Entries divided by six (the cells per page), rounded up: 2 entries give 0 + 1 = 1
            // page, 7 give 2, and none gives 0.
            int pages = 0;
            if (menuInfo != null && menuInfo.size() > 0) {
                pages = menuInfo.size()/6;
                if (menuInfo.size()%6 != 0) {
                    pages ++;
                }
            }
            return pages;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if (container != null && object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            List<Integer> items = new ArrayList<>();
            // Takes ids position*6 through position*6+5 and stops at the end of the list, so the
            // last page may hold fewer than six.
            for(int i = position*6; i < (position+1)*6; i ++) {
                if (i < itemIds.size()) {
                    items.add(itemIds.get(i));
                }
            }
            GridView view = new GridView(getContext());
            view.setNumColumns(3);
            view.setCacheColorHint(0);
            view.setBackgroundColor(0);
            view.setSelector(getResources().getDrawable(R.drawable.drawable_null));
            // With an empty slice the grid gets no adapter and no listener, so the page stays
            // blank.
            if (items != null && items.size() > 0) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (clickListener != null) {
                            // id is the menu id returned by MoreAdapter.getItemId, narrowed back
                            // to int for the callback.
                            clickListener.onMoreClick((int)id);
                        }
                    }
                });
                view.setAdapter(new MoreAdapter(items));
            }
            view.setPadding(padding/2,padding/2,padding/2,padding/2);
            container.addView(view);
            return view;
        }
    }

    private class MoreAdapter extends BaseAdapter
    {
        private List<Integer> itemIds;
        private AbsListView.LayoutParams itemParams;
        public MoreAdapter(List<Integer> itemIds) {
            this.itemIds = itemIds;
            if (this.itemIds == null) {
                this.itemIds = new ArrayList<>();
            }
            itemParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
        }

        @Override
        public int getCount()
        {
            return this.itemIds.size();
        }

        @Override
        public Object getItem(int position)
        {
            return this.itemIds.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Returns the menu resource id, not the position, and the pager's click listener
            // forwards that id as the action type.
            return this.itemIds.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each cell is a centred vertical layout holding one 14sp text view, and these views
            // are built fresh on every call.
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(0);
            linearLayout.setLayoutParams(itemParams);

            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setBackgroundColor(0);
            textView.setTextColor(Color.parseColor("#383838"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

            // An id missing from menuInfo gives null, which leaves the label empty with no icon.
            // The length checks cover shorter arrays.
            final Integer[] info = menuInfo.get(itemIds.get(position));
            if (info != null && info.length > 0) {
                textView.setText(info[0]);
            }
            if (info != null && info.length > 1) {
                float density = getResources().getDisplayMetrics().density;
                textView.setCompoundDrawablePadding((int)(5*density));
                // Places the icon above the text with 5dp between them.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, info[1], 0, 0);
            }
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(textView);
            return linearLayout;
        }
    }
}
