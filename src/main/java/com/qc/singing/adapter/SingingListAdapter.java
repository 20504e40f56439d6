/*
 * Lists songs with artist and title, plus an action button whose effect depends on the fromPage
 * code given at construction. With "1" the button opens the sing-order payment flow for the song.
 * With "3" it shows 加入歌单, sends a request to add the song and relabels itself 已加入 on success. Any
 * other code launches SingingActivity and, if setFinishOnSelect(true) was called, finishes the
 * hosting activity. Rows reuse views through a ViewHolder tag.
 */
package com.qc.singing.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.qc.singing.R;
import com.qc.singing.activity.SingingActivity;
import com.qc.singing.bean.SingingBean;
import com.qc.singing.net.HttpConnomRealization;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ScreenUtils;
import com.qc.singing.utils.UiShowUtil;

import java.util.List;

public class SingingListAdapter extends BaseAdapter {

    private List<SingingBean> songs;
    /**
     * 来自哪个页面，"3"：加入歌单
     */
    String fromPage;
    private LayoutInflater inflater;
    Activity activity;
    private int layoutId;
    /**
     * Read when the button is tapped, not when the row is bound, so calling setFinishOnSelect also
     * affects rows already on screen.
     */
    boolean finishOnSelect;

    public SingingListAdapter(Activity activity, List<SingingBean> songs, int layoutId, String fromPage) {
        this.activity = activity;
        this.songs = songs;
        this.layoutId = layoutId;
        this.fromPage = fromPage;
        inflater = LayoutInflater.from(activity);
    }

    public void setFinishOnSelect(boolean finishOnSelect) {
        this.finishOnSelect = finishOnSelect;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SingingBean bean = songs.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.artistName = (TextView) convertView.findViewById(R.id.adapter_singing_singer_name);
            holder.songName = (TextView) convertView.findViewById(R.id.adapter_singing_song_name);
            holder.action = (TextView) convertView.findViewById(R.id.adapter_singing_song_sing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Caps the title at half the width ScreenUtils reports; a width of 1080 gives 540.
        holder.songName.setMaxWidth(ScreenUtils.getScreenWidth(activity)/2);
        holder.artistName.setText(bean.artist);
        holder.songName.setText(bean.name);
        // Only the "3" mode restyles the button. The other modes keep the text and background
        // defined by the row layout.
        if ("3".equals(fromPage)) {
            holder.action.setText("加入歌单");
            holder.action.setBackgroundResource(R.drawable.common_conrners_grey9_selector);
        }
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(fromPage)) {
                    ActivityUtil.openSingOrderPay(activity, bean);
                } else if ("3".equals(fromPage)) {//加入歌单
                    // The tapped view is kept so the callback, which runs later, can relabel this
                    // same button.
                    final TextView textView = (TextView)v;
                    UiShowUtil.getInstance().showLoading(activity, true);
					// bean.id and type code 2 go to setMusicUser. The loading indicator shown just
					// before is dismissed in onAdded.
					HttpConnomRealization.setMusicUser(bean.id, 2, activity,
							new QcHttpCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            onAdded((Boolean) response);
                        }

						@Override
						public Boolean parseResponse(NetworkResponse response, String s, Class clazz) {
							// The reply is not examined; true is returned for any response.
							return true;
                        }

                        public void onAdded(Boolean result) {
                            UiShowUtil.getInstance().dismissLoading();
                            textView.setText("已加入");
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // After the base class handles the error, the server's message is
                            // shown as a toast.
                            super.onError(errorCode, message);
                            UiShowUtil.getInstance().showToast(activity, message);
                        }
                    });
                } else {
                    SingingActivity.launch(activity, bean, "", fromPage, null);
                    // The new activity is launched before this one finishes, so it starts from a
                    // live activity.
                    if (finishOnSelect) {
                        activity.finish();
                    }
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView artistName, songName;
        TextView action;
    }
}
