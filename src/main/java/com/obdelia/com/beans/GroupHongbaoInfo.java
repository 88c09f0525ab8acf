/*
 * Gathers twelve String fields: sort, coinNum, msg, code, expired, bonusId, type, lastTime,
 * lastBonus, group_sendHB_logo, nickname and fromUser. Each has a bare getter and setter. Nothing
 * is parsed or checked, so status tests, amount arithmetic and time comparison all happen in the
 * caller.
 */
package com.obdelia.com.beans;

public class GroupHongbaoInfo {
	private String sort;
	/**
	 * Amount kept as text; for example, "5" must be parsed before it is added to a total, and
	 * parse failures surface in the caller.
	 */
	private String coinNum;
	private String msg;
	private String code;
	/**
	 * Stored as text with no parsing, so whatever form the producer used is kept as is, and
	 * callers must compare it in that same form.
	 */
	private String expired;
	private String bonusId;
	private String type;
	private String lastTime;
	private String lastBonus;
	private String group_sendHB_logo;
	private String nickname;
	private String fromUser;
	
	public String getBonusId() {
		return bonusId;
	}

	public String getCode() {
		return code;
	}

	public String getCoinNum() {
		return coinNum;
	}

	public String getExpired() {
		return expired;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getGroup_sendHB_logo() {
		return group_sendHB_logo;
	}

	public String getLastBonus() {
		return lastBonus;
	}

	public String getLastTime() {
		return lastTime;
	}

	public String getMsg() {
		return msg;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSort() {
		return sort;
	}

	public String getType() {
		return type;
	}

	public void setBonusId(String bonusId) {
		this.bonusId = bonusId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public void setGroup_sendHB_logo(String group_sendHB_logo) {
		this.group_sendHB_logo = group_sendHB_logo;
	}

	public void setLastBonus(String lastBonus) {
		this.lastBonus = lastBonus;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Prints only code, coinNum, msg, sort, expired and bonusId; type, lastTime, lastBonus,
	 * group_sendHB_logo, nickname and fromUser never appear, so log lines built from it will not
	 * show them.
	 */
	@Override
	public String toString() {
		return "GroupHongbaoInfo [code=" + code + ", coinNum=" + coinNum
				+ ", msg=" + msg + ", sort=" + sort + ", expired=" + expired
				+ ", bonusId=" + bonusId + "]";
	}
	
	
}
