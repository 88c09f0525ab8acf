/*
 * Holds one record of ten String fields, each written and read through a matching setter and
 * getter, with no validation, conversion or derived values.
 */
package com.obdelia.com.beans;

/**
 * No constructor is declared, so the default one leaves every field null until its setter runs;
 * equals and hashCode are not overridden, so two beans holding the same values still compare
 * unequal.
 */
public class SuperStarBean {

	private String groupId;
	private String groupname;
	private String info;
	/**
	 * A String rather than a boolean; nothing here interprets its value, so callers decide which
	 * text counts as set.
	 */
	private String is_attention;
	private String logo;
	private String nickname;
	/**
	 * Kept as text, so sorting on this value compares strings, putting "10" before "9" unless a
	 * caller parses it first.
	 */
	private String ranking;
	private String type;
	private String url;
	private String userid;
	public String getGroupId() {
		return groupId;
	}
	public String getGroupname() {
		return groupname;
	}
	public String getInfo() {
		return info;
	}
	public String getIs_attention() {
		return is_attention;
	}
	public String getLogo() {
		return logo;
	}
	public String getNickname() {
		return nickname;
	}
	public String getRanking() {
		return ranking;
	}
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getUserid() {
		return userid;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
}
