/*
 * Carries one user's identifier, name and two separate image fields as strings, set and read
 * without checks; FeedV2GroupUpgradeVBean keeps lists of these.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;

public class FeedV2UserInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * logo and userLogo are independent fields, so setting one leaves the other null.
	 */
	private String logo;
	private String userLogo;
	private String userName;
	private String userid;
	public String getLogo() {
		return logo;
	}
	public String getUserLogo() {
		return userLogo;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserid() {
		return userid;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}

}
