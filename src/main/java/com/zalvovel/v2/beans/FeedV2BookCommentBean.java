/*
 * Serializable data holder for one book-comment feed entry. Every scalar, including counts and is_
 * flags, is stored as a String, and zanUserList holds FeedV2UserInfoBean items. It has no logic:
 * each getter returns its field and each setter overwrites it, so unset fields read as null.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable lets the bean travel whole in a Bundle or Intent extra. Serializing it also
 * serializes zanUserList and its elements, which fails with NotSerializableException unless
 * FeedV2UserInfoBean is serializable.
 */
public class FeedV2BookCommentBean implements Serializable{
	//书评 的bean
	private static final long serialVersionUID = 1L;
	/**
	 * Identifier fields are kept as strings exactly as set; nothing here checks or parses them.
	 */
	private String pid;
	private String tid;
	private String authorId;
	private String author;
	private String time;
	private String postsid;
	/**
	 * Flags such as is_author are strings, not booleans, so callers compare their text; null means
	 * the flag was never set.
	 */
	private String is_author;
	private String feedLogo;
	private String feed_type;
	private String feedName;
	private String age;
	private String sex;
	private String description;
	private String feed_sort;
	private String feed_text;
	private String message;
	private String articleId;
	private String articleLogo;
	private String is_group;
	/**
	 * Count fields are strings too; Integer.parseInt throws NumberFormatException on null or on
	 * non-digit text, so callers must guard before parsing.
	 */
	private String reply_count;
	private String is_bonus;
	private String is_official;
	private String is_badge;
	private String badgeLogo;
	private String feedItemid;
	private String feedId;
	private String feedUserid;
	private String zan_count;
	private String share_count;
	/**
	 * Nothing here keeps zan_count equal to this list's size; the two are set separately.
	 */
	private ArrayList<FeedV2UserInfoBean> zanUserList;
	
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getAuthorId() {
		return authorId;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPostsid() {
		return postsid;
	}
	public void setPostsid(String postsid) {
		this.postsid = postsid;
	}
	public String getIs_author() {
		return is_author;
	}
	public void setIs_author(String is_author) {
		this.is_author = is_author;
	}
	public String getFeedLogo() {
		return feedLogo;
	}
	public void setFeedLogo(String feedLogo) {
		this.feedLogo = feedLogo;
	}
	public String getFeed_type() {
		return feed_type;
	}
	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}
	public String getFeedName() {
		return feedName;
	}
	public void setFeedName(String feedName) {
		this.feedName = feedName;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFeed_sort() {
		return feed_sort;
	}
	public void setFeed_sort(String feed_sort) {
		this.feed_sort = feed_sort;
	}
	public String getFeed_text() {
		return feed_text;
	}
	public void setFeed_text(String feed_text) {
		this.feed_text = feed_text;
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public String getArticleLogo() {
		return articleLogo;
	}
	public void setArticleLogo(String articleLogo) {
		this.articleLogo = articleLogo;
	}
	public String getIs_group() {
		return is_group;
	}
	public void setIs_group(String is_group) {
		this.is_group = is_group;
	}
	public String getReply_count() {
		return reply_count;
	}
	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}
	public String getIs_bonus() {
		return is_bonus;
	}
	public void setIs_bonus(String is_bonus) {
		this.is_bonus = is_bonus;
	}
	public String getIs_official() {
		return is_official;
	}
	public void setIs_official(String is_official) {
		this.is_official = is_official;
	}
	public String getIs_badge() {
		return is_badge;
	}
	public void setIs_badge(String is_badge) {
		this.is_badge = is_badge;
	}
	public String getBadgeLogo() {
		return badgeLogo;
	}
	public void setBadgeLogo(String badgeLogo) {
		this.badgeLogo = badgeLogo;
	}
	public String getFeedItemid() {
		return feedItemid;
	}
	public void setFeedItemid(String feedItemid) {
		this.feedItemid = feedItemid;
	}
	public String getFeedId() {
		return feedId;
	}
	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}
	public String getFeedUserid() {
		return feedUserid;
	}
	public void setFeedUserid(String feedUserid) {
		this.feedUserid = feedUserid;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getZan_count() {
		return zan_count;
	}
	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * bean.
	 */
	public ArrayList<FeedV2UserInfoBean> getZanUserList() {
		return zanUserList;
	}
	public String getShare_count() {
		return share_count;
	}
	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}
	/**
	 * Stores the given reference as is; passing null makes getZanUserList return null.
	 */
	public void setZanUserList(ArrayList<FeedV2UserInfoBean> zanUserList) {
		this.zanUserList = zanUserList;
	}
	
}
