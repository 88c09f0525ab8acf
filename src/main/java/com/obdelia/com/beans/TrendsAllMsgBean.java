/*
 * Holds one page of results: a status string, the current page number, the total page count and
 * the list of TrendsMsgBean items on that page.
 */
package com.obdelia.com.beans;

import java.util.ArrayList;

public class TrendsAllMsgBean {

	private String code;
	private int currentPage;
	private int totalPageCount;
	private ArrayList<TrendsMsgBean> trendsList;

	public String getCode() {
		return code;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public ArrayList<TrendsMsgBean> getTrendsList() {
		return trendsList;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	/**
	 * Stores the caller's list reference directly, and getTrendsList returns that same reference,
	 * so changes made through either are visible to both.
	 */
	public void setTrendsList(ArrayList<TrendsMsgBean> trendsList) {
		this.trendsList = trendsList;
	}

}
