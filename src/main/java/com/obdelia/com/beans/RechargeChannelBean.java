/*
 * Holds seven independent String values named alipay, sms, czk, cm, cu, ct and yhk, set and read
 * through plain accessors with no checks between them.
 */
package com.obdelia.com.beans;

public class RechargeChannelBean {
	private String alipay;
	private String sms;
	private String czk;
	private String cm;
	private String cu;
	private String ct;
	private String yhk;
	public String getAlipay() {
		return alipay;
	}
	public String getCm() {
		return cm;
	}
	public String getCt() {
		return ct;
	}
	public String getCu() {
		return cu;
	}
	public String getCzk() {
		return czk;
	}
	public String getSms() {
		return sms;
	}
	public String getYhk() {
		return yhk;
	}
	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}
	public void setCm(String cm) {
		this.cm = cm;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public void setCu(String cu) {
		this.cu = cu;
	}
	public void setCzk(String czk) {
		this.czk = czk;
	}
	public void setSms(String sms) {
		this.sms = sms;
	}
	public void setYhk(String yhk) {
		this.yhk = yhk;
	}
	/**
	 * Prints the fields in declaration order, which differs from the alphabetical accessor order,
	 * and unset values show as null.
	 */
	@Override
	public String toString() {
		return "RechargeChannelBean [alipay=" + alipay + ", sms=" + sms
				+ ", czk=" + czk + ", cm=" + cm + ", cu=" + cu + ", ct=" + ct
				+ ", yhk=" + yhk + "]";
	}
	
	

}
