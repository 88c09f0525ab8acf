/*
 * Holds a book's name, a URL string and an articleid, all Strings, with plain accessors and no
 * check that the three agree.
 */
package com.obdelia.com.beans;

public class RecommendBook {
	private String bookname;
	private String bookurl;
	private String articleid;
	public String getArticleid() {
		return articleid;
	}
	public String getBookname() {
		return bookname;
	}
	public String getBookurl() {
		return bookurl;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public void setBookurl(String bookurl) {
		this.bookurl = bookurl;
	}
	/**
	 * Unset fields print as null, as in "RecommendBook [bookname=null, bookurl=null,
	 * articleid=null]".
	 */
	@Override
	public String toString() {
		return "RecommendBook [bookname=" + bookname + ", bookurl=" + bookurl
				+ ", articleid=" + articleid + "]";
	}
	
	

}
