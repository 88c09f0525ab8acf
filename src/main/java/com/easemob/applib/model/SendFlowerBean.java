/*
 * Carries sender and recipient user ids and nicknames, a dynamicId and a cionNum as plain strings;
 * each getter and setter touches one field with no validation.
 */
package com.easemob.applib.model;

public class SendFlowerBean {

	private String toUser;	
	private String fromUser;
	private String dynamicId;
	/**
	 * Kept as a String, so callers must parse it for any numeric use.
	 */
	private String cionNum;
	private String fromNickname;
	private String toNickname;
	
	public String getCionNum() {
		return cionNum;
	}
	public String getDynamicId() {
		return dynamicId;
	}
	public String getFromNickname() {
		return fromNickname;
	}
	public String getFromUser() {
		return fromUser;
	}
	
	public String getToNickname() {
		return toNickname;
	}
	public String getToUser() {
		return toUser;
	}
	public void setCionNum(String cionNum) {
		this.cionNum = cionNum;
	}
	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}
	public void setFromNickname(String fromNickname) {
		this.fromNickname = fromNickname;
	}
	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}
	
	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}
	public void setToUser(String toUser) {
		this.toUser = toUser;
	}
	
}
