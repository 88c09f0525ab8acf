/*
 * Holds a notice record of three String fields, code, title and articleid, with no logic beyond
 * get, set and toString.
 */
package com.obdelia.com.beans;

public class NoticeBean {
	private String code;
	private String title;
	private String articleid;
	public String getArticleid() {
		return articleid;
	}
	public String getCode() {
		return code;
	}
	public String getTitle() {
		return title;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Unset fields print as null, as in "NoticeBean [code=null, title=null, articleid=null]".
	 */
	@Override
	public String toString() {
		return "NoticeBean [code=" + code + ", title=" + title + ", articleid="
				+ articleid + "]";
	}
	
	
	

}
