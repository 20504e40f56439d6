/*
 * Adapter positions fall into three ranges: getHeaderCount() header rows, then one row per data
 * item, then the footer views. Headers and footers use view types -1 and -2. A data row's view
 * type is the index of its getItemType key in itemTypes, registered lazily in getItemViewType so
 * that onCreateViewHolder can map the index back to the key for createItem. Header and footer
 * holders start as empty FrameLayouts and receive their view at bind time. The caller's list is
 * kept itself, so the owner's changes show after any of the notify methods.
 */
package com.qc.singing.view.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a data list the owner keeps filling, with header views above and
 * footer views below the rows. Each row kind comes from createItem(type), where type is
 * getItemType(data) of the row's data.
 */
public abstract class RcvAdapter<T> extends RecyclerView.Adapter<RcvAdapter.ItemHolder> {

    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    private final List<T> data;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /**
     * Row-kind keys matched with equals through indexOf; a key's position here is its view type.
     * The list only grows, so keys need consistent equals and hashCode to avoid duplicate entries.
     */
    private final List<Object> itemTypes = new ArrayList<>();

    public RcvAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract AdapterItem<T> createItem(Object type);

    protected Object getItemType(T t) {
        return 0;
    }

    /**
     * Number of rows above the data rows; the header views unless an owner says otherwise.
     */
    public int getHeaderCount() {
        return getHeaderViewCount();
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The data row at position (not counting headers) is being removed.
     */
    public void notifyRemoved(int position) {
        // Example: with 2 headers, data row 3 is adapter position 5. Call this after removing the
        // item from the data list, so getItemCount already reflects the removal.
        notifyItemRemoved(position + getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // Example: 1 header, 10 data items and 1 footer give 12 positions.
        return getHeaderCount() + data.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        if (position >= getHeaderCount() + data.size()) {
            return TYPE_FOOTER;
        }
        // Example: the first row whose key is "a" registers index 0, and a later new key "b" gets
        // 1. Both are non-negative, so they never collide with -1 or -2.
        Object type = getItemType(data.get(position - getHeaderCount()));
        int index = itemTypes.indexOf(type);
        if (index < 0) {
            itemTypes.add(type);
            index = itemTypes.size() - 1;
        }
        return index;
    }

    /**
     * In a grid, header and footer rows take the whole width.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Any data row takes one column.
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // Header and footer views are placed in a holder at bind time.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemHolder(frame, null);
        }
        // RecyclerView asks getItemViewType before creating a holder, so viewType is always an
        // index already registered in itemTypes.
        AdapterItem<T> item = createItem(itemTypes.get(viewType));
        return new ItemHolder(item.inflateView(parent), item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (holder.item == null) {
            // Example: with 1 header and 10 data items, position 11 is footer 0.
            View view = position < getHeaderCount()
                    ? headerViews.get(position)
                    : footerViews.get(position - getHeaderCount() - data.size());
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A frame that already holds this view is left alone. Otherwise the view is detached
            // from any earlier frame first, because a view may have only one parent and addView
            // would throw.
            if (frame.getChildCount() == 0 || frame.getChildAt(0) != view) {
                frame.removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                frame.addView(view);
            }
            return;
        }
        int dataPosition = position - getHeaderCount();
        ((AdapterItem<T>) holder.item).handleData(data.get(dataPosition), dataPosition);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Null marks a header or footer holder; onBindViewHolder branches on it.
         */
        final AdapterItem<?> item;

        ItemHolder(View itemView, AdapterItem<?> item) {
            super(itemView);
            this.item = item;
        }
    }
}
