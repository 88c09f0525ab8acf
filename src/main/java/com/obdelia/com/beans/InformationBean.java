/*
 * Holds nine String fields (userid, appid, logo, nickname, sex, usermark, count, message and
 * toUser). Each is set and read through a plain accessor with no validation, so any of them may be
 * null or empty.
 */
package com.obdelia.com.beans;

public class InformationBean {
	
	
	private String userid;
	private String appid;
	private String logo;	// 头像
	private String nickname;// 昵称 
	/**
	 * Numeric in meaning but stored as a String, so parse it before comparing; as text "10" sorts
	 * before "9", because '1' is less than '9'.
	 */
	private String count;	// 数量
	private String sex;		// 性别
	private String message;
	private String usermark;	//用户标识
	private String toUser;
	
	public String getAppid() {
		return appid;
	}
	public String getCount() {
		return count;
	}
	public String getLogo() {
		return logo;
	}
	public String getMessage() {
		return message;
	}
	public String getNickname() {
		return nickname;
	}
	public String getSex() {
		return sex;
	}
	public String getToUser() {
		return toUser;
	}
	public String getUserid() {
		return userid;
	}
	public String getUsermark() {
		return usermark;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setToUser(String toUser) {
		this.toUser = toUser;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUsermark(String usermark) {
		this.usermark = usermark;
	}
}
