/*
 * Shows a feedback conversation as a chat-style list, lets the user append a message, and
 * refreshes the list after syncing. initLayout gets the conversation from a FeedbackAgent,
 * attaches ReplyAdapter, starts a first sync and installs the listeners. Every adapter method
 * reads straight from conversation.a(), so the list and the conversation must change together.
 * Sending, swipe refresh and sync completion all post to handler, which calls notifyDataSetChanged
 * on the main thread. Rows split into user and dev layouts by each reply's n value, and each row
 * decides its own status icons and timestamp.
 */
package com.qc.singing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calderia.xpimageloader.image.XPImageView;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.task.ShowImageTask;
import com.qc.singing.utils.ToastUtil;
import com.qc.singing.utils.UiShowUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedBackActivity extends QCBaseActivity {
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    @Bind(R.id.fb_send_btn) Button fbSendBtn;
    @Bind(R.id.fb_send_content) EditText fbSendContent;
    @Bind(R.id.fb_reply_list) ListView fbReplyList;
    @Bind(R.id.fb_reply_refresh) SwipeRefreshLayout fbReplyRefresh;
    @Bind(R.id.title_left) ImageButton titleLeft;
    @Bind(R.id.title_txt) TextView titleTxt;
    Conversation conversation;
    ReplyAdapter replyAdapter;
    private Context context;
    /**
     * The two view-type ids below must stay within 0..viewTypeCount-1, as BaseAdapter requires,
     * and adding a layout means raising this count too.
     */
    private final int viewTypeCount =2;
    private final int viewTypeUser = 0;
    private final int viewTypeDev = 1;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_feedback);
        context=this;
        FeedbackAgent fb = new FeedbackAgent(this);
        conversation = fb.b(); // GET FEEDBACK CONTENT

        replyAdapter = new ReplyAdapter();
        fbReplyList.setAdapter(replyAdapter);
        syncReplies();
        setListeners();
    }

    private void setListeners(){
        fbSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is cleared before the check, so empty input still leaves it blank.
                // TextUtils.isEmpty only rejects a zero-length string, so whitespace-only text is
                // sent.
                String content = fbSendContent.getText().toString();
                fbSendContent.getEditableText().clear();
                if (!TextUtils.isEmpty(content)) {
                    conversation.a(content);
                    // Redraws the list right away, before syncReplies below starts its own round.
                    handler.sendMessage(new Message());
                    syncReplies();
                    UiShowUtil.getInstance().hideKeybrod(FeedBackActivity.this);
                } else {
                    ToastUtil.toastShort(FeedBackActivity.this,"请输入反馈内容！");
                }
            }
        });
        fbReplyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncReplies();
            }
        });
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiShowUtil.getInstance().hideKeybrod(FeedBackActivity.this);
                FeedBackActivity.this.finish();
            }
        });
    }

    @Override
    protected void initViews() {
        titleTxt.setText("用户反馈");
    }

    @Override
    public void onStatusIconClick(int viewId) {

    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread, so
     * handleMessage and its notifyDataSetChanged run there whichever thread sends the message.
     */
    Handler handler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            replyAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Starts a sync of conversation and redraws the current list at once. Only callback b reacts,
     * stopping the swipe spinner and posting to handler so the list redraws again; callback a does
     * nothing. Called at startup, after each send and on every swipe refresh.
     */
    final void syncReplies() {
        conversation.a(new SyncListener() {
            @Override
            public void a(List<Reply> list){
            }

            @Override
            public void b(List<Reply> list){
                fbReplyRefresh.setRefreshing(false);
                handler.sendMessage(new Message());
            }
        });
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Every adapter method re-reads conversation.a() rather than caching it, so counts and
            // positions reflect its contents at the time of each call.
            return conversation.a().size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.a().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            // A reply whose n equals "dev_reply" gets type 1, and anything else, including a null
            // n, gets type 0. equals is called on the literal, so a null n never throws.
            if ("dev_reply".equals(conversation.a().get(position).n))
                return viewTypeDev;
            return viewTypeUser;
        }

        /**
         * portraitView is filled only for user rows and stays null in holders of dev rows, which
         * the null check in getView relies on.
         */
        class ViewHolder {
            XPImageView portraitView;
            TextView contentView;
            ImageView failedIcon;
            ProgressBar progressBar;
            TextView dateView;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Reply reply = conversation.a().get(position);
            ViewHolder holder;
            // Because getViewTypeCount separates the two layouts, a recycled convertView comes
            // from a row of the same type, so its holder matches the layout chosen here.
            if (convertView == null) {
                holder = new ViewHolder();
                if ("dev_reply".equals(reply.n)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.custom_fb_dev_reply, null);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.custom_fb_user_reply, null);
                    holder.portraitView = (XPImageView) convertView.findViewById(R.id.user_portrait);
                }
                holder.contentView = (TextView) convertView.findViewById(R.id.fb_reply_content);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.fb_reply_progressBar);
                holder.failedIcon = (ImageView) convertView.findViewById(R.id.fb_reply_state_failed);
                holder.dateView = (TextView) convertView.findViewById(R.id.fb_reply_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(holder.portraitView!=null){
                // The portrait is the signed-in user's headPortrait from MainApplication, loaded
                // at the view's layout width and height, and reloaded on each bind.
                new ShowImageTask(holder.portraitView, holder.portraitView.getLayoutParams().width, holder.portraitView.getLayoutParams().height, true).execute(MainApplication.getInstance().getUserBean().headPortrait);
            }
            holder.contentView.setText(reply.k);
            // Send state applies only to user rows. An r of "not_sent" shows the failed icon,
            // "sending" shows the progress bar, and any other value hides both. Dev rows leave
            // these views as inflated.
            if (!"dev_reply".equals(reply.n)) {
                if ("not_sent".equals(reply.r)) {
                    holder.failedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.failedIcon.setVisibility(View.GONE);
                }
                if ("sending".equals(reply.r)) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }

            }
            // A timestamp shows under a row only when a next row exists and its q exceeds this
            // row's q by more than 100000. Example: q values 0, 50000, 200000 show a date on row 1
            // only (200000-50000 = 150000), and the last row never shows one.
            if (position+1<conversation.a().size() && (conversation.a().get(position+1).q - reply.q) > 100000) {
                // Date reads q as milliseconds since the epoch, and the format uses the device's
                // default time zone.
                Date date = new java.util.Date(reply.q);
                SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                holder.dateView.setText(sdf.format(date));
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
