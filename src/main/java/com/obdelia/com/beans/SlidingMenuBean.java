/*
 * Holds one record of six strings and an int in plain mutable fields that are filled through
 * setters and read through getters, with no validation or derived values.
 */
package com.obdelia.com.beans;

public class SlidingMenuBean {
	
	private String iconurl;
	private String name;
	private String dianquan;
	private String shuquan;
	private String pageUrl;
	private String loadapkurl;
	/**
	 * Primitive int, so it reads 0 until setType is called, while the String fields start as null.
	 */
	private int type;
	public SlidingMenuBean() {
		super();
	}
	
	public String getDianquan() {
		return dianquan;
	}
	public String getIconurl() {
		return iconurl;
	}
	public String getLoadapkurl() {
		return loadapkurl;
	}
	public String getName() {
		return name;
	}
	public String getPageUrl() {
		return pageUrl;
	}
	public String getShuquan() {
		return shuquan;
	}
	public int getType() {
		return type;
	}
	public void setDianquan(String dianquan) {
		this.dianquan = dianquan;
	}
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	public void setLoadapkurl(String loadapkurl) {
		this.loadapkurl = loadapkurl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	public void setShuquan(String shuquan) {
		this.shuquan = shuquan;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Builds its text from five fields only, so loadapkurl and type never appear in the output.
	 */
	@Override
	public String toString() {
		return "SlidingMenuBean [iconurl=" + iconurl + ", name=" + name
				+ ", dianquan=" + dianquan + ", shuquan=" + shuquan
				+ ", pageUrl=" + pageUrl + "]";
	}

}
