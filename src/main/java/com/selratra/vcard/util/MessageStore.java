/*
 * Stores messages and their read flags in preferences as Gson JSON, under a key suffixed with the
 * logged-in username or guest, so each account keeps its own list. Every public method loads the
 * whole list and works on it in memory. When it changes anything, it writes the whole list back. A
 * second per-user list holds ids marked read locally: markTypeRead adds to it, getUnreportedIds
 * reads it and markReported removes the ids the server confirmed. Server messages keep their ids,
 * while local notices get negative ids below the smallest one stored.
 */
package com.selratra.vcard.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.message.MessageEntity;
import com.selratra.vcard.utils.JsonUtils;
import com.selratra.vcard.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地消息存储：按用户（未登录为 guest）保存从服务器取到的消息及已读状态；本地已读但尚未通知服务器的
 * 消息 id 另存一份，由 /user/markMessages 上报
 */
public class MessageStore {

    private static final String KEY_MESSAGES = "messages_";
    private static final String KEY_UNREPORTED = "unreportedMessages_";

    /**
     * The suffix is read on every call, so logging in or out between two calls switches to another
     * user's lists.
     */
    private static String user() {
        return VCardAppcation.isLogin() ? VCardAppcation.getUsername() : "guest";
    }

    private static List<MessageEntity> load(Context context) {
        List<MessageEntity> list = JsonUtils.fromJson(PrefsUtils.getString(context, KEY_MESSAGES + user(), null),
                new TypeToken<List<MessageEntity>>() {
                });
        // No stored value gives an empty mutable list, so callers can add to the result.
        return list == null ? new ArrayList<MessageEntity>() : list;
    }

    private static void save(Context context, List<MessageEntity> list) {
        PrefsUtils.putString(context, KEY_MESSAGES + user(), JsonUtils.toJson(list));
    }

    private static List<Integer> loadUnreported(Context context) {
        List<Integer> ids = JsonUtils.fromJson(PrefsUtils.getString(context, KEY_UNREPORTED + user(), null),
                new TypeToken<List<Integer>>() {
                });
        return ids == null ? new ArrayList<Integer>() : ids;
    }

    /**
     * Returns 0 when nothing is stored; local notices have negative ids, so they never raise the
     * result.
     */
    public static int getLatestId(Context context) {
        int latest = 0;
        for (MessageEntity m : load(context)) {
            latest = Math.max(latest, m.getId());
        }
        return latest;
    }

    /**
     * 保存新取到的消息，已有的 id 不重复保存
     */
    public static void saveMessages(Context context, List<MessageEntity> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<MessageEntity> list = load(context);
        for (MessageEntity m : messages) {
            // The search runs over the list as it grows, so an id repeated within one batch is
            // also kept once, and an already stored entry keeps its read flag.
            if (find(list, m.getId()) == null) {
                list.add(m);
            }
        }
        save(context, list);
    }

    private static MessageEntity find(List<MessageEntity> list, int id) {
        for (MessageEntity m : list) {
            if (m.getId() == id) {
                return m;
            }
        }
        return null;
    }

    public static boolean hasUnread(Context context) {
        // -1 counts unread messages of every type.
        return getUnreadCount(context, -1) > 0;
    }

