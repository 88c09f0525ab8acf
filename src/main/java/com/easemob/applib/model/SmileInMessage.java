/*
 * Holds four strings about one emoticon with a plain getter and setter for each; its fields match
 * the first four of Smile without smilie_quiet_name, and neither class converts to the other.
 */
package com.easemob.applib.model;

public class SmileInMessage {
	
	private String smilie_directory_name;
	private String smilie_image;
	private String smilie_move_name;
	private String smilie_name;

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

}
