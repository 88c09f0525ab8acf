/*
 * Holds five String values named two, six, ten, sixteen and twenty, set and read through plain
 * accessors.
 */
package com.obdelia.com.beans;

public class RechargeNumBean {
	private String two;
	private String six;
	private String ten;
	private String sixteen;
	private String twenty;
	public String getSix() {
		return six;
	}
	public String getSixteen() {
		return sixteen;
	}
	public String getTen() {
		return ten;
	}
	public String getTwenty() {
		return twenty;
	}
	public String getTwo() {
		return two;
	}
	public void setSix(String six) {
		this.six = six;
	}
	public void setSixteen(String sixteen) {
		this.sixteen = sixteen;
	}
	public void setTen(String ten) {
		this.ten = ten;
	}
	public void setTwenty(String twenty) {
		this.twenty = twenty;
	}
	public void setTwo(String two) {
		this.two = two;
	}
	/**
	 * Prints in declaration order, which runs two, six, ten, sixteen, twenty, while the accessors
	 * are alphabetical. Unset values show as null.
	 */
	@Override
	public String toString() {
		return "RechargeNumBean [two=" + two + ", six=" + six + ", ten=" + ten
				+ ", sixteen=" + sixteen + ", twenty=" + twenty + "]";
	}
	

}
