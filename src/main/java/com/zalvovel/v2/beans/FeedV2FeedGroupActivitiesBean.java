/*
 * Carries one group-activity feed item as text fields, post image lists and a list of
 * FeedV2UserInfoBean entries, exposed through plain getter and setter pairs and a toString. No
 * field is derived from another. zan_count is stored separately from zanUserList, so the two agree
 * only if whoever fills the bean keeps them in step. All fields start null, and each setter
 * replaces the stored reference without copying.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedV2FeedGroupActivitiesBean implements Serializable {
	
	/**
	 * Held at 1; keeping it unchanged when fields are added lets earlier serialized objects still
	 * load, with the new fields coming back null.
	 */
	private static final long serialVersionUID = 1L;
	private String feedId;
	private String feedLogo;
	private String feedItemid;
	private String feedGroupid;
	private String feedName;
	/**
	 * groupCount and groupBonus are strings, so comparing or summing them needs parsing by the
	 * caller; this class accepts any text, including empty or null.
	 */
	private String groupCount;
	private String groupBonus;
	private String title;
	private String text;
	private ArrayList<String> new_image;  //帖子图片
	private ArrayList<String> new_small_image; //帖子小图
	private String logo;
	private String feed_sort;
	private String share_count;
	private String reply_count;
	private String zan_count;
	private String time;
	private String feed_type;
	private String is_official;
	/**
	 * Spelled postsid here, while FeedV2CommentBean uses postsId, so code copying between the two
	 * beans must map the names by hand.
	 */
	private String postsid;
	private String feed_text;
	/**
	 * For a bean whose list is non-null to be written out, every element must be Serializable.
	 */
	private ArrayList<FeedV2UserInfoBean> zanUserList; //点赞的用户列表
	
	public String getFeedGroupid() {
		return feedGroupid;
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
	public String getGroupBonus() {
		return groupBonus;
	}
	public String getGroupCount() {
		return groupCount;
	}
	public String getIs_official() {
		return is_official;
	}
	public String getLogo() {
		return logo;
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
	public void setFeedGroupid(String feedGroupid) {
		this.feedGroupid = feedGroupid;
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
	public void setGroupBonus(String groupBonus) {
		this.groupBonus = groupBonus;
	}
	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}
	public void setIs_official(String is_official) {
		this.is_official = is_official;
	}
	public void setLogo(String logo) {
		this.logo = logo;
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
	 * The list is kept by reference, so changing it after this call changes what getZanUserList
	 * returns, and no check ties its size to zan_count.
	 */
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
		
	}
	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
	@Override
	public String toString() {
		// Prints the fields in declaration order with zanUserList last; a fresh bean prints
		// feedId=null and so on through zanUserList=null.
		return "FeedV2FeedGroupActivitiesBean [feedId=" + feedId
				+ ", feedLogo=" + feedLogo + ", feedItemid=" + feedItemid
				+ ", feedGroupid=" + feedGroupid + ", feedName=" + feedName
				+ ", groupCount=" + groupCount + ", groupBonus=" + groupBonus
				+ ", title=" + title + ", text=" + text + ", new_image="
				+ new_image + ", new_small_image=" + new_small_image
				+ ", logo=" + logo + ", feed_sort=" + feed_sort
				+ ", share_count=" + share_count + ", reply_count="
				+ reply_count + ", zan_count=" + zan_count + ", time=" + time
				+ ", feed_type=" + feed_type + ", is_official=" + is_official
				+ ", postsid=" + postsid + ", feed_text=" + feed_text
				+ ", zanUserList=" + zanUserList + "]";
	}

}
