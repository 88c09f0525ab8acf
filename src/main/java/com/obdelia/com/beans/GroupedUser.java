/*
 * Pairs a User with two int values, groupName and groupCount; both start at 0, so a zero read back
 * may simply mean unset, while user stays null until set.
 */
package com.obdelia.com.beans;

public class GroupedUser {

	private int groupName;//分组名
	
	private int groupCount;//该组用户人数
	
	private User user;

	public int getGroupCount() {
		return groupCount;
	}

	public int getGroupName() {
		return groupName;
	}

	public User getUser() {
		return user;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public void setGroupName(int groupName) {
		this.groupName = groupName;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
