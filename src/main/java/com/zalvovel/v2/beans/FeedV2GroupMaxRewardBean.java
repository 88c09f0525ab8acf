/*
 * Carries one feed record as string fields plus a list of FeedV2UserInfoBean entries. It has the
 * same field set as FeedV2GroupMaxRedpacketBean, except that rewardSum takes the place of
 * bonusSum. Every accessor is a direct read or write of one field with no validation, so a field
 * stays null until it is set. Serializable and free of transient fields, it can be written out
 * whole.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedV2GroupMaxRewardBean implements Serializable{

	/**
	 * Fixed at 1. Old serialized forms stay readable while this value is unchanged, and fields
	 * they lack come back null; changing the value makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String feedName;
	private String feedLogo;
	private String feedId;
	private String feedItemid;
	private String attentionGroup;
	
	private String groupBonus;
	
	/**
	 * Held as text; nothing in this class converts it to a number or checks it against groupBonus.
	 */
	private String rewardSum;
	
	private String is_official;
	private String fromNickname;
	private String fromUser;
	private String logo;
	
	private String postsid;
	private String feed_type;
	private String time;
	private String feed_sort;
	private String feed_text;
	private String reply_count;
	private String zan_count;
	/**
	 * Counts here are strings as received. Parsing them, and deciding what null or blank means, is
	 * left to the reader.
	 */
	private String share_count;
	
	private String joinGroup;
	private String groupCount;
	
	/**
	 * Serialization of the bean succeeds only if every element stored here is serializable.
	 */
	private ArrayList<FeedV2UserInfoBean> zanUserList;

	public String getAttentionGroup() {
		return attentionGroup;
	}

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

	public String getJoinGroup() {
		return joinGroup;
	}

	public String getLogo() {
		return logo;
	}

	public String getPostsid() {
		return postsid;
	}

	public String getReply_count() {
		return reply_count;
	}

	public String getRewardSum() {
		return rewardSum;
	}

	public String getShare_count() {
		return share_count;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Hands back the live list rather than a copy; mutations through the returned reference alter
	 * this bean's state.
	 */
	public ArrayList<FeedV2UserInfoBean> getZanUserList() {
		return zanUserList;
	}

	public String getZan_count() {
		return zan_count;
	}

	public void setAttentionGroup(String attentionGroup) {
		this.attentionGroup = attentionGroup;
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

	public void setJoinGroup(String joinGroup) {
		this.joinGroup = joinGroup;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setPostsid(String postsid) {
		this.postsid = postsid;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public void setRewardSum(String rewardSum) {
		this.rewardSum = rewardSum;
	}

	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * No copy and no null check. The bean shares the passed list with the caller from then on.
	 */
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
	}

	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
}
