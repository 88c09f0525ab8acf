/*
 * Mutable holder for one wish entry with ten string fields, each behind a plain getter and setter
 * with no checks, so any field stays null until set. A wish keeps book fields (id, name, author,
 * URL) and gift fields (id, name, URL) side by side, plus a type and a description.
 */
package com.obdelia.com.beans;

public class Wish {
	/**
	 * Identifier of the wish itself, kept apart from the book and gift identifiers below.
	 */
	private String wishid;
	private String type;
	private String bookid;
	private String description;
	private String bookname;
	private String author;
	private String giftname;
	private String bookUrl;
	private String giftUrl;
	private String giftid;
	public String getAuthor() {
		return author;
	}
	public String getBookUrl() {
		return bookUrl;
	}
	public String getBookid() {
		return bookid;
	}
	public String getBookname() {
		return bookname;
	}
	public String getDescription() {
		return description;
	}
	public String getGiftUrl() {
		return giftUrl;
	}
	public String getGiftid() {
		return giftid;
	}
	public String getGiftname() {
		return giftname;
	}
	public String getType() {
		return type;
	}
	public String getWishid() {
		return wishid;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}
	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}
	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setWishid(String wishid) {
		this.wishid = wishid;
	}
	@Override
	public String toString() {
		// Lists all ten fields in declaration order; an unset field prints as null, because string
		// concatenation turns a null reference into that text.
		return "Wish [wishid=" + wishid + ", type=" + type + ", bookid="
				+ bookid + ", description=" + description + ", bookname="
				+ bookname + ", author=" + author + ", giftname=" + giftname
				+ ", bookUrl=" + bookUrl + ", giftUrl=" + giftUrl + ", giftid="
				+ giftid + "]";
	}
	
}
