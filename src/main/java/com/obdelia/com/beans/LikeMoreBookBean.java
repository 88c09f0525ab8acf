/*
 * Holds one book entry as eight String properties that are filled through setters and read back
 * through getters, with no validation or conversion between them. Counts and flags such as
 * totalviews, is_vip and finishflag stay as raw text, so callers must parse them before comparing
 * or adding.
 */
package com.obdelia.com.beans;

public class LikeMoreBookBean {
	private String aid;
	private String title;
	private String imagefnameUrl;
	private String totalviews;
	private String sort;
	private String is_vip;
	private String finishflag;
	private String author;
	public String getAid() {
		return aid;
	}
	public String getAuthor() {
		return author;
	}
	public String getFinishflag() {
		return finishflag;
	}
	public String getImagefnameUrl() {
		return imagefnameUrl;
	}
	public String getIs_vip() {
		return is_vip;
	}
	public String getSort() {
		return sort;
	}
	public String getTitle() {
		return title;
	}
	public String getTotalviews() {
		return totalviews;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setFinishflag(String finishflag) {
		this.finishflag = finishflag;
	}
	public void setImagefnameUrl(String imagefnameUrl) {
		this.imagefnameUrl = imagefnameUrl;
	}
	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTotalviews(String totalviews) {
		this.totalviews = totalviews;
	}
	/**
	 * Prints the fields in the order they are declared, not in the alphabetical getter order, and
	 * a freshly built bean prints every value as null.
	 */
	@Override
	public String toString() {
		return "LikeMoreBookBean [aid=" + aid + ", title=" + title
				+ ", imagefnameUrl=" + imagefnameUrl + ", totalviews="
				+ totalviews + ", sort=" + sort + ", is_vip=" + is_vip
				+ ", finishflag=" + finishflag + ", author=" + author + "]";
	}
	
	
	

}
