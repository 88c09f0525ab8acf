/*
 * Holds applyUser and applyUserLogo, two Strings that are null until their setters run; there is
 * no other logic.
 */
package com.obdelia.com.beans;

public class GroupActivitiesApplyUserBean {
	private String applyUserLogo;
	private String applyUser;

	public String getApplyUser() {
		return applyUser;
	}

	public String getApplyUserLogo() {
		return applyUserLogo;
	}

	public void setApplyUser(String applyUser) {
		this.applyUser = applyUser;
	}

	public void setApplyUserLogo(String applyUserLogo) {
		this.applyUserLogo = applyUserLogo;
	}
}
