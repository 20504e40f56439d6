/*
 * Shows an emoji picker: a radio group picks one of two emoji sets, and each choice replaces the
 * pager's adapter with one that pages through that set's key lists from EmojiUtil. Each page is a
 * seven-column grid of image cells, and tapping a cell passes the cell's key and the set number (0
 * or 1) to the ChatMenuClick given to setup. A row of dot images mirrors the pages. Every new
 * pager adapter rebuilds the dots, and the page-change listener moves the lit dot through
 * selectPoint, with currentPage recording which dot is lit. setup must run after construction,
 * since the cell sizes and the first adapter come from it.
 */
package com.qc.singing.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qc.singing.R;
import com.qc.singing.utils.EmojiUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuEmojiView extends LinearLayout
{

    /**
     * Index of the dot drawn as selected; each new pager adapter resets it to 0, and selectPoint
     * updates it.
     */
    private int currentPage = 0;

    /**
     * Cell size in pixels for every emoji grid; it stays 0 until setup runs, and each EmojiAdapter
     * copies it into its layout params when built.
     */
    private int itemWidth;
    private int itemHeight;

    private LinearLayout pointLayout;
    private RadioGroup typeGroup;
    ViewPager viewPager;

    ChatMenuView.ChatMenuClick clickListener;

    public ChatMenuEmojiView(Context context)
    {
        super(context);
        initViews();
    }

    public ChatMenuEmojiView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public ChatMenuEmojiView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews()
    {
        this.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_menu_emoji, this);

        viewPager = (ViewPager) findViewById(R.id.chat_menu_emoji_pager);
        pointLayout = (LinearLayout) findViewById(R.id.chat_menu_emoji_point_layout);
        typeGroup = (RadioGroup) findViewById(R.id.chat_menu_emoji_type);

        typeGroup.setOnCheckedChangeListener(checkedListener);
    }

    public void setup(ChatMenuView.ChatMenuClick clickListener, int width, int height) {

        this.clickListener = clickListener;
        // Seven columns share the width, and three rows share the height left after a 45dp strip.
        // For example, with width 1080 px, height 750 px and density 3: 1080/7 = 154, and (750 -
        // 135)/3 = 205.
        itemWidth  = width/7;
        itemHeight = (height - (int)(45 * getResources().getDisplayMetrics().density))/3;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot row in step with swipes.
                selectPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called directly because setChecked on a button that is already checked fires no change
        // event, so this makes sure the default set's adapter and dots exist. If the button was
        // not already checked, setChecked runs the listener once more and rebuilds the same
        // adapter.
        checkedListener.onCheckedChanged(typeGroup, R.id.chat_menu_emoji_type_default);
        ((RadioButton)findViewById(R.id.chat_menu_emoji_type_default)).setChecked(true);
    }

    // 切换选中状态
    public void selectPoint(int selectPosition) {
        try {
            // getChildAt gives null for an out-of-range index, such as any index when the set has
            // no pages, and the early return then leaves the dots and currentPage alone. The catch
            // swallows any other exception, and currentPage keeps its old value.
            View lastView = pointLayout.getChildAt(currentPage);
            View selectView = pointLayout.getChildAt(selectPosition);

            if (lastView == null || selectView == null) return;

            ImageView lastImageView = (ImageView) lastView;
            ImageView selectImageView = (ImageView) selectView;

            lastImageView.setBackgroundResource(R.mipmap.brow_point_default);
            selectImageView.setBackgroundResource(R.mipmap.brow_point_cur);

            // Recorded only after both dots are restyled, so the next call turns this dot back to
            // the default image.
            currentPage = selectPosition;
        } catch (Exception e) {

        }
    }

    /**
     * Maps the checked radio id to a set number: 1 for exp1, and 0 for the default button or any
     * other id. It then installs a fresh adapter, which also rebuilds the dots and resets the page
     * index.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int type = 0;
            switch (checkedId) {
                case R.id.chat_menu_emoji_type_default:
                    type = 0;
                    break;
                case R.id.chat_menu_emoji_type_exp1:
                    type = 1;
                    break;
            }
            viewPager.setAdapter(new EmojiPagerAdapter(type));
        }
    };

    class EmojiPagerAdapter extends PagerAdapter {

        int type;
        private int pageCount;

        /**
         * Besides counting pages, the constructor rewrites the outer view's dot row. It clears
         * pointLayout, adds one dot per page with 5 px side margins, lights the first dot and
         * resets currentPage, so building an adapter is what resets the indicator.
         */
        public EmojiPagerAdapter(int type) {
            this.type = type;

            if (type == 1) {
                pageCount = EmojiUtil.getInstance().getFunnyPages().size();
            } else {
                pageCount = EmojiUtil.getInstance().getEmojiPages().size();
            }

            currentPage = 0;
            pointLayout.removeAllViews();
            for (int i = 0; i < pageCount; i ++) {
                ImageView pointImage = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 5, 0);
                pointImage.setLayoutParams(lp);
                if (i == 0) {
                    pointImage
                            .setBackgroundResource(R.mipmap.brow_point_cur);
                } else {
                    pointImage
                            .setBackgroundResource(R.mipmap.brow_point_default);
                }
                pointLayout.addView(pointImage);
            }
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Each page object is the GridView itself, so an identity check matches a page to its
            // view.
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
            // Builds each page as a new seven-column grid with a transparent background and the
            // drawable_null selector; grids are not reused between pages.
            GridView view = new GridView(getContext());
            view.setNumColumns(7);
            view.setCacheColorHint(0);
            view.setBackgroundColor(0);
            view.setSelector(getResources().getDrawable(R.drawable.drawable_null));
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (clickListener != null) {
                        // The key comes from the tag that EmojiAdapter.getView set on the cell,
                        // and type is this adapter's set number, so each click reports which set
                        // the key belongs to.
                        clickListener.onItemClick(view.getTag().toString(), type);
                    }
                }
            });

            // Set 1 reads the funny pages and any other value reads the emoji pages, the same
            // choice pageCount was built from, so position indexes the list counted in the
            // constructor.
            if (type == 1) {
                view.setAdapter(new EmojiAdapter(EmojiUtil.getInstance().getFunnyPages().get(position), type));
            } else {
                view.setAdapter(new EmojiAdapter(EmojiUtil.getInstance().getEmojiPages().get(position), type));
            }

            container.addView(view);
            return view;
        }
    }

    /**
     * Feeds one page's key list to a grid. A null list becomes an empty one, so getCount returns 0
     * and the page shows no cells.
     */
    private class EmojiAdapter extends BaseAdapter
    {
        private List<String> emojis;
        private int type;
        private AbsListView.LayoutParams itemParams;
        public EmojiAdapter(List<String> emojis, int type)
        {
            this.emojis = emojis;
            this.type = type;
            if (this.emojis == null)
            {
                this.emojis = new ArrayList<>();
            }
            // One params object is shared by every cell on this page, sized from itemWidth and
            // itemHeight as they stood when the adapter was built.
            itemParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
        }

        @Override
        public int getCount()
        {
            return this.emojis.size();
        }

        @Override
        public Object getItem(int position)
        {
            return this.emojis.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Builds a new ImageView on every call; convertView is not reused.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setBackgroundColor(0);
            imageView.setLayoutParams(itemParams);
            imageView.setContentDescription("");

            final String emoji = this.emojis.get(position);
            // The tag carries the key that the grid's click listener reads back.
            imageView.setTag(emoji);
            // The literal string "null" marks a blank slot. The cell keeps its place in the grid
            // but is invisible, and ChatMenuView ignores clicks that carry this key.
            if (emoji.equals("null")) {
                imageView.setVisibility(INVISIBLE);
            } else {
                imageView.setVisibility(VISIBLE);
                // 3dp of padding on each side, which is 9 px at density 3.
                int padding = (int)(3 * getResources().getDisplayMetrics().density);
                imageView.setPadding(padding, padding, padding, padding);
                // Type 1 looks the key up in the funny icon table and any other type uses the
                // emoji table. Each key other than "null" needs an entry in its set's table.
                if(type==1){
                    imageView.setImageResource(EmojiUtil.getInstance().getFunnyIcons().get(emoji));
                }else {
                    imageView.setImageResource(EmojiUtil.getInstance().getEmojiIcons().get(emoji));
                }
            }
            return imageView;
        }
    }
}
