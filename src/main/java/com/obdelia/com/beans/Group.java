/*
 * Describes a group by code, id, name, description, logo reference, userCount and groupSum, as a
 * serializable mutable bean. Values come in through setters and go out through getters or
 * toString, and counts such as userCount stay as text.
 */
package com.obdelia.com.beans;

import java.io.Serializable;

public class Group implements Serializable{

	/**
	 * Pinned to 1 so that adding fields later keeps previously serialized Group data readable
	 * instead of failing on a version mismatch.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String groupid;//"groupid"
	private String groupname;//"groupname" 
    private String description;//"description" 
	private String groupLogo;
	private String userCount;
	private String groupSum;
	public String getCode() {
		return code;
	}
	public String getDescription() {
		return description;
	}
	public String getGroupLogo() {
		return groupLogo;
	}
	public String getGroupSum() {
		return groupSum;
	}
	public String getGroupid() {
		return groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public String getUserCount() {
		return userCount;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}
	public void setGroupSum(String groupSum) {
		this.groupSum = groupSum;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}
	/**
	 * Lists all seven fields in declaration order and prints null for unset ones, for example
	 * "Group [code=null, groupid=7, ...]".
	 */
	@Override
	public String toString() {
		return "Group [code=" + code + ", groupid=" + groupid + ", groupname="
				+ groupname + ", description=" + description + ", groupLogo="
				+ groupLogo + ", userCount=" + userCount + ", groupSum="
				+ groupSum + "]";
	}
	
	
}
