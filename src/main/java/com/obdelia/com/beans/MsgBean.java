/*
 * Carries one outgoing message record: its text, a target number, and send limits and flags, all
 * as Strings except net_server. It can be built empty and filled with setters, or filled in one
 * step by the full constructor, and neither path checks or converts any value.
 */
package com.obdelia.com.beans;

public class MsgBean {
	private String content;
	private String to_number;
	private String is_verity;
	private String sp_type;
	/**
	 * The day and month limits are kept as text, so comparing them with a count needs parsing
	 * first.
	 */
	private String day_max_send_number;
	private String month_max_send_number;
	private String is_precise;
	private int net_server;


	
	/**
	 * Leaves every String null and net_server at 0 until setters run.
	 */
	public MsgBean() {
		super();
	}

	/**
	 * Assigns the arguments in their declared order, and seven of the eight are Strings, so
	 * swapping two of them still compiles and silently stores values in the wrong fields.
	 */
	public MsgBean(String content, String to_number, String is_verity,
			String sp_type, String day_max_send_number,
			String month_max_send_number, String is_precise, int net_server) {
		super();
		this.content = content;
		this.to_number = to_number;
		this.is_verity = is_verity;
		this.sp_type = sp_type;
		this.day_max_send_number = day_max_send_number;
		this.month_max_send_number = month_max_send_number;
		this.is_precise = is_precise;
		this.net_server = net_server;
	}

	public String getContent() {
		return content;
	}

	public String getDay_max_send_number() {
		return day_max_send_number;
	}

	public String getIs_precise() {
		return is_precise;
	}

	public String getIs_verity() {
		return is_verity;
	}

	public String getMonth_max_send_number() {
		return month_max_send_number;
	}

	public int getNet_server() {
		return net_server;
	}

	public String getSp_type() {
		return sp_type;
	}

	public String getTo_number() {
		return to_number;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDay_max_send_number(String day_max_send_number) {
		this.day_max_send_number = day_max_send_number;
	}

	public void setIs_precise(String is_precise) {
		this.is_precise = is_precise;
	}

	public void setIs_verity(String is_verity) {
		this.is_verity = is_verity;
	}

	public void setMonth_max_send_number(String month_max_send_number) {
		this.month_max_send_number = month_max_send_number;
	}

	public void setNet_server(int net_server) {
		this.net_server = net_server;
	}

	public void setSp_type(String sp_type) {
		this.sp_type = sp_type;
	}

	public void setTo_number(String to_number) {
		this.to_number = to_number;
	}

	@Override
	public String toString() {
		return "MsgBean [content=" + content + ", to_number=" + to_number
				+ ", is_verity=" + is_verity + ", sp_type=" + sp_type
				+ ", day_max_send_number=" + day_max_send_number
				+ ", month_max_send_number=" + month_max_send_number
				+ ", is_precise=" + is_precise + ", net_server=" + net_server
				+ "]";
	}
	

}
