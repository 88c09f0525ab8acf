/*
 * Event name strings for the login type and a settings-screen click.
 */
package com.obdelia.com.common;

public class ConstantEvents {
	public static final String LOGIN_TYPE = "login_type";
	public static final String SETTING_APP_CLICK_EVENT = "setting_app_click";
}
