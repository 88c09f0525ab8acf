/*
 * Groups one int type with a set of optional feed beans, each reached through its own getter and
 * setter, so a single object can carry whichever kind of feed entry was filled in. Nothing here
 * links type to the bean fields: any number of them may be set or left null, and type defaults to
 * 0 until setType is called. Readers must therefore pick a bean by type, or by testing for null,
 * themselves.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;

public class FeedV2Info implements Serializable {
	/**
	 * With the fixed version number, serialized copies still load if fields change, and added bean
	 * fields read back as null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Plain int with no range check here, so a stored 0 cannot be told apart from one that was
	 * never set.
	 */
	private int type;
	private FeedV2BookCommentBean BookCommentBean;//书评相关
	private FeedV2BookUpdateBean BookUpdateBean;//追更相关
	private FeedV2FeedGroupActivitiesBean FeedGroupActivitiesBean;//小组相关
	private FeedV2FeedOfficalBean FeedOfficalBean;//官方相关
	private FeedV2FeedPersonalBean FeedPersonalBean;//个人相关
	private FeedV2GroupCreateBean GroupCreateBean;
	private FeedV2GroupMaxRedpacketBean GroupMaxRedpacketBean;
	private FeedV2GroupMaxRewardBean GroupMaxRewardBean;
	private FeedV2GroupMaxSendflowerBean GroupMaxSendflowerBean;
	private FeedV2GroupRecommand GroupRecommand;
	private FeedV2GroupUpgradeAdminBean GroupUpgradeAdminBean;
	private FeedV2GroupUpgradeVBean GroupUpgradeVBean;
	/**
	 * The History fields reuse the same bean types as GroupMaxRewardBean, GroupMaxRedpacketBean
	 * and GroupMaxSendflowerBean but are separate slots, so setting one never fills the other.
	 */
	private FeedV2GroupMaxRewardBean HistoryGroupMaxRewardBean;
	private FeedV2GroupMaxRedpacketBean HistoryGroupMaxRedpacketBean;
	/**
	 * Its accessors use the name exactly as written here, getHistotyGroupMaxSendflowerBean and
	 * setHistotyGroupMaxSendflowerBean, which differs from the History spelling of the two fields
	 * above.
	 */
	private FeedV2GroupMaxSendflowerBean HistotyGroupMaxSendflowerBean;
	public FeedV2BookCommentBean getBookCommentBean() {
		return BookCommentBean;
	}
	public FeedV2BookUpdateBean getBookUpdateBean() {
		return BookUpdateBean;
	}
	public FeedV2FeedGroupActivitiesBean getFeedGroupActivitiesBean() {
		return FeedGroupActivitiesBean;
	}
	public FeedV2FeedOfficalBean getFeedOfficalBean() {
		return FeedOfficalBean;
	}
	public FeedV2FeedPersonalBean getFeedPersonalBean() {
		return FeedPersonalBean;
	}
	
	public FeedV2GroupCreateBean getGroupCreateBean() {
		return GroupCreateBean;
	}
	public FeedV2GroupMaxRedpacketBean getGroupMaxRedpacketBean() {
		return GroupMaxRedpacketBean;
	}
	public FeedV2GroupMaxRewardBean getGroupMaxRewardBean() {
		return GroupMaxRewardBean;
	}
	public FeedV2GroupMaxSendflowerBean getGroupMaxSendflowerBean() {
		return GroupMaxSendflowerBean;
	}
	public FeedV2GroupRecommand getGroupRecommand() {
		return GroupRecommand;
	}
	public FeedV2GroupUpgradeAdminBean getGroupUpgradeAdminBean() {
		return GroupUpgradeAdminBean;
	}
	/**
	 * Returns the same FeedV2GroupUpgradeVBean object that was set, or null, so its lists are
	 * shared as well.
	 */
	public FeedV2GroupUpgradeVBean getGroupUpgradeVBean() {
		return GroupUpgradeVBean;
	}
	public FeedV2GroupMaxRewardBean getHistoryGroupMaxRewardBean() {
		return HistoryGroupMaxRewardBean;
	}
	public FeedV2GroupMaxRedpacketBean getHistoryGroupMaxRedpacketBean() {
		return HistoryGroupMaxRedpacketBean;
	}
	public FeedV2GroupMaxSendflowerBean getHistotyGroupMaxSendflowerBean() {
		return HistotyGroupMaxSendflowerBean;
	}
	/**
	 * Returns 0 when setType was never called, the same as after an explicit setType(0).
	 */
	public int getType() {
		return type;
	}
	/**
	 * Setters store the given bean by reference, so later changes to it through other references
	 * are seen here; passing null clears the slot.
	 */
	public void setBookCommentBean(FeedV2BookCommentBean bookCommentBean) {
		this.BookCommentBean = bookCommentBean;
	}
	public void setBookUpdateBean(FeedV2BookUpdateBean bookUpdateBean) {
		this.BookUpdateBean = bookUpdateBean;
	}
	public void setFeedGroupActivitiesBean(FeedV2FeedGroupActivitiesBean feedGroupActivitiesBean) {
		this.FeedGroupActivitiesBean = feedGroupActivitiesBean;
	}
	public void setFeedOfficalBean(FeedV2FeedOfficalBean feedOfficalBean) {
		this.FeedOfficalBean = feedOfficalBean;
	}
	public void setFeedPersonalBean(FeedV2FeedPersonalBean feedPersonalBean) {
		this.FeedPersonalBean = feedPersonalBean;
	}
	public void setGroupCreateBean(FeedV2GroupCreateBean groupCreateBean) {
		this.GroupCreateBean = groupCreateBean;
	}
	public void setGroupMaxRedpacketBean(FeedV2GroupMaxRedpacketBean groupMaxRedpacketBean) {
		this.GroupMaxRedpacketBean = groupMaxRedpacketBean;
	}
	public void setGroupMaxRewardBean(FeedV2GroupMaxRewardBean groupMaxRewardBean) {
		this.GroupMaxRewardBean = groupMaxRewardBean;
	}
	public void setGroupMaxSendflowerBean(FeedV2GroupMaxSendflowerBean groupMaxSendflowerBean) {
		this.GroupMaxSendflowerBean = groupMaxSendflowerBean;
	}
	public void setGroupRecommand(FeedV2GroupRecommand groupRecommand) {
		this.GroupRecommand = groupRecommand;
	}
	public void setGroupUpgradeAdminBean(FeedV2GroupUpgradeAdminBean groupUpgradeAdminBean) {
		this.GroupUpgradeAdminBean = groupUpgradeAdminBean;
	}
	public void setGroupUpgradeVBean(FeedV2GroupUpgradeVBean groupUpgradeVBean) {
		this.GroupUpgradeVBean = groupUpgradeVBean;
	}
	public void setHistoryGroupMaxRewardBean(FeedV2GroupMaxRewardBean historyGroupMaxRewardBean) {
		this.HistoryGroupMaxRewardBean = historyGroupMaxRewardBean;
	}
	public void setHistoryGroupMaxRedpacketBean(FeedV2GroupMaxRedpacketBean historyGroupMaxRedpacketBean) {
		this.HistoryGroupMaxRedpacketBean = historyGroupMaxRedpacketBean;
	}
	public void setHistotyGroupMaxSendflowerBean(FeedV2GroupMaxSendflowerBean histotyGroupMaxSendflowerBean) {
		this.HistotyGroupMaxSendflowerBean = histotyGroupMaxSendflowerBean;
	}
	/**
	 * Accepts any int, including negatives, with no check against which bean is set.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
