// Stand-in for the chat SDK's EMChatManager (com.easemob.chat). Together with EMGroupManager and EMContactManager it is a
// small in-memory chat server: accounts and logins, each user's conversations, and the sending of messages into the
// conversations of the sender and of the receivers.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
    private static final int ERROR_EMPTY_ACCOUNT = 101;
    private static final int ERROR_WRONG_PASSWORD = 102;
    /** how many of its newest messages each conversation has loaded after loadAllConversations */
    private static final int LOADED_MESSAGES = 20;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser = new HashMap<String, Hashtable<String, EMConversation>>();
    private String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Signs in. The first login of a name creates the account with that password; later logins must give the same one.
     */
    public void login(String username, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                code = ERROR_EMPTY_ACCOUNT;
                error = "username or password is empty";
            } else if (passwords.containsKey(username) && !passwords.get(username).equals(password)) {
                code = ERROR_WRONG_PASSWORD;
                error = "wrong password";
            } else {
                passwords.put(username, password);
                currentUser = username;
            }
        }
        if (error != null) {
            callback.onError(code, error);
        } else {
            callback.onSuccess();
        }
    }

    public void logout() {
        synchronized (this) {
            currentUser = null;
        }
        EMGroupManager.getInstance().unloadAllGroups();
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void loadAllConversations() {
        for (EMConversation conversation : conversationsOf(currentUser).values()) {
            conversation.loadLatest(LOADED_MESSAGES);
        }
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return conversationsOf(currentUser);
    }

    public EMConversation getConversation(String username) {
        return getConversationByType(username, EMConversation.EMConversationType.Chat);
    }

    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversationOf(currentUser, username, type);
    }

    /**
     * Removes the conversation with its messages, or with deleteMessages false only unloads its messages so that it
     * leaves the list while its messages stay stored.
     */
    public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        Hashtable<String, EMConversation> conversations = conversationsOf(currentUser);
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            return false;
        }
        if (deleteMessages) {
            conversations.remove(username);
        } else {
            conversation.unload();
        }
        return true;
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversationsOf(currentUser).get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /**
     * Stores the changed message (e.g. a new attribute) in place of the one with its id.
     */
    public synchronized void updateMessageBody(EMMessage message) {
        EMConversation conversation = conversationsOf(currentUser).get(message.getUserName());
        if (conversation != null) {
            conversation.replace(message);
        }
    }

    /**
     * Delivers a new outgoing message: a copy goes into the conversation of the receiver, or of each group member who has
     * not blocked the group; a receiver who blacklisted the sender makes it fail.
     */
    void send(EMMessage message) {
        String from = message.getFrom();
        String to = message.getTo();
        if (from == null || to == null) {
            message.status = EMMessage.Status.FAIL;
            return;
        }
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            if (EMContactManager.getInstance().refuses(to, from)) {
                message.status = EMMessage.Status.FAIL;
                return;
            }
            receiverConversation(to, from, EMConversation.EMConversationType.Chat).addMessage(message.copyForReceiver());
        } else {
            EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
            for (String member : EMGroupManager.getInstance().receiversOf(to, from, message.getStringAttribute("toNickname", null))) {
                receiverConversation(member, to, type).addMessage(message.copyForReceiver());
            }
        }
        message.status = EMMessage.Status.SUCCESS;
    }

    private synchronized EMConversation receiverConversation(String owner, String username, EMConversation.EMConversationType type) {
        return conversationOf(owner, username, type);
    }

    private EMConversation conversationOf(String owner, String username, EMConversation.EMConversationType type) {
        Hashtable<String, EMConversation> conversations = conversationsOf(owner);
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, type);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    private Hashtable<String, EMConversation> conversationsOf(String owner) {
        Hashtable<String, EMConversation> conversations = conversationsByUser.get(owner);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            conversationsByUser.put(owner, conversations);
        }
        return conversations;
    }
}
