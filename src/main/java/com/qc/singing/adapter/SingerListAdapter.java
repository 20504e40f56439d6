/*
 * Lists singers with avatar and name, using a row layout the caller chooses. That layout must
 * contain the adapter_singer_song_img, adapter_singer_song_name and adapter_singer_layout ids.
 * Views are looked up once per new row and kept in a ViewHolder tag. Tapping a row's layout opens
 * SingerSingingActivity for that singer and passes along the fromPage given at construction.
 */
package com.qc.singing.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.singing.R;
import com.qc.singing.activity.SingerSingingActivity;
import com.qc.singing.module.Singer;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.view.QCImageView;

import java.util.List;

public class SingerListAdapter extends BaseAdapter {

    /**歌手列表*/
    private List<Singer> singers;
    Activity activity;
    private LayoutInflater inflater;
    private int layoutId;
    /**
     * Passed unchanged to SingerSingingActivity.start; this adapter never inspects it.
     */
    String fromPage;

    public SingerListAdapter(Activity activity, List<Singer> singers, int layoutId, String fromPage) {
        this.activity = activity;
        this.singers = singers;
        this.layoutId = layoutId;
        this.fromPage = fromPage;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return singers.size();
    }

    @Override
    public Object getItem(int position) {
        return singers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Singer singer = singers.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // Only newly inflated rows pay for the three findViewById calls. Recycled rows take
            // their holder from the tag.
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.avatar = (QCImageView) convertView.findViewById(R.id.adapter_singer_song_img);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_singer_song_name);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.adapter_singer_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageShow.loadImage(holder.avatar, singer.imgUrl, singer.image);
        holder.name.setText(singer.name);
        // A new listener is set on every bind and replaces the one left from the row's previous
        // item, so a recycled row opens the singer it now shows. singer is final so the inner
        // class can capture it.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingerSingingActivity.start(activity, fromPage, singer);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout layout;
        QCImageView avatar;
        TextView name;
    }
}
