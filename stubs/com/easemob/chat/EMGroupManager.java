// Stand-in for the chat SDK's EMGroupManager (com.easemob.chat): the groups of the in-memory chat server. The groups
// themselves are kept by the app's own server, so a group becomes known here when it is first named; its members are
// the ones that server lists for it (asked when a message is sent to the group; one it no longer lists is dropped)
// and whoever sends a message to it.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
    /** the logged-in user's groups */
    private final Map<String, EMGroup> loadedGroups = new HashMap<String, EMGroup>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    public synchronized void loadAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        loadedGroups.clear();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(user)) {
                loadedGroups.put(group.getGroupId(), group);
            }
        }
    }

    public synchronized EMGroup getGroup(String groupId) {
        return loadedGroups.get(groupId);
    }

    public synchronized void blockGroupMessage(String groupId) throws EaseMobException {
        obtain(groupId).blockedBy.add(loggedInUser());
    }

    public synchronized void unblockGroupMessage(String groupId) throws EaseMobException {
        obtain(groupId).blockedBy.remove(loggedInUser());
    }

    public synchronized void exitFromGroup(String groupId) throws EaseMobException {
        String user = loggedInUser();
        obtain(groupId).members.remove(user);
        loadedGroups.remove(groupId);
    }

    synchronized void unloadAllGroups() {
        loadedGroups.clear();
    }

    /**
     * Makes the sender and the members that the app's server lists members of the group (named groupName when given;
     * those it no longer lists are members no more) and returns the other members who take its messages.
     */
    synchronized List<String> receiversOf(String groupId, String sender, String groupName) {
        EMGroup group = obtain(groupId);
        List<String> members = serverMembers(groupId);
        if (!members.isEmpty()) {
            group.members.retainAll(members);
        }
        members.add(sender);
        for (String member : members) {
            if (!group.members.contains(member)) {
                group.members.add(member);
            }
        }
        if (sender.equals(EMChatManager.getInstance().getCurrentUser())) {
            loadedGroups.put(groupId, group);
        }
        if (!TextUtils.isEmpty(groupName)) {
            group.groupName = groupName;
        }
        List<String> receivers = new ArrayList<String>();
        for (String member : group.members) {
            if (!member.equals(sender) && !group.blockedBy.contains(member)) {
                receivers.add(member);
            }
        }
        return receivers;
    }

    /** The chat names of the group's members as the app's own server lists them; none when it cannot be asked. */
    private static List<String> serverMembers(String groupId) {
        List<String> names = new ArrayList<String>();
        try {
            JSONArray users = new JSONObject(ask("easemob-get_group_users?easemob_group_id=" + groupId)).getJSONArray("userList");
            for (int i = 0; i < users.length(); i++) {
                names.add(new JSONObject(ask("easemob-get_user_id?toUser=" + users.getJSONObject(i).getString("userid"))).getString("username"));
            }
        } catch (IOException e) {
            names.clear();
        } catch (JSONException e) {
            names.clear();
        }
        return names;
    }

    private static String ask(String path) throws IOException {
        URLConnection connection = new URL("http://app.novelapp.example/" + path).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(5000);
        InputStream in = connection.getInputStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    private EMGroup obtain(String groupId) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    private String loggedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
