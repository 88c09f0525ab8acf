/*
 * Holds one group-creation feed entry: author and article identifiers and names, counters, sort
 * and type fields, and a zanUserList of FeedV2UserInfoBean objects, each reachable only through a
 * getter and setter pair. Unlike the other feed beans shown, it has no title, text or image fields
 * and does not override toString. Printing it therefore gives Object's class name and hash code
 * rather than its field values.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedV2GroupCreateBean implements Serializable{
	
	/**
	 * Held at 1 so serialized copies stay readable after fields are added; elements of zanUserList
	 * must be Serializable too.
	 */
	private static final long serialVersionUID = 1L;
	private String feedId; 
	private String feedLogo;
	private String feedItemid;
	/**
	 * Nothing links authorUser to authorName, or articleId to articleName; each is a separate
	 * string set on its own.
	 */
	private String authorUser;
	private String authorName;
	private String articleId;
	private String articleName;
	private String feedName;
	/**
	 * The counter fields are text, so they need parsing before any arithmetic, and null is
	 * accepted.
	 */
	private String share_count;
	private String reply_count;
	private String zan_count;
	private String feed_sort;
	private String feed_type;
	private String is_official;
	private String time;
	private String postsid;
	private String feed_text;
	
	
	/**
	 * Starts null; getZanUserList returns null until setZanUserList is called.
	 */
	private ArrayList<FeedV2UserInfoBean> zanUserList; //点赞的用户列表

	public String getArticleId() {
		return articleId;
	}

	public String getArticleName() {
		return articleName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getAuthorUser() {
		return authorUser;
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

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setAuthorUser(String authorUser) {
		this.authorUser = authorUser;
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
	 * Stores the caller's list reference, so later changes to that list are visible through this
	 * bean.
	 */
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
		
	}

	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}

}
