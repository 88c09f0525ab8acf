// Stand-in for the chat SDK's EMConversation (com.easemob.chat): the messages a user exchanged with one user or group.
// All messages are stored; the newest ones are loaded (getAllMessages), older ones come back through loadMoreMsgFromDB.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    /** every message of this conversation, oldest first */
    private final List<EMMessage> stored = new ArrayList<EMMessage>();
    /** the loaded tail of stored */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return messages;
    }

    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void markAllMessagesAsRead() {
        unreadMsgCount = 0;
    }

    /**
     * Adds a message. A received one counts as unread; a new outgoing one is sent to its receivers.
     */
    public void addMessage(EMMessage message) {
        synchronized (this) {
            stored.add(message);
            messages.add(message);
            if (message.direct == EMMessage.Direct.RECEIVE) {
                unreadMsgCount++;
            }
        }
        if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) {
            EMChatManager.getInstance().send(message);
        }
    }

    public synchronized void removeMessage(String msgId) {
        stored.remove(find(stored, msgId));
        messages.remove(find(messages, msgId));
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (older than the loaded ones when startMsgId is null)
     * in front of the loaded messages and returns them.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = stored.size() - messages.size();
        EMMessage start = startMsgId == null ? null : find(stored, startMsgId);
        if (start != null) {
            end = Math.min(end, stored.indexOf(start));
        }
        List<EMMessage> more = new ArrayList<EMMessage>(stored.subList(Math.max(0, end - pageSize), Math.max(0, end)));
        messages.addAll(0, more);
        return more;
    }

    /** Keeps only the newest count stored messages loaded. */
    synchronized void loadLatest(int count) {
        messages.clear();
        messages.addAll(stored.subList(Math.max(0, stored.size() - count), stored.size()));
    }

    synchronized void unload() {
        messages.clear();
        unreadMsgCount = 0;
    }

    synchronized void clear() {
        stored.clear();
        unload();
    }

    synchronized void replace(EMMessage message) {
        EMMessage old = find(stored, message.getMsgId());
        if (old != null) {
            stored.set(stored.indexOf(old), message);
        }
        old = find(messages, message.getMsgId());
        if (old != null) {
            messages.set(messages.indexOf(old), message);
        }
    }

    private static EMMessage find(List<EMMessage> list, String msgId) {
        for (EMMessage message : list) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }
}
