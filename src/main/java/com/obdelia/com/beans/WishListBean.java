/*
 * Pairs a code string with a list of Wish objects; both start null until their setters run.
 */
package com.obdelia.com.beans;

import java.util.ArrayList;

public class WishListBean {
 private String code;
 private ArrayList<Wish> wishlist;
public String getCode() {
	return code;
}
public ArrayList<Wish> getWishlist() {
	return wishlist;
}
public void setCode(String code) {
	this.code = code;
}
public void setWishlist(ArrayList<Wish> wishlist) {
	this.wishlist = wishlist;
}
}
