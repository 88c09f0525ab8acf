/*
 * Describes one emoticon package as a plain bean: its identity and display data, its content as
 * pages and as nested bean lists, and a selection flag. Setters store the lists they are given by
 * reference, with no copying or validation, so callers share them. EmotionItemsAdapter reads
 * packageType to pick a fixed icon for types 1 and 2 or otherwise loads thumbnailUrl, and it flips
 * isSelected so that one package is highlighted.
 */
package com.easemob.applib.model;

import java.util.ArrayList;

public class EmotionPackageBean {
	
	private String packageName;
	private String thumbnailUrl;
	private String url;
	private String id;
	private String name;
	private ArrayList<EmotionPageBean> pages;
	private ArrayList<ArrayList<EmotionBean>> beans;
	/**
	 * Written by EmotionItemsAdapter.setSelected, which clears it on every package before setting
	 * it on one.
	 */
	private boolean isSelected;
	private int packageType;
	private int type;
	
	public ArrayList<ArrayList<EmotionBean>> getBeans() {
		return beans;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPackageName() {
		return packageName;
	}
	public int getPackageType() {
		return packageType;
	}
	public ArrayList<EmotionPageBean> getPages() {
		return pages;
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	public int getType() {
		return type;
	}
	
	public String getUrl() {
		return url;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setBeans(ArrayList<ArrayList<EmotionBean>> beans) {
		this.beans = beans;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}
	public void setPages(ArrayList<EmotionPageBean> pages) {
		this.pages = pages;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String toString() {
		// Prints pages and beans through their own toString, so the text grows with the package's
		// content.
		return "EmotionPackageBean [id=" + id + ", packageType=" + packageType
				+ ", type=" + type + ", isSelected=" + isSelected + ", name="
				+ name + ", packageName=" + packageName + ", url=" + url
				+ ", thumbnailUrl=" + thumbnailUrl + ", pages=" + pages
				+ ", beans=" + beans + "]";
	}
	
	
	

}
