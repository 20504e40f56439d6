// Stand-in for the Gotye chat SDK (com.gotye.api), a chat service that is not on this machine:
// a small chat service inside the process. It keeps, for every user, the sessions (messages with
// each peer), unread counts, nicknames and blocked lists. sendMessage stores a message in the
// sessions of both users and answers onSendMessage; a message addressed to the logged-in user
// also reaches onReceiveMessage. A message to a user who has blocked its sender is not delivered
// and fails with code 805. Answers come on the main thread to every listener. Return codes:
// 0 done, 1 not logged in (or not initialised).
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the real Gotye SDK, which goes through its chat server, this stub keeps all users' state
 * in maps in this process, guarded by the instance lock. A send is finished before sendMessage
 * returns: its dbId, date and status are already set on the caller's message object. Listener
 * callbacks are only posted to the main thread afterwards, outside the lock.
 */
public class GotyeAPI {
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_LOGIN = 1;
    /** The receiver has blocked the sender. */
    public static final int CODE_BLOCKED = 805;

    private static final GotyeAPI INSTANCE = new GotyeAPI();

    private final List<GotyeDelegate> listeners = new CopyOnWriteArrayList<>();
    /** owner -> peer -> messages, oldest first. */
    private final Map<String, Map<String, List<GotyeMessage>>> sessions = new HashMap<>();
    /** owner -> peer -> unread count. */
    private final Map<String, Map<String, Integer>> unread = new HashMap<>();
    /** owner -> the users the owner has blocked. */
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final Map<String, String> nicknames = new HashMap<>();
    private final Set<String> activeSessions = new LinkedHashSet<>();
    private Context context;
    private String appKey;
    private GotyeUser loginUser;
    private long lastDbId;

    public static GotyeAPI getInstance() {
        return INSTANCE;
    }

