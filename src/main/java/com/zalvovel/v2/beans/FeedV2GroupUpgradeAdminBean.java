/*
 * Stores one feed record as string fields plus two lists of FeedV2UserInfoBean entries, one for
 * flowers and one for zanUserList. Each getter and setter touches exactly one field with no checks
 * or conversion, so fields set nowhere read back as null. Serializable with no transient fields,
 * the whole instance, lists included, can be written out.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedV2GroupUpgradeAdminBean implements Serializable{

	/**
	 * Fixed at 1. Old streams still load after compatible field changes, with missing fields as
	 * null, while a change to this value makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String feedName;
	private String feedLogo;
	private String feedId;
	private String feedItemid;
	
	private String is_official;
	
	/**
	 * Kept as text exactly as set; no numeric parsing or validation happens in this class.
	 */
	private String flowerSum;
	
	private String groupCount;
	
	private String fromNickname;
	private String fromUser;
	/**
	 * This class has a fromLogo field, which FeedV2GroupMaxRedpacketBean and
	 * FeedV2GroupMaxRewardBean lack, sitting beside fromNickname and fromUser for the same sender.
	 */
	private String fromLogo;
	
	private String postsid;
	private String feed_type;
	private String time;
	private String feed_sort;
	private String feed_text;
	private String reply_count;
	private String zan_count;
	private String share_count;
	
	private String groupBonus;
	
	/**
	 * Any element stored here must be serializable, or writing the bean out fails.
	 */
	private ArrayList<FeedV2UserInfoBean> flowerList;
	/**
	 * Set separately from flowerList. Its text is never compared with the list size, so the two
	 * can disagree unless callers keep them aligned.
	 */
	private String flowercount; 
	
	private ArrayList<FeedV2UserInfoBean> zanUserList;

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
	 * Returns the stored list object itself, so mutating the result mutates this bean without
	 * touching flowercount.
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
	 * The reference is kept as given, with no copy, no null check and no update to flowercount or
	 * flowerSum.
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

	/**
	 * Keeps the caller's list object, so later changes to it by the caller show up here.
	 */
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
	}

	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
}
