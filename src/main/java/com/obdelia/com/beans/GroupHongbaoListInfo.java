/*
 * Holds one row made of nickname, userid, userlogo, obtainmoney, time and a code, all Strings with
 * bare accessors. GroupHongbaoResult keeps a list of these rows in hbListInfo.
 */
package com.obdelia.com.beans;

public class GroupHongbaoListInfo {
	private String nickname;
	private String userid;
	private String userlogo;
	private String code;
	
	public String getCode() {
		return code;
	}
	/**
	 * Declared below getCode but still an ordinary instance field, since Java lets members appear
	 * in any order.
	 */
	private String obtainmoney;
	private String time;
	public String getNickname() {
		return nickname;
	}
	public String getObtainmoney() {
		return obtainmoney;
	}
	public String getTime() {
		return time;
	}
	public String getUserid() {
		return userid;
	}
	public String getUserlogo() {
		return userlogo;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setObtainmoney(String obtainmoney) {
		this.obtainmoney = obtainmoney;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}
	/**
	 * Leaves out code, so two rows that differ only in code print the same.
	 */
	@Override
	public String toString() {
		return "GroupHongbaoListInfo [nickname=" + nickname + ", userid="
				+ userid + ", userlogo=" + userlogo + ", obtainmoney="
				+ obtainmoney + ", time=" + time + "]";
	}
	
}
