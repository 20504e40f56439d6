/*
 * Supplies a list or grid with square avatar cells, one per AwardUserBean in the list passed in.
 * Each cell is inflated from item_awarduser only when no recycled view is offered, gets its image
 * from the user's avatar URL and cache key, and is forced to itemSize by itemSize.
 */
package com.qc.singing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.qc.singing.R;
import com.qc.singing.bean.AwardUserBean;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.view.QCImageView;

import java.util.List;

public class AwardListAdapter extends BaseAdapter {

    private List<AwardUserBean> users;
    private LayoutInflater inflater;
    float density;
    /**
     * Edge length applied to both the width and the height of every cell.
     */
    private int itemSize;

    public AwardListAdapter(Context context, List<AwardUserBean> users, int itemSize) {
        this.users = users;
        inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // The caller's list is stored, not copied, so changes made to it show here after the view
        // refreshes.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AwardUserBean user = users.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_awarduser, null);
        }

        QCImageView imageView = (QCImageView) convertView
				.findViewById(R.id.dynamic_awarduser);
		ImageShow.loadImage(imageView,
				user.avatar, user.avatarKey);
        // The layout params are set on every call, not just at inflation, so a recycled view is
        // also given the square size.
        convertView.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
        return convertView;
    }
}
