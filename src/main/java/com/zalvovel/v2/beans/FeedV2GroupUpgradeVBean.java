/*
 * Holds the data for one feed entry as plain strings plus two lists of FeedV2UserInfoBean, filled
 * through setters and read back through the matching getters with no checks or conversion. Every
 * count, such as zan_count, groupCount or flowerSum, is kept as text, so callers must parse it
 * themselves and handle null, since each field stays null until its setter runs. FeedV2Info holds
 * one of these in its GroupUpgradeVBean field.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedV2GroupUpgradeVBean implements Serializable {
	/**
	 * A fixed version number means serialized copies still load after fields are added or removed:
	 * new fields come back null and unknown ones are skipped.
	 */
	private static final long serialVersionUID = 1L;
	private String fromUser;
	private String fromNickname;
	private String fromLogo;
	private String fromVcount;
	private String feedItemid;
	private String time;
	private String feedName;
	private String feedLogo;
	private String zan_count;
	private String groupCount;
	/**
	 * Reads feedId, which is declared further down; Java lets methods use fields declared after
	 * them, so the split field list has no effect on behaviour.
	 */
	public String getFeedId() {
		return feedId;
	}
	public String getFeedItemid() {
		return feedItemid;
	}
	public String getFeedLogo() {
		return feedLogo;
	}
	public String getFeedName() {
		return feedName;
	}
	public String getFeed_sort() {
		return feed_sort;
	}
	public String getFeed_text() {
		return feed_text;
	}
	public String getFeed_type() {
		return feed_type;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through the result
	 * changes this bean; it is null if setFlowerList was never called.
	 */
	public ArrayList<FeedV2UserInfoBean> getFlowerList() {
		return flowerList;
	}
	public String getFlowerSum() {
		return flowerSum;
	}
	public String getFlowercount() {
		return flowercount;
	}
	public String getFromLogo() {
		return fromLogo;
	}
	public String getFromNickname() {
		return fromNickname;
	}
	public String getFromUser() {
		return fromUser;
	}
	public String getFromVcount() {
		return fromVcount;
	}
	public String getGroupBonus() {
		return groupBonus;
	}
	public String getGroupCount() {
		return groupCount;
	}
	public String getIs_official() {
		return is_official;
	}
	public String getPostsid() {
		return postsid;
	}
	public String getReply_count() {
		return reply_count;
	}
	public String getShare_count() {
		return share_count;
	}
	public String getTime() {
		return time;
	}
	/**
	 * Shares its list the same way as getFlowerList: the caller gets the live list, or null.
	 */
	public ArrayList<FeedV2UserInfoBean> getZanUserList() {
		return zanUserList;
	}
	public String getZan_count() {
		return zan_count;
	}
	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}
	public void setFeedItemid(String feedItemid) {
		this.feedItemid = feedItemid;
	}
	public void setFeedLogo(String feedLogo) {
		this.feedLogo = feedLogo;
	}
	public void setFeedName(String feedName) {
		this.feedName = feedName;
	}
	public void setFeed_sort(String feed_sort) {
		this.feed_sort = feed_sort;
	}
	public void setFeed_text(String feed_text) {
		this.feed_text = feed_text;
	}
	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}
	/**
	 * Keeps the caller's list by reference, so later edits to that list show up here and in
	 * anything serialized afterward.
	 */
	public void setFlowerList(ArrayList<FeedV2UserInfoBean> flowerList) {
		this.flowerList = flowerList;
	}
	public void setFlowerSum(String flowerSum) {
		this.flowerSum = flowerSum;
	}
	public void setFlowercount(String flowercount) {
		this.flowercount = flowercount;
	}
	public void setFromLogo(String fromLogo) {
		this.fromLogo = fromLogo;
	}
	public void setFromNickname(String fromNickname) {
		this.fromNickname = fromNickname;
	}
	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}
	public void setFromVcount(String fromVcount) {
		this.fromVcount = fromVcount;
	}
	public void setGroupBonus(String groupBonus) {
		this.groupBonus = groupBonus;
	}
	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}
	public void setIs_official(String is_official) {
		this.is_official = is_official;
	}
	public void setPostsid(String postsid) {
		this.postsid = postsid;
	}
	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}
	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
	}
	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
	/**
	 * The remaining fields sit after the accessors but behave the same as those at the top; all
	 * are null until set.
	 */
	private String feedId;
	private String feed_sort;
	private String feed_text;
	private String feed_type;
	private ArrayList<FeedV2UserInfoBean> flowerList;
	private String flowerSum;
	private String flowercount;
	private String groupBonus;
	private String is_official;
	private String postsid;
	private String reply_count;
	private String share_count;
	private ArrayList<FeedV2UserInfoBean> zanUserList;
	
}