    /**
     * 某类（msgType 为 -1 时为全部）未读消息数
     */
    public static int getUnreadCount(Context context, int msgType) {
        int count = 0;
        for (MessageEntity m : load(context)) {
            if (!m.isRead() && (msgType == -1 || m.getMsgType() == msgType)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 每类消息最新的一条，按类型排列
     */
    public static List<MessageEntity> getPreviewMessages(Context context) {
        Map<Integer, MessageEntity> newest = new LinkedHashMap<Integer, MessageEntity>();
        for (MessageEntity m : load(context)) {
            MessageEntity old = newest.get(m.getMsgType());
            // A positive result means m is newer than the one kept so far for its type.
            if (old == null || compareRecency(m, old) > 0) {
                newest.put(m.getMsgType(), m);
            }
        }
        List<MessageEntity> previews = new ArrayList<MessageEntity>(newest.values());
        Collections.sort(previews, new Comparator<MessageEntity>() {
            @Override
            public int compare(MessageEntity a, MessageEntity b) {
                // Ascending type number; types 3, 1, 2 come out as 1, 2, 3.
                return a.getMsgType() - b.getMsgType();
            }
        });
        return previews;
    }

    /**
     * 某类消息，新的在前
     */
    public static List<MessageEntity> getMessagesByType(Context context, int msgType) {
        List<MessageEntity> result = new ArrayList<MessageEntity>();
        for (MessageEntity m : load(context)) {
            if (m.getMsgType() == msgType) {
                result.add(m);
            }
        }
        Collections.sort(result, new Comparator<MessageEntity>() {
            @Override
            public int compare(MessageEntity a, MessageEntity b) {
                // The arguments are swapped so the newest message comes first.
                return compareRecency(b, a);
            }
        });
        return result;
    }

    /**
     * 本地通知 id 为递减的负数，越小越新；正数 id 越大越新
     */
    private static int compareRecency(MessageEntity a, MessageEntity b) {
        // Two local ids -3 and -1 give -1 - (-3) = 2, so -3 counts as newer. Otherwise plain id
        // order applies: 10 against 7 gives 3, and -1 against 7 gives -8, so any server message
        // ranks newer than a local notice.
        if (a.getId() < 0 && b.getId() < 0) {
            return b.getId() - a.getId();
        }
        return a.getId() - b.getId();
    }

    public static void markTypeRead(Context context, int msgType) {
        List<MessageEntity> list = load(context);
        List<Integer> unreported = loadUnreported(context);
        for (MessageEntity m : list) {
            if (m.getMsgType() == msgType && !m.isRead()) {
                m.setRead(true);
                // Only messages that were still unread are recorded, so marking the same type
                // twice adds no id again.
                unreported.add(m.getId());
            }
        }
        save(context, list);
        // The unreported list is written under the same user suffix that loadUnreported reads.
        PrefsUtils.putString(context, KEY_UNREPORTED + user(), JsonUtils.toJson(unreported));
    }

    /**
     * 本地已读、尚未上报服务器的消息 id
     */
    public static List<Integer> getUnreportedIds(Context context) {
        return loadUnreported(context);
    }

    /**
     * 服务器已确认已读的消息 id（逗号分隔），不再上报
     */
    public static void markReported(Context context, String messageList) {
        List<Integer> unreported = loadUnreported(context);
        // An empty messageList splits into one empty piece, and Integer.valueOf throws on it.
        // remove(Object) drops only the first matching id.
        for (String id : messageList.split(",")) {
            unreported.remove(Integer.valueOf(id));
        }
        PrefsUtils.putString(context, KEY_UNREPORTED + user(), JsonUtils.toJson(unreported));
    }

    /**
     * 本地生成的通知（如优惠券即将过期），id 取负数，不与服务器的消息相混
     */
    public static void addLocalMessage(Context context, int msgType, String title, String content, String couponIds) {
        List<MessageEntity> list = load(context);
        // Starting at 0 and taking the minimum means the first notice gets -1; with ids 12, -1 and
        // -2 stored, the next notice gets -3.
        int id = 0;
        for (MessageEntity m : list) {
            id = Math.min(id, m.getId());
        }
        // The time is formatted in the device's default time zone.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        list.add(new MessageEntity(id - 1, msgType, title, content, time, couponIds));
        save(context, list);
    }

    public static void deleteMessage(int msgId) {
        Context context = VCardAppcation.getContext();
        List<MessageEntity> list = load(context);
        // For an unknown id, find returns null and remove(null) leaves the list unchanged; the
        // list is still saved.
        list.remove(find(list, msgId));
        save(context, list);
    }
}
