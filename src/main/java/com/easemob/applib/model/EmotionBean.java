/*
 * Holds one emoticon's data as a plain serializable bean: its identity and grouping (group, id,
 * packageName), display data (name, thumbnailUrl, url), cached local file paths and download
 * state. Each getter and setter reads or writes one field with no checks, so nulls and any int
 * values are stored as given. In EmotionPageAdapter, a non-empty id marks an item offered for
 * download, while an empty id marks a usable emoticon drawn from a drawable name or from its PNG
 * path.
 */
package com.easemob.applib.model;

import java.io.Serializable;

public class EmotionBean implements Serializable{
	
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String group;
	private String id;
	private String packageName;
	private String thumbnailUrl;
	/**
	 * Set while a download is in progress; EmotionPageAdapter shows a different label and ignores
	 * download taps while it is true.
	 */
	private boolean isLoading;
	private int loadingProgress;
	/**
	 * EmotionPageAdapter treats type 1 as a built-in emoticon whose name is a drawable resource
	 * name; other values load from localPathPng or url.
	 */
	private int type;
	private String name;
	private String url;
	/**
	 * Checked on disk by EmotionPageAdapter before it falls back to url when drawing the item.
	 */
	private String localPathPng;
	private String localPathGif;
	private String limit;
	
	public String getGroup() {
		return group;
	}
	public String getId() {
		return id;
	}
	public String getLimit() {
		return limit;
	}
	public int getLoadingProgress() {
		return loadingProgress;
	}
	public String getLocalPathGif() {
		return localPathGif;
	}
	public String getLocalPathPng() {
		return localPathPng;
	}
	public String getName() {
		return name;
	}
	public String getPackageName() {
		return packageName;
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
	public boolean isLoading() {
		return isLoading;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	public void setLoadingProgress(int loadingProgress) {
		this.loadingProgress = loadingProgress;
	}
	public void setLocalPathGif(String localPathGif) {
		this.localPathGif = localPathGif;
	}
	public void setLocalPathPng(String localPathPng) {
		this.localPathPng = localPathPng;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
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
		// Lists every instance field in declaration order, for logging.
		return "EmotionBean [group=" + group + ", id=" + id + ", packageName="
				+ packageName + ", thumbnailUrl=" + thumbnailUrl
				+ ", isLoading=" + isLoading + ", loadingProgress="
				+ loadingProgress + ", type=" + type + ", name=" + name
				+ ", url=" + url + ", localPathPng=" + localPathPng
				+ ", localPathGif=" + localPathGif + ", limit=" + limit + "]";
	}
		
}
