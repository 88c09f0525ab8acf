/*
 * Holds one page of emoticons as a serializable bean: its list of items, its position among pages
 * and within its package, and a page type. EmotionAdapter renders each page as a grid whose column
 * count comes from pageType.
 */
package com.easemob.applib.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EmotionPageBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int index;
	private int packageIndex;
	private int pageCountInPackage;
	/**
	 * Values 1, 2 and 3 give 7, 3 and 4 grid columns in EmotionAdapter; other values leave the
	 * GridView's defaults.
	 */
	private int pageType;
	private int type;
	private ArrayList<EmotionBean> list;
	
	public int getIndex() {
		return index;
	}

	public ArrayList<EmotionBean> getList() {
		return list;
	}

	public int getPackageIndex() {
		return packageIndex;
	}
	
	public int getPageCountInPackage() {
		return pageCountInPackage;
	}
	
	public int getPageType() {
		return pageType;
	}
	
	public int getType() {
		return type;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setList(ArrayList<EmotionBean> list) {
		this.list = list;
	}

	public void setPackageIndex(int packageIndex) {
		this.packageIndex = packageIndex;
	}

	public void setPageCountInPackage(int pageCountInPackage) {
		this.pageCountInPackage = pageCountInPackage;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Writes the same field as setPageCountInPackage, so either setter has the same effect.
	 */
	public void setpageCountInPackage(int pageCountInPackage) {
		this.pageCountInPackage = pageCountInPackage;
	}
}
