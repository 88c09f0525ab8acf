// Stand-in for the chat SDK's EMGroup (com.easemob.chat): a chat group of the in-memory chat server with its members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    String groupName;
    final List<String> members = new ArrayList<String>();
    /** members who blocked the group's messages */
    final Set<String> blockedBy = new HashSet<String>();

    EMGroup(String groupId) {
        this.groupId = groupId;
        this.groupName = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMembers() {
        synchronized (EMGroupManager.getInstance()) {
            return new ArrayList<String>(members);
        }
    }
}
