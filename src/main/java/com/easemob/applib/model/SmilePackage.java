/*
 * Describes one emoticon package by id, name, image, url and package name, all kept as strings
 * stored by plain setters with no checks.
 */
package com.easemob.applib.model;

public class SmilePackage {
	private String id;
	private String smilie_name;
	private String smilie_image;
	private String smilie_url;
	private String smilie_package_name;
	
	public String getId() {
		return id;
	}
	public String getSmilie_image() {
		return smilie_image;
	}
	public String getSmilie_name() {
		return smilie_name;
	}
	public String getSmilie_package_name() {
		return smilie_package_name;
	}
	public String getSmilie_url() {
		return smilie_url;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSmilie_image(String smilie_image) {
		this.smilie_image = smilie_image;
	}
	public void setSmilie_name(String smilie_name) {
		this.smilie_name = smilie_name;
	}
	public void setSmilie_package_name(String smilie_package_name) {
		this.smilie_package_name = smilie_package_name;
	}
	public void setSmilie_url(String smilie_url) {
		this.smilie_url = smilie_url;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order, for logging.
		return "SmilePackage [id=" + id + ", smilie_name=" + smilie_name
				+ ", smilie_image=" + smilie_image + ", smilie_url="
				+ smilie_url + ", smilie_package_name=" + smilie_package_name
				+ "]";
	}
	
	

}
