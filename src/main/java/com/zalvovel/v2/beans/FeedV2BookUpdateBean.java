/*
 * Serializable data holder for a book-update feed entry. It carries author, feed and article
 * fields as strings, plus lists of FeedV2Article and FeedV2UserInfoBean items. Getters return
 * fields and setters overwrite them with no checks, so unset fields read as null.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing the bean also serializes articleList, flowerList and zanUserList with their
 * elements. It fails with NotSerializableException unless FeedV2Article and FeedV2UserInfoBean are
 * serializable.
 */
public class FeedV2BookUpdateBean implements Serializable{
	
	/**
	 * Fixed at 1, so data serialized before a field was added still loads, with the new field left
	 * null; changing this value makes older serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String postsid;
	private String authorUser;
	private String authorLogo;
	private String authorName;
	private String is_official;
	private String time;
	private String feed_sort;
	private String feed_text;
	private String feedId;
	private String feedItemid;
	/**
	 * articleCount is a separate string; nothing here keeps it equal to articleList.size().
	 */
	private String articleCount;
	private ArrayList<FeedV2Article> articleList;
	private String articleId;
	private String articleName;
	private String feedLogo;
	private String feed_type;
	private String feedName;
	private String share_count;
	private String zan_count;
	private String reply_count;
	/**
	 * flowerSum and flowercount are set independently, and neither is derived from flowerList.
	 */
	private String flowerSum;
	private String flowercount; //鲜花数量
	private ArrayList<FeedV2UserInfoBean>  flowerList;
	private  ArrayList<FeedV2UserInfoBean> zanUserList;

	/**
	 * Group values are strings like the other counts, so parse them before doing arithmetic;
	 * Integer.parseInt throws NumberFormatException on null.
	 */
	private String groupBonus;
	private String groupCount;
	public String getPostsid() {
		return postsid;
	}
	public String getAuthorUser() {
		return authorUser;
	}
	public String getAuthorLogo() {
		return authorLogo;
	}
	public String getArticleCount() {
		return articleCount;
	}
	public String getAuthorName() {
		return authorName;
	}
	public String getIs_official() {
		return is_official;
	}
	public String getTime() {
		return time;
	}
	public String getFeed_sort() {
		return feed_sort;
	}
	public String getFeed_text() {
		return feed_text;
	}
	public String getFeedId() {
		return feedId;
	}
	public String getFeedItemid() {
		return feedItemid;
	}
	
	public String getArticleId() {
		return articleId;
	}
	public String getArticleName() {
		return articleName;
	}
	public String getFeedLogo() {
		return feedLogo;
	}
	public String getFeed_type() {
		return feed_type;
	}
	public String getFeedName() {
		return feedName;
	}
	public String getShare_count() {
		return share_count;
	}
	public String getZan_count() {
		return zan_count;
	}
	public String getReply_count() {
		return reply_count;
	}
	public void setPostsid(String postsid) {
		this.postsid = postsid;
	}
	public void setAuthorUser(String authorUser) {
		this.authorUser = authorUser;
	}
	public void setAuthorLogo(String authorLogo) {
		this.authorLogo = authorLogo;
	}
	/**
	 * Returns the stored list itself, so edits made by the caller change this bean.
	 */
	public ArrayList<FeedV2Article> getArticleList() {
		return articleList;
	}
	public void setArticleList(ArrayList<FeedV2Article> articleList) {
		this.articleList = articleList;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public void setIs_official(String is_official) {
		this.is_official = is_official;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setFeed_sort(String feed_sort) {
		this.feed_sort = feed_sort;
	}
	public void setFeed_text(String feed_text) {
		this.feed_text = feed_text;
	}
	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}
	public void setFeedItemid(String feedItemid) {
		this.feedItemid = feedItemid;
	}
	
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public void setArticleCount(String articleCount) {
		this.articleCount = articleCount;
	}
	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}
	
	public void setFeedLogo(String feedLogo) {
		this.feedLogo = feedLogo;
	}
	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}
	public void setFeedName(String feedName) {
		this.feedName = feedName;
	}
	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}
	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}
	
	public String getGroupBonus() {
		return groupBonus;
	}
	public String getGroupCount() {
		return groupCount;
	}
	public void setGroupBonus(String groupBonus) {
		this.groupBonus = groupBonus;
	}
	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}
	
	/**
	 * setZanUserList keeps the caller's list reference, so later changes to that list are visible
	 * through this getter.
	 */
	public ArrayList<FeedV2UserInfoBean>getZanUserList() {
		return zanUserList;
	}
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
	}
	public String getFlowerSum() {
		return flowerSum;
	}
	public String getFlowercount() {
		return flowercount;
	}
	public ArrayList<FeedV2UserInfoBean> getFlowerList() {
		return flowerList;
	}
	public void setFlowerSum(String flowerSum) {
		this.flowerSum = flowerSum;
	}
	public void setFlowercount(String flowercount) {
		this.flowercount = flowercount;
	}
	/**
	 * A null argument is stored as is, and getFlowerList then returns null.
	 */
	public void setFlowerList(ArrayList<FeedV2UserInfoBean> flowerList) {
		this.flowerList = flowerList;
	}
	
	
}
