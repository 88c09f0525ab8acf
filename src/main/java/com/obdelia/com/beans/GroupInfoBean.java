/*
 * Holds a code, articleid, author, userBookStatus, user_level_rank and a lastTextTime value, with
 * plain accessors and a toString for logging.
 */
package com.obdelia.com.beans;

public class GroupInfoBean {
	private String code;
	private String articleid;
	/**
	 * The only primitive field here: it starts at 0 instead of null, so reading it cannot tell an
	 * unset time from one explicitly set to 0.
	 */
	private long lastTextTime;
	private String userBookStatus;
	private String author;
	/**
	 * 书友分级
	 */
	private String user_level_rank;
	
	
	public String getUser_level_rank() {
		return user_level_rank;
	}
	public void setUser_level_rank(String user_level_rank) {
		this.user_level_rank = user_level_rank;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getArticleid() {
		return articleid;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
	public long getLastTextTime() {
		return lastTextTime;
	}
	public void setLastTextTime(long lastTextTime) {
		this.lastTextTime = lastTextTime;
	}
	public String getUserBookStatus() {
		return userBookStatus;
	}
	public void setUserBookStatus(String userBookStatus) {
		this.userBookStatus = userBookStatus;
	}
	/**
	 * Leaves out user_level_rank; lastTextTime prints as a plain number, for example
	 * lastTextTime=0 when it was never set.
	 */
	@Override
	public String toString() {
		return "GroupInfoBean [code=" + code + ", articleid=" + articleid
				+ ", lastTextTime=" + lastTextTime + ", userBookStatus="
				+ userBookStatus + ", author=" + author + "]";
	}
	
}
