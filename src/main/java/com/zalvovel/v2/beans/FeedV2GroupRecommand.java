/*
 * Holds one feed record that combines post fields, group fields, author flags and flower data with
 * two lists of FeedV2UserInfoBean entries, all exposed through direct getters and setters. No
 * accessor validates, converts or keeps fields consistent with each other. A caller sets whichever
 * fields apply and the rest stay null. Being Serializable with no transient fields, an instance
 * serializes with every field, including both lists.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedV2GroupRecommand implements Serializable{

	/**
	 * Held at 1 so previously written streams remain readable when fields change compatibly.
	 * Fields absent from such a stream deserialize as null, and changing this value makes old
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String feed_type;
	private String time;
	private String postsid;
	private String reply_count;
	private String feed_sort;
	private String zan_count;
	private String share_count;
	
	private String feedName;
	private String feedLogo;
	private String attentionGroup;
	private String feedId;
	private String feedItemid;
	private String feed_text;
	
	/**
	 * These group fields are independent strings. Nothing ties groupCount to any list or checks
	 * groupBonus, so each reads back exactly as set.
	 */
	private String joinGroup;
	private String groupCount;
	private String groupName;
	private String groupBonus;
	
	private String sex;
	/**
	 * Stored as a string, so no range or format is enforced; any text, including blank, is
	 * accepted.
	 */
	private String age;
	/**
	 * The is_ fields are flags held as strings and are not restricted to any set of values. Code
	 * testing them must compare against the exact text that was set, and null means never set.
	 */
	private String is_badge;
	private String is_author;
	private String is_official;
	
	/**
	 * Set independently of is_badge; nothing clears or requires it based on that flag.
	 */
	private String badgeLogo;
	
	/**
	 * groupLogo and groupId are plain strings that do not depend on is_group; a caller can set
	 * either one without setting the flag.
	 */
	private String is_group;
	private String groupLogo;
	private String groupId;

	private String is_bonus;
	
	/**
	 * flowercount and flowerSum are two separate strings, and neither is derived from flowerList.
	 * A list of 3 entries can sit beside any count text, so callers must keep them in step
	 * themselves.
	 */
	private String flowercount;
	
	private String flowerSum;
	/**
	 * Both list fields must hold only serializable elements for this bean to serialize; a null
	 * list is written as null.
	 */
	private ArrayList<FeedV2UserInfoBean> flowerList;
	
	private ArrayList<FeedV2UserInfoBean> zanUserList;
	
	/**
	 * A single opaque string. Any structure inside it is parsed and produced by whatever code sets
	 * and reads it, not here.
	 */
	private String feedInfo;

	public String getAge() {
		return age;
	}

	public String getAttentionGroup() {
		return attentionGroup;
	}

	public String getBadgeLogo() {
		return badgeLogo;
	}

	public String getFeedId() {
		return feedId;
	}

	public String getFeedInfo() {
		return feedInfo;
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
	 * Returns the live list, not a copy, so edits through the result change this bean and leave
	 * flowercount untouched.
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

	public String getGroupBonus() {
		return groupBonus;
	}

	public String getGroupCount() {
		return groupCount;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getIs_author() {
		return is_author;
	}

	public String getIs_badge() {
		return is_badge;
	}

	public String getIs_bonus() {
		return is_bonus;
	}

	public String getIs_group() {
		return is_group;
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

	public String getSex() {
		return sex;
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

	public void setAge(String age) {
		this.age = age;
	}

	public void setAttentionGroup(String attentionGroup) {
		this.attentionGroup = attentionGroup;
	}

	public void setBadgeLogo(String badgeLogo) {
		this.badgeLogo = badgeLogo;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public void setFeedInfo(String feedInfo) {
		this.feedInfo = feedInfo;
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
	 * Stores the caller's reference without copying or counting it, so flowercount and flowerSum
	 * are not updated here.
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

	public void setGroupBonus(String groupBonus) {
		this.groupBonus = groupBonus;
	}

	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setIs_author(String is_author) {
		this.is_author = is_author;
	}

	public void setIs_badge(String is_badge) {
		this.is_badge = is_badge;
	}

	public void setIs_bonus(String is_bonus) {
		this.is_bonus = is_bonus;
	}

	public void setIs_group(String is_group) {
		this.is_group = is_group;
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

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Shares the passed list with the caller; null is stored as is and later reads return null.
	 */
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
	}

	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
}
