/*
 * Wraps a list of GroupHongbaoListInfo rows with a code and the summary values hbCount,
 * obtainedCount, totalmoney and obtainedMoney. The summaries are stored separately and never
 * computed from the list, so they can disagree with hbListInfo if only one side is updated.
 */
package com.obdelia.com.beans;

import java.util.List;

public class GroupHongbaoResult {
	private String code;
	/**
	 * Held by reference as any List implementation; it is null, not empty, until setHbListInfo is
	 * called, so code iterating it must check first.
	 */
	private List<GroupHongbaoListInfo> hbListInfo;
	private String hbCount;
	private String obtainedCount;
	private String totalmoney;
	private String obtainedMoney;
	public String getCode() {
		return code;
	}
	public String getHbCount() {
		return hbCount;
	}
	public List<GroupHongbaoListInfo> getHbListInfo() {
		return hbListInfo;
	}
	public String getObtainedCount() {
		return obtainedCount;
	}
	public String getObtainedMoney() {
		return obtainedMoney;
	}
	public String getTotalmoney() {
		return totalmoney;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setHbCount(String hbCount) {
		this.hbCount = hbCount;
	}
	public void setHbListInfo(List<GroupHongbaoListInfo> hbListInfo) {
		this.hbListInfo = hbListInfo;
	}
	public void setObtainedCount(String obtainedCount) {
		this.obtainedCount = obtainedCount;
	}
	public void setObtainedMoney(String obtainedMoney) {
		this.obtainedMoney = obtainedMoney;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	/**
	 * Omits code; hbListInfo is printed through the list's own toString, which for the standard
	 * list classes gives nested output such as [GroupHongbaoListInfo [nickname=...], ...].
	 */
	@Override
	public String toString() {
		return "GroupHongbaoResult [hbListInfo=" + hbListInfo + ", hbCount="
				+ hbCount + ", obtainedCount=" + obtainedCount + ", totalmoney="
				+ totalmoney + ", obtainedMoney=" + obtainedMoney + "]";
	}
	
	
}
