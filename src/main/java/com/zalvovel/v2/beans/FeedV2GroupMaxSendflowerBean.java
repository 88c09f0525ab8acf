/*
 * Carries one feed record as string fields plus a list of FeedV2UserInfoBean entries, with
 * separate sender fields (fromNickname, fromUser) and receiver fields (toNickname, toUser,
 * toLogo). Each getter and setter reads or writes a single field directly, with no validation,
 * conversion or derived values, so unset fields are null. It is Serializable with no transient
 * fields, so an instance serializes with all of its state.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedV2GroupMaxSendflowerBean implements Serializable{

	/**
	 * Stays 1 so earlier serialized instances remain readable after compatible changes; any change
	 * to it makes them throw InvalidClassException on read.
	 */
	private static final long serialVersionUID = 1L;
	
	private String feedName;
	private String feedLogo;
	private String feedId;
	private String feedItemid;
	private String attentionGroup;
	
	private String groupBonus;
	
	/**
	 * A string as given. No parsing or summing happens here, so whatever amount text was set is
	 * returned unchanged.
	 */
	private String flowerSum;
	
	private String is_official;
	private String fromNickname;
	private String fromUser;
	
	/**
	 * Unlike FeedV2GroupMaxRedpacketBean and FeedV2GroupMaxRewardBean, this class has no plain
	 * logo field. The only per-user picture field is toLogo, which sits with toNickname and
	 * toUser.
	 */
	private String toNickname;
	private String toUser;
	private String toLogo;
	
	private String postsid;
	private String feed_type;
	private String time;
	private String feed_sort;
	private String feed_text;
	private String reply_count;
	private String zan_count;
	/**
	 * Counts are kept as strings. Null, blank and numeric text are all accepted, and interpreting
	 * them belongs to the caller.
	 */
	private String share_count;
	
	private String joinGroup;
	private String groupCount;
	
	/**
	 * The only non-string field. Its elements must be serializable for the bean to serialize.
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

	public String getFlowerSum() {
		return flowerSum;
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

	public String getToLogo() {
		return toLogo;
	}

	public String getToNickname() {
		return toNickname;
	}

	public String getToUser() {
		return toUser;
	}

	/**
	 * Returns the stored list itself, so changes made through the result are changes to this bean.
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

	public void setFlowerSum(String flowerSum) {
		this.flowerSum = flowerSum;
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

	public void setToLogo(String toLogo) {
		this.toLogo = toLogo;
	}

	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	/**
	 * Stores the reference without copying. Later edits by the caller to the same list are visible
	 * here, and null is accepted.
	 */
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
	}

	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
}
