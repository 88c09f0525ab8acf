/*
 * Pairs a group id with a page index and a config string as a plain bean; each accessor reads or
 * writes one field without checks.
 */
package com.easemob.applib.model;

public class GroupEmotionConfig {
	private int pageIndex;
	private String groupId;
	private String config;

	public String getConfig() {
		return config;
	}

	public String getGroupId() {
		return groupId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
