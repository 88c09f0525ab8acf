/*
 * Holds five strings about one emoticon, a directory name, an image and three names, with a plain
 * getter and setter for each and no checks or defaults.
 */
package com.easemob.applib.model;

public class Smile {
	
	private String smilie_directory_name;
	private String smilie_image;
	private String smilie_move_name;
	private String smilie_name;
	/**
	 * The only field absent from SmileInMessage, which otherwise has the same four fields and
	 * accessors.
	 */
	private String smilie_quiet_name;

	public String getSmilie_directory_name() {
		return smilie_directory_name;
	}

	public String getSmilie_image() {
		return smilie_image;
	}

	public String getSmilie_move_name() {
		return smilie_move_name;
	}

	public String getSmilie_name() {
		return smilie_name;
	}

	public String getSmilie_quiet_name() {
		return smilie_quiet_name;
	}


	public void setSmilie_directory_name(String smilie_directory_name) {
		this.smilie_directory_name = smilie_directory_name;
	}

	public void setSmilie_image(String smilie_image) {
		this.smilie_image = smilie_image;
	}

	public void setSmilie_move_name(String smilie_move_name) {
		this.smilie_move_name = smilie_move_name;
	}

	public void setSmilie_name(String smilie_name) {
		this.smilie_name = smilie_name;
	}

	public void setSmilie_quiet_name(String smilie_quiet_name) {
		this.smilie_quiet_name = smilie_quiet_name;
	}

}
