/*
 * Holds the nine String properties of one book listing, filled by setters and read by getters with
 * no checks. Numeric-looking values such as totalwords and totalview remain text, so sorting or
 * summing them needs parsing by the caller.
 */
package com.obdelia.com.beans;

public class OtherBook {
	/**
	 * Declared first, so it leads the toString output even though its accessors come last in
	 * alphabetical order.
	 */
	private String totalwords;
	private String aid;
	private String author;
	private String title;
	private String description;
	private String imagefileurl;
	private String finishflag;
	private String isvip;
	private String totalview;
	public String getAid() {
		return aid;
	}
	public String getAuthor() {
		return author;
	}
	public String getDescription() {
		return description;
	}
	public String getFinishflag() {
		return finishflag;
	}
	public String getImagefileurl() {
		return imagefileurl;
	}
	public String getIsvip() {
		return isvip;
	}
	public String getTitle() {
		return title;
	}
	public String getTotalview() {
		return totalview;
	}
	public String getTotalwords() {
		return totalwords;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFinishflag(String finishflag) {
		this.finishflag = finishflag;
	}
	public void setImagefileurl(String imagefileurl) {
		this.imagefileurl = imagefileurl;
	}
	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTotalview(String totalview) {
		this.totalview = totalview;
	}
	public void setTotalwords(String totalwords) {
		this.totalwords = totalwords;
	}
	/**
	 * Concatenates description in full, so the output grows with that text, and unset fields
	 * appear as null.
	 */
	@Override
	public String toString() {
		return "OtherBook [totalwords=" + totalwords + ", aid=" + aid
				+ ", author=" + author + ", title=" + title + ", description="
				+ description + ", imagefileurl=" + imagefileurl
				+ ", finishflag=" + finishflag + ", isvip=" + isvip
				+ ", totalview=" + totalview + "]";
	}
	
	
	

}
