/*
 * Plain holder for a comment fragment's text, a user bean and an isUser flag; the flag is set
 * through the boolean overload setUser(boolean).
 */
package com.zalvovel.v2.beans;

public class CommentContentBean {
	
	private boolean isUser;
	private String str;
	private FeedV2UserInfoBean user;
	
	public String getStr() {
		return str;
	}
	public FeedV2UserInfoBean getUser() {
		return user;
	}
	
	public boolean isUser() {
		return isUser;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public void setUser(FeedV2UserInfoBean user) {
		this.user = user;
	}
	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}
	
	

}
