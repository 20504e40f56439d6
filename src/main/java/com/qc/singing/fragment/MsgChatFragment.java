/*
 * Lists the user's chat sessions in a refreshable list backed by the Gotye chat SDK and a local
 * session table. A non-refresh loadData runs AnsyTry. In the background it copies each Gotye
 * session into ChatUserTable, with its last-message digest, unread count, time and the peer's
 * cached name and avatar, and then reads the stored sessions back. On the UI thread it fills
 * dataList and asks UserUtil to fetch peers missing from the local user store, reloading once that
 * returns. While the fragment is resumed, an EventBus subscriber and a Gotye message listener both
 * trigger the same reload.
 */
package com.qc.singing.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.facebook.imagepipeline.request.ImageRequest;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.calderia.xplibrary.utils.UiUtil;
import com.qc.singing.MainApplication;
import com.qc.singing.R;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.bean.PhotosBean;
import com.qc.singing.bean.UserBean;
import com.qc.singing.db.ChatUserDBHelper;
import com.qc.singing.db.ChatUserTable;
import com.qc.singing.db.UserDBHelper;
import com.qc.singing.fragment.base.SwRefreshListFragment;
import com.qc.singing.module.ChatMessage;
import com.qc.singing.module.ChatSession;
import com.qc.singing.utils.ActivityUtil;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.DateUtils;
import com.qc.singing.utils.Gotye;
import com.qc.singing.utils.ImageAnalyticalUtils;
import com.qc.singing.utils.ImageShow;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;
import com.qc.singing.utils.UserUtil;
import com.qc.singing.view.AlertItem;
import com.qc.singing.view.CircleAngleBgView;
import com.qc.singing.view.QCImageView;
import com.qc.singing.view.recycler.AdapterItem;
import com.qc.singing.view.recycler.LayoutManagerUtil;
import com.qc.singing.view.recycler.SimpleItem;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MsgChatFragment extends SwRefreshListFragment<ChatSession> {
    private static final String TAG = MsgChatFragment.class.getSimpleName();
    public static final String EVENT_TAG = "MsgChatFragment_TAG";


    /**
     * Avatar edge in pixels. initViews sets it before the first load because loadSessions uses it
     * to size the head-portrait request.
     */
    int avatarSizePx;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerUtil.create(getActivity());
    }


    @Override
    public void initViews() {
        avatarSizePx = UiUtil.dpToPx(getActivity(), 50.0F);
        loadData(false);
    }

    @Override
    public String getTitle() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both listeners are added here and removed in onPause, so events and incoming messages
        // reload the list only while the fragment is in the foreground.
        EventBus.getDefault().register(this);
        ChatUtil.setNowChat(getActivity(), "");
        Gotye.getApi().addListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        Gotye.getApi().removeListener(listener);

        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = EVENT_TAG)
    public void refreshData(boolean notice) {
        if (listView != null)
            loadData(false);
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Nothing is loaded until the application holds a user bean.
        if (MainApplication.getInstance().getUserBean() == null)
            return;
        super.loadData(pullToRefresh);
        // A plain load pulls offline messages and rebuilds the list from Gotye in the background;
        // pull-to-refresh only stops the spinner and fetches nothing.
        if (!pullToRefresh) {
            UiShowUtil.getInstance().showLoading(getActivity(), true);
            Gotye.getApi().beginReceiveOfflineMessage();
            new AnsyTry().execute();
        } else
            refreshView.setRefreshing(false);

        // Passes 0 to MainActivity's chat unread indicator whenever this list loads or refreshes.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showChatUnread(0);
    }

    @Override
    public void onStatusClick(int statusResId) {
        loadData(false);
    }

    @Override
    protected AdapterItem<ChatSession> createItem(Object key) {
        // The key is ignored, so every row uses the same item type.
        return new MsgChatItem();
    }

    class AnsyTry extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadSessions();
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((List<ChatSession>) o);
        }

        /**
         * Runs on the UI thread. The activity check covers a task that finishes after the screen
         * has closed. New sessions are appended to dataList, and the ids of peers not found in the
         * local user store are collected so that UserUtil can fetch them.
         */
        protected void onResult(List<ChatSession> sessions) {
            super.onPostExecute(sessions);
            if (getActivity() == null || getActivity().isFinishing())
                return;
            List<String> checkUids = new ArrayList<String>();
            if (sessions != null && sessions.size() > 0) {
                dataList.addAll(sessions);
                for (ChatSession s : sessions) {
                    if (!s.isHaveDB)
                        checkUids.add(s.id);
                }
            }
            onDataLoaded(sessions);
            // Status 1 is passed when the list is empty and 0 otherwise.
            showStatus(dataList.size() <= 0 ? 1 : 0);

            // fetch the users that are not cached locally, then reload
            UserUtil.checkUsers(MsgChatFragment.this, checkUids,
                    new UserUtil.onCheckUsersAction() {
                        @Override
                        public void onUsersChecked(List<UserBean> users) {
                            // Reloads so that the fetched users' names and avatars replace the
                            // Gotye fallbacks.
                            loadData(false);
                        }
                    });
        }

        /**
         * Runs off the UI thread. Without a live activity or a Gotye API it skips the sync and
         * returns whatever the table already holds. Otherwise each non-null Gotye session is
         * written through ChatUserTable before the same read, so the result always comes from the
         * table.
         */
        protected List<ChatSession> loadSessions(String... params) {
            GotyeAPI api = Gotye.getApi();
            if (getActivity() == null || getActivity().isFinishing() || api == null)
                return ChatUserDBHelper.loadSessions(66);
            List<GotyeChatTarget> sessions = api.getSessionList();
            if (sessions != null) {
                ChatUserTable chatUserTable = new ChatUserTable();
                chatUserTable.openWritable();
                for (GotyeChatTarget s : sessions) {
                    // Targets are skipped once the activity is gone, so a closed screen stops
                    // converting sessions but still reaches the table close.
                    if (s == null || getActivity() == null || getActivity().isFinishing())
                        continue;
                    ChatSession chatSession = new ChatSession();

                    GotyeMessage gotyeMessage = api.getLastMessage(s);
                    ChatMessage message = ChatUtil.toChatMessage(gotyeMessage);
                    UserBean chatUser = UserDBHelper.loadUser(s.getName());
                    chatSession.id = s.getName();

                    chatSession.unReadCount = api.getUnreadMessageCount(s);

                    chatSession.lastMsgContent = ChatUtil.getMessageDigest(message);
                    // When the session has no last message, the time falls back to the current
                    // time divided by 1000, i.e. in seconds.
                    chatSession.DBtime = (gotyeMessage != null ? gotyeMessage.getDate() : (System
                            .currentTimeMillis() / 1000));
                    chatSession.lastMsgDate = DateUtils.getInstance().formatTimeAgo(
                            chatSession.DBtime);

                    // A peer found in the local user store supplies the nickname and avatar. If no
                    // photo bean can be built from its portrait, the name and icon fall back to
                    // the Gotye target and iconKey stays unset.
                    if (chatUser != null) {
                        chatSession.isHaveDB = true;
                        chatSession.name = chatUser.nickname;

                        PhotosBean photos = ImageAnalyticalUtils.buildPhotosBean(
                                chatUser.headPortrait, avatarSizePx, avatarSizePx, true);
                        if (photos != null) {
                            chatSession.iconKey = photos.cacheKey;
                            chatSession.icon = photos.photo;
                        } else {
                            chatSession.name = ChatUtil.getTargetName(s);
                            chatSession.icon = ChatUtil.getTargetIcon(s);
                        }
                    } else {
                        // An uncached peer uses the Gotye target's name and icon, with the icon
                        // also used as the cache key, and isHaveDB false marks it for fetching in
                        // onResult.
                        chatSession.isHaveDB = false;
                        chatSession.name = ChatUtil.getTargetName(s);
                        chatSession.icon = ChatUtil.getTargetIcon(s);
                        chatSession.iconKey = chatSession.icon;
                    }

                    chatUserTable.saveSession(chatSession, true);
                }
                chatUserTable.close();
            }

            return ChatUserDBHelper.loadSessions(66);
        }
    }


    class MsgChatItem extends SimpleItem<ChatSession> {

        @Bind(R.id.item_msg_chat_head)
        QCImageView itemMsgChatHead;
        @Bind(R.id.item_msg_chat_date)
        TextView itemMsgChatDate;
        @Bind(R.id.item_msg_chat_name)
        TextView itemMsgChatName;
        @Bind(R.id.item_msg_chat_content)
        TextView itemMsgChatContent;
        @Bind(R.id.item_msg_chat_unread)
        CircleAngleBgView itemMsgChatUnread;
        /**
         * Row index from the last bind, which the click handlers use to find the session in
         * dataList.
         */
        int position;

        @Override
        public int getLayoutId() {
            return R.layout.item_msg_chat;
        }

        @Override
        public void bindData(ChatSession chatSession, int position) {
            this.position = position;
            // Reads the row from dataList by position rather than using the session passed in.
            ChatSession bean = dataList.get(position);
            itemMsgChatName.setText(bean.name);
            itemMsgChatDate.setText(bean.lastMsgDate);
            itemMsgChatContent.setText(bean.lastMsgContent);
            itemMsgChatUnread.setText(String.format("%d", bean.unReadCount));
            // The badge is hidden for zero or negative counts, e.g. 3 shows "3" and 0 hides it.
            itemMsgChatUnread.setVisibility(bean.unReadCount <= 0 ? View.GONE :
                    View.VISIBLE);

            ImageShow.loadImageWithType(itemMsgChatHead, bean.icon, bean.iconKey, ImageRequest
                    .ImageType.SMALL);
        }

        @OnClick(R.id.msg_chat_root)
        void onClick() {
            // The position and id are checked again because dataList can change between binding
            // and the click.
            if (dataList == null || position < 0 || position >= dataList.size() ||
                	!StringUtils.isNotEmpty(dataList.get(position).id))
                return;
            ActivityUtil.openChat(getActivity(), dataList.get(position).id, new GotyeUser(dataList.get(position).id));
        }

        @OnLongClick(R.id.msg_chat_root)
        boolean onLongClick() {
            // The guard still returns true, so a long press on a rejected row is consumed as well.
            if (dataList == null || position < 0 || position >= dataList.size() ||
                	!StringUtils.isNotEmpty(dataList.get(position).id))
            	return true;
            final String chatId = dataList.get(position).id;
            new AlertItem.Builder(getActivity()).setItems(new String[]{"删除", "取消"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is the delete entry: the Gotye conversation is removed and
                            // the list is rebuilt. The other entry just closes the dialog.
                            if (which == 0) {
                                Gotye.deleteChatTarget(new GotyeUser(chatId));
                                loadData(false);
                            }
                        }
                    }).show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    private GotyeDelegate listener = new GotyeDelegate() {
        @Override
        public void onReceiveMessage(GotyeMessage message) {
            // Any received message triggers a full reload, which refreshes the unread counts and
            // the last-message text.
            super.onReceiveMessage(message);
            if (listView != null)
                loadData(false);
        }
    };
}
