/*
 * Models one personal feed entry with the same text, flag, counter and image fields as
 * FeedV2FeedOfficalBean plus feedUserid, and a zanUserList of FeedV2UserInfoBean objects. Data
 * enters only through setters and leaves through getters that return the stored references, and
 * every field starts as null. No method derives, validates or converts anything, so the formats of
 * time, age and the counters are whatever the caller set.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedV2FeedPersonalBean implements Serializable {
	
	/**
	 * Fixed UID of 1: fields added later come back as null from older streams, but changing a
	 * field's type breaks reading them.
	 */
	private static final long serialVersionUID = 1L;
	private String feedId;
	private String feedLogo;
	private String feedItemid;
	/**
	 * feedUserid exists only in this bean among the feed beans here, so converting to or from the
	 * others loses it unless it is copied explicitly.
	 */
	private String feedUserid;
	private String feedName;
	private String title;
	private String text;
	private ArrayList<String> new_image;  //帖子图片
	private ArrayList<String> new_small_image; //帖子小图
	private String is_author;
	private String is_bonus;
	private String is_group;
	/**
	 * is_badge and badgeLogo are set separately, so a bean can hold one without the other, and
	 * readers cannot assume badgeLogo is non-null when is_badge is set.
	 */
	private String is_badge;
	private String badgeLogo;
	private String age;
	private String sex;
	/**
	 * time is stored as the given text and nothing here parses it, so any ordering or formatting
	 * is up to the caller.
	 */
	private String time;
	private String share_count;
	private String reply_count;
	private String zan_count;
	private String feed_sort;
	private String feed_type;
	private String is_official;
	private String postsid;
	private String feed_text;
	/**
	 * Must contain Serializable elements for the whole bean to serialize, since ArrayList writes
	 * out each element.
	 */
	private ArrayList<FeedV2UserInfoBean> zanUserList; //点赞的用户列表
	
	public String getAge() {
		return age;
	}
	public String getBadgeLogo() {
		return badgeLogo;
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
	public String getFeedUserid() {
		return feedUserid;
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
	public ArrayList<String> getNew_image() {
		return new_image;
	}
	public ArrayList<String> getNew_small_image() {
		return new_small_image;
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
	public String getText() {
		return text;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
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
	public void setBadgeLogo(String badgeLogo) {
		this.badgeLogo = badgeLogo;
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
	public void setFeedUserid(String feedUserid) {
		this.feedUserid = feedUserid;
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
	public void setNew_image(ArrayList<String> new_image) {
		this.new_image = new_image;
	}
	public void setNew_small_image(ArrayList<String> new_small_image) {
		this.new_small_image = new_small_image;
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
	public void setText(String text) {
		this.text = text;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Keeps the given list; a null argument is stored as is and later shows as zanUserList=null in
	 * toString.
	 */
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
		
	}
	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
	@Override
	public String toString() {
		// Same layout as FeedV2FeedOfficalBean's output with feedUserid inserted after feedItemid;
		// for example, a bean with only feedId set to 7 prints FeedV2FeedPersonalBean [feedId=7,
		// feedLogo=null, and so on.
		return "FeedV2FeedPersonalBean [feedId=" + feedId + ", feedLogo="
				+ feedLogo + ", feedItemid=" + feedItemid + ", feedUserid="
				+ feedUserid + ", feedName=" + feedName + ", title=" + title
				+ ", text=" + text + ", new_image=" + new_image
				+ ", new_small_image=" + new_small_image + ", is_author="
				+ is_author + ", is_bonus=" + is_bonus + ", is_group="
				+ is_group + ", is_badge=" + is_badge + ", badgeLogo="
				+ badgeLogo + ", age=" + age + ", sex=" + sex + ", time="
				+ time + ", share_count=" + share_count + ", reply_count="
				+ reply_count + ", zan_count=" + zan_count + ", feed_sort="
				+ feed_sort + ", feed_type=" + feed_type + ", is_official="
				+ is_official + ", postsid=" + postsid + ", feed_text="
				+ feed_text + ", zanUserList=" + zanUserList + "]";
	}

}