    public synchronized int init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        return CODE_OK;
    }

    public synchronized int login(String name, String password) {
        if (context == null) {
            return CODE_NOT_LOGIN;
        }
        loginUser = user(name);
        activeSessions.clear();
        return CODE_OK;
    }

    public synchronized int logout() {
        loginUser = null;
        activeSessions.clear();
        return CODE_OK;
    }

    /** 1 when a user is logged in, else 0. */
    public synchronized int isOnline() {
        return loginUser != null ? 1 : 0;
    }

    public synchronized GotyeUser getLoginUser() {
        return loginUser != null ? user(loginUser.name) : null;
    }

    public void addListener(GotyeDelegate listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GotyeDelegate listener) {
        listeners.remove(listener);
    }

    public int sendMessage(final GotyeMessage message) {
        final int code;
        boolean toLoginUser;
        synchronized (this) {
            if (message.sender == null && loginUser != null) {
                message.sender = user(loginUser.name);
            }
            if (message.sender == null || message.receiver == null) {
                return CODE_NOT_LOGIN;
            }
            String from = message.sender.name;
            String to = message.receiver.name;
            if (message.dbId == 0) {
                message.dbId = ++lastDbId;
            }
            message.date = System.currentTimeMillis() / 1000;
            // The sender's session keeps the message either way, so a failed one can be resent.
            store(from, to, message);
            if (blockedBy(to).contains(from)) {
                message.status = GotyeMessageStatus.GotyeMessageStatusSendingFailed;
                code = CODE_BLOCKED;
                toLoginUser = false;
            } else {
                message.status = GotyeMessageStatus.GotyeMessageStatusSent;
                code = CODE_OK;
                if (!from.equals(to)) {
                    store(to, from, message);
                }
                toLoginUser = loginUser != null && loginUser.name.equals(to);
                if (!(toLoginUser && activeSessions.contains(from))) {
                    Map<String, Integer> counts = map(unread, to);
                    Integer n = counts.get(from);
                    counts.put(from, n == null ? 1 : n + 1);
                }
            }
        }
        final boolean deliver = toLoginUser;
        post(new Runnable() {
            @Override
            public void run() {
                for (GotyeDelegate listener : listeners) {
                    listener.onSendMessage(code, message);
                }
                if (deliver) {
                    for (GotyeDelegate listener : listeners) {
                        listener.onReceiveMessage(message);
                    }
                }
            }
        });
        return code;
    }

    /** The logged-in user's sessions, the latest message first. */
    public synchronized List<GotyeChatTarget> getSessionList() {
        List<GotyeChatTarget> list = new ArrayList<>();
        if (loginUser == null) {
            return list;
        }
        final Map<String, List<GotyeMessage>> mine = map(sessions, loginUser.name);
        List<String> peers = new ArrayList<>(mine.keySet());
        Collections.sort(peers, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(lastDate(mine.get(b)), lastDate(mine.get(a)));
            }
        });
        for (String peer : peers) {
            list.add(user(peer));
        }
        return list;
    }

    public synchronized List<GotyeMessage> getMessageList(GotyeChatTarget target, boolean more) {
        List<GotyeMessage> list = session(target);
        return list != null ? new ArrayList<>(list) : new ArrayList<GotyeMessage>();
    }

    public synchronized GotyeMessage getLastMessage(GotyeChatTarget target) {
        List<GotyeMessage> list = session(target);
        return list != null && !list.isEmpty() ? list.get(list.size() - 1) : null;
    }

    public synchronized int getUnreadMessageCount(GotyeChatTarget target) {
        if (loginUser == null || target == null) {
            return 0;
        }
        Integer n = map(unread, loginUser.name).get(target.name);
        return n != null ? n : 0;
    }

    public synchronized int getTotalUnreadMessageCount() {
        int total = 0;
        if (loginUser != null) {
            for (Integer n : map(unread, loginUser.name).values()) {
                total += n;
            }
        }
        return total;
    }

    public synchronized int markMessagesAsRead(GotyeChatTarget target, boolean all) {
        if (loginUser == null || target == null) {
            return CODE_NOT_LOGIN;
        }
        map(unread, loginUser.name).remove(target.name);
        return CODE_OK;
    }

    /** While a session is active (on screen), its incoming messages count as read. */
    public synchronized int activeSession(GotyeChatTarget target) {
        if (loginUser == null || target == null) {
            return CODE_NOT_LOGIN;
        }
        activeSessions.add(target.name);
        map(unread, loginUser.name).remove(target.name);
        return CODE_OK;
    }

    public synchronized int deactiveSession(GotyeChatTarget target) {
        if (target != null) {
            activeSessions.remove(target.name);
        }
        return CODE_OK;
    }

    public synchronized int deleteSession(GotyeChatTarget target, boolean alsoRemoveMessages) {
        if (loginUser == null || target == null) {
            return CODE_NOT_LOGIN;
        }
        map(sessions, loginUser.name).remove(target.name);
        map(unread, loginUser.name).remove(target.name);
        return CODE_OK;
    }

    /** Messages reach the logged-in user at once in this process, so none wait offline. */
    public synchronized int beginReceiveOfflineMessage() {
        return loginUser != null ? CODE_OK : CODE_NOT_LOGIN;
    }

    /** The media of a message here is its local file; the answer says whether it is there. */
    public int downloadMediaInMessage(final GotyeMessage message) {
        String path = message.getMedia().getPath();
        final int code = path != null && path.length() > 0 && new File(path).exists() ? CODE_OK : 2;
        post(new Runnable() {
            @Override
            public void run() {
                for (GotyeDelegate listener : listeners) {
                    listener.onDownloadMediaInMessage(code, message);
                }
            }
        });
        return CODE_OK;
    }

    public GotyeUser getUserDetail(GotyeChatTarget target, boolean forceRequest) {
        if (target == null) {
            return null;
        }
        final GotyeUser detail;
        synchronized (this) {
            detail = user(target.name);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (GotyeDelegate listener : listeners) {
                    listener.onGetUserDetail(CODE_OK, detail);
                }
            }
        });
        return detail;
    }

    /** Stores the user's nickname (the icon is not kept). */
    public synchronized int reqModifyUserInfo(GotyeUser user, String iconPath) {
        if (loginUser == null || user == null) {
            return CODE_NOT_LOGIN;
        }
        nicknames.put(user.name, user.nickname);
        return CODE_OK;
    }

    public int reqAddBlocked(GotyeUser user) {
        final GotyeUser result;
        synchronized (this) {
            if (loginUser == null || user == null) {
                return CODE_NOT_LOGIN;
            }
            blockedBy(loginUser.name).add(user.name);
            result = user(user.name);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (GotyeDelegate listener : listeners) {
                    listener.onAddBlocked(CODE_OK, result);
                }
            }
        });
        return CODE_OK;
    }

    public synchronized int reqRemoveBlocked(GotyeUser user) {
        if (loginUser == null || user == null) {
            return CODE_NOT_LOGIN;
        }
        blockedBy(loginUser.name).remove(user.name);
        return CODE_OK;
    }

    public int reqBlockedList() {
        final List<GotyeUser> list = new ArrayList<>();
        synchronized (this) {
            if (loginUser == null) {
                return CODE_NOT_LOGIN;
            }
            for (String name : blockedBy(loginUser.name)) {
                list.add(user(name));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (GotyeDelegate listener : listeners) {
                    listener.onGetBlockedList(CODE_OK, list);
                }
            }
        });
        return CODE_OK;
    }

    /** A fresh user object with what the service knows of the user. */
    private GotyeUser user(String name) {
        GotyeUser user = new GotyeUser(name);
        user.nickname = nicknames.get(name);
        user.blocked = loginUser != null && blockedBy(loginUser.name).contains(name);
        return user;
    }

    private List<GotyeMessage> session(GotyeChatTarget target) {
        if (loginUser == null || target == null) {
            return null;
        }
        return map(sessions, loginUser.name).get(target.name);
    }

    private void store(String owner, String peer, GotyeMessage message) {
        Map<String, List<GotyeMessage>> mine = map(sessions, owner);
        List<GotyeMessage> list = mine.get(peer);
        if (list == null) {
            list = new ArrayList<>();
            mine.put(peer, list);
        }
        // A resent message is moved to the end rather than stored twice.
        list.remove(message);
        list.add(message);
    }

    private Set<String> blockedBy(String owner) {
        Set<String> set = blocked.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            blocked.put(owner, set);
        }
        return set;
    }

    private static <V> Map<String, V> map(Map<String, Map<String, V>> maps, String owner) {
        Map<String, V> map = maps.get(owner);
        if (map == null) {
            map = new HashMap<>();
            maps.put(owner, map);
        }
        return map;
    }

    private static long lastDate(List<GotyeMessage> list) {
        return list == null || list.isEmpty() ? 0 : list.get(list.size() - 1).date;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
