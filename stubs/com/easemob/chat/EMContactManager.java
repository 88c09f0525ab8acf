// Stand-in for the chat SDK's EMContactManager (com.easemob.chat): each user's blacklist on the in-memory chat server.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    /** per user: blacklisted user -> whether the user's own messages to them are stopped too */
    private final Map<String, Map<String, Boolean>> blackLists = new HashMap<String, Map<String, Boolean>>();

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        blackListOf(loggedInUser()).put(username, both);
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        blackListOf(loggedInUser()).remove(username);
    }

    /** Whether a message from sender to receiver is refused by either one's blacklist. */
    synchronized boolean refuses(String receiver, String sender) {
        return blackListOf(receiver).containsKey(sender) || Boolean.TRUE.equals(blackListOf(sender).get(receiver));
    }

    private Map<String, Boolean> blackListOf(String user) {
        Map<String, Boolean> blackList = blackLists.get(user);
        if (blackList == null) {
            blackList = new HashMap<String, Boolean>();
            blackLists.put(user, blackList);
        }
        return blackList;
    }

    private String loggedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
