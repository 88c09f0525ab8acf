/*
 * Groups a list of emoticon packages with a list of emoticon pages, both held by reference and
 * replaced wholesale through the setters; nothing here links one list to the other.
 */
package com.easemob.applib.model;

import java.util.ArrayList;

public class EmotionPackageCollection {
	private ArrayList<EmotionPackageBean> packages;
	private ArrayList<EmotionPageBean> pages;

	public ArrayList<EmotionPackageBean> getPackages() {
		return packages;
	}

	public ArrayList<EmotionPageBean> getPages() {
		return pages;
	}

	public void setPackages(ArrayList<EmotionPackageBean> packages) {
		this.packages = packages;
	}

	public void setPages(ArrayList<EmotionPageBean> pages) {
		this.pages = pages;
	}

	
}
