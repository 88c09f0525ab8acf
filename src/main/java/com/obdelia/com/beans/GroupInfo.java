/*
 * Combines a group's own data with data about a linked book and a list of active User objects in
 * one mutable bean. The group data is ids, name, logo, type, counts, description, tags and
 * joinType. The book data is articleid, bookname, author, descriptions and bookLogo. Nothing is
 * derived or checked: each value is whatever its setter last received, and unset fields stay null.
 * Counts such as userNum, groupSum and dynamicCount are text, and is_group_user is a String rather
 * than a boolean, so callers parse or compare them.
 */
package com.obdelia.com.beans;

import java.util.List;

public class GroupInfo {
	private String id;
	private String code;
	private String articleid;
	private String adminid;
	private String groupType;
	private String groupid;
	private String groupname;//"groupname" 
	private String groupLogo;
	private String groupSum;
	private String userNum;
	private String bookname;
	private String author;
	private String authorDescription;
	private String bookDescription;
	private String dynamicCount;
	/**
	 * Stored and returned by reference, so edits made to the list obtained from getActiveUser
	 * change this bean; it is null rather than empty until set.
	 */
	private List<User> activeUser;
	private String bookLogo;
	private String is_group_user;
	private String groupDescrition;
	public String getGroupDescrition() {
		return groupDescrition;
	}
	public void setGroupDescrition(String groupDescrition) {
		this.groupDescrition = groupDescrition;
	}
	/**
	 * getItemid comes before the itemid field it returns; Java resolves members regardless of
	 * order, so it behaves like the other getters.
	 */
	public String getItemid() {
		return itemid;
	}
	private String itemid;
	public String getId() {
		return id;
	}
	public String getCode() {
		return code;
	}
	public String getArticleid() {
		return articleid;
	}
	public String getAdminid() {
		return adminid;
	}
	public String getGroupType() {
		return groupType;
	}
	public String getGroupid() {
		return groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public String getGroupLogo() {
		return groupLogo;
	}
	public String getGroupSum() {
		return groupSum;
	}
	public String getUserNum() {
		return userNum;
	}
	public String getBookname() {
		return bookname;
	}
	public String getAuthor() {
		return author;
	}
	public String getAuthorDescription() {
		return authorDescription;
	}
	public String getBookDescription() {
		return bookDescription;
	}
	public String getDynamicCount() {
		return dynamicCount;
	}
	public List<User> getActiveUser() {
		return activeUser;
	}
	public String getBookLogo() {
		return bookLogo;
	}
	public String getIs_group_user() {
		return is_group_user;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}
	public void setGroupSum(String groupSum) {
		this.groupSum = groupSum;
	}
	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setAuthorDescription(String authorDescription) {
		this.authorDescription = authorDescription;
	}
	public void setBookDescription(String bookDescription) {
		this.bookDescription = bookDescription;
	}
	public void setDynamicCount(String dynamicCount) {
		this.dynamicCount = dynamicCount;
	}
	public void setActiveUser(List<User> activeUser) {
		this.activeUser = activeUser;
	}
	public void setBookLogo(String bookLogo) {
		this.bookLogo = bookLogo;
	}
	public void setIs_group_user(String is_group_user) {
		this.is_group_user = is_group_user;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	/**
	 * Kept and returned by reference like activeUser, so a caller changing its elements alters
	 * this bean; it is null until setTags runs, and its length is whatever the caller supplied.
	 */
	private  String[] tags;
	private String joinType;
	public String[] getTags() {
		return tags;
	}
	public String getJoinType() {
		return joinType;
	}
	public void setTags(String[] tags) {
		this.tags = tags;
	}
	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}
	
	
}
