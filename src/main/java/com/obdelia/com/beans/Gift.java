/*
 * Holds one gift as six String fields (id, name, logo reference, value, comment and wishComment),
 * each with a bare getter and setter and no checks.
 */
package com.obdelia.com.beans;

public class Gift {

	private String giftid;

	private String wishComment;

	private String giftLogo;

	private String giftName;

	private String comment;

	/**
	 * Value kept as text, so summing a list of gifts means parsing each one first; for example,
	 * "5" + "3" as Strings gives "53", not 8.
	 */
	private String giftValue;
	
	

	public String getComment() {
		return comment;
	}


	public String getGiftLogo() {
		return giftLogo;
	}


	public String getGiftName() {
		return giftName;
	}


	public String getGiftValue() {
		return giftValue;
	}


	public String getGiftid() {
		return giftid;
	}


	public String getWishComment() {
		return wishComment;
	}


	public void setComment(String comment) {
		this.comment = comment;
	}


	public void setGiftLogo(String giftLogo) {
		this.giftLogo = giftLogo;
	}


	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}


	public void setGiftValue(String giftValue) {
		this.giftValue = giftValue;
	}


	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}


	public void setWishComment(String wishComment) {
		this.wishComment = wishComment;
	}


	

}
