/*
 * Pairs a code with a list of Gift objects; the list is stored and returned as the same ArrayList
 * reference and stays null until set.
 */
package com.obdelia.com.beans;

import java.util.ArrayList;

public class GiftList {
	
	private String code;
	
	private ArrayList<Gift> giftList;

	public String getCode() {
		return code;
	}

	public ArrayList<Gift> getGiftList() {
		return giftList;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setGiftList(ArrayList<Gift> giftList) {
		this.giftList = giftList;
	}
}
