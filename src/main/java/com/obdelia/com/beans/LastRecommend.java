/*
 * Combines one user's basic values (nickname, sex, userid, logo) with one group's values (groupid,
 * groupLogo, groupname, numberUser, groupSum) and an ArrayList of RecommendBook entries. There is
 * no logic beyond accessors and toString, and each value stays null until its setter is called.
 */
package com.obdelia.com.beans;

import java.util.ArrayList;

public class LastRecommend {

	private String nickname;
	
	private String sex;
	
	private String userid;
	
	private String logo;
	
	/**
	 * Kept and returned as the same ArrayList reference, so items added through getRbList show up
	 * in this object; it is null until setRbList is called.
	 */
	private ArrayList<RecommendBook> rbList;
	
	private String groupid;

	private String groupLogo;//组logo

	private String groupname;//组名

	/**
	 * numberUser and groupSum are Strings, so convert them before any arithmetic; "3" + "4" as
	 * text gives "34", not 7.
	 */
	private String numberUser;//总用户数

	private String groupSum;//组总数
	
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

	public String getLogo() {
		return logo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNumberUser() {
		return numberUser;
	}

	public ArrayList<RecommendBook> getRbList() {
		return rbList;
	}

	public String getSex() {
		return sex;
	}

	public String getUserid() {
		return userid;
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

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNumberUser(String numberUser) {
		this.numberUser = numberUser;
	}

	public void setRbList(ArrayList<RecommendBook> rbList) {
		this.rbList = rbList;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Prints every field; rbList is expanded through the list's own toString, so each
	 * RecommendBook appears in whatever form that class defines.
	 */
	@Override
	public String toString() {
		return "LastRecommend [nickname=" + nickname + ", sex=" + sex
				+ ", userid=" + userid + ", logo=" + logo + ", rbList="
				+ rbList + ", groupid=" + groupid + ", groupLogo=" + groupLogo
				+ ", groupname=" + groupname + ", numberUser=" + numberUser
				+ ", groupSum=" + groupSum + "]";
	}
	
	
}
