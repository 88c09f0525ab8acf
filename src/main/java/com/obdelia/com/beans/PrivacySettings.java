/*
 * Holds two privacy setting values and a code, all Strings, with plain accessors and no check on
 * what values they take.
 */
package com.obdelia.com.beans;

public class PrivacySettings {
	private String private_chat_set;
	private String person_data_set;
	private String code;

	public String getCode() {
		return code;
	}

	public String getPerson_data_set() {
		return person_data_set;
	}

	public String getPrivate_chat_set() {
		return private_chat_set;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPerson_data_set(String person_data_set) {
		this.person_data_set = person_data_set;
	}

	public void setPrivate_chat_set(String private_chat_set) {
		this.private_chat_set = private_chat_set;
	}

	/**
	 * Unset values print as null, as in "PrivacySettings [private_chat_set=null,
	 * person_data_set=null, code=null]".
	 */
	@Override
	public String toString() {
		return "PrivacySettings [private_chat_set=" + private_chat_set
				+ ", person_data_set=" + person_data_set + ", code=" + code
				+ "]";
	}

}
