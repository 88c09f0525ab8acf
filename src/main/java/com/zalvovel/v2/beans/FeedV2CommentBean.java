/*
 * Holds one comment as text fields, two image lists and a nested list of
 * FeedV2CommentToCommentBean replies, each with a getter and setter pair, plus a toString that
 * prints every field. Nothing is computed or validated. Each setter stores its argument reference
 * as given, each getter returns that same reference, and every field stays null until it is set.
 * Because the class is Serializable, each object placed in the three lists must also be
 * Serializable, or writing the bean throws NotSerializableException.
 */
package com.zalvovel.v2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedV2CommentBean implements Serializable {
	
	/**
	 * Fixed at 1 so serialized forms still match after fields are added or removed; changing it
	 * makes streams written earlier fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String logo;
	private String nickname;
	private String sex;
	private String sign;
	private String userid;
	private String age;
	private String title;
	private String text;
	private String time;
	private String image;
	private String small_image;
	private String id;
	private String postsId;
	private String orderNum;
	private String host;
	private String v;
	/**
	 * zanCount, repCount and remainCount are kept as strings, so any arithmetic needs the caller
	 * to parse them, and a null or non-numeric value passes through unchanged.
	 */
	private String zanCount;
	private String repCount;
	private String feed_text;
	private String remainCount;
	private String is_images;
	
	private ArrayList<String> new_image;  //帖子图片
	private ArrayList<String> new_small_image; //帖子小图
	
	/**
	 * Stays null, not empty, until setReplay_list is called, so callers that loop over
	 * getReplay_list need a null check.
	 */
	private ArrayList<FeedV2CommentToCommentBean> replay_list; //评论用户的回复 回复的回复

	

	public String getAge() {
		return age;
	}

	public String getFeed_text() {
		return feed_text;
	}

	public String getHost() {
		return host;
	}
	
	

	public ArrayList<String> getNew_small_image() {
		return new_small_image;
	}

	/**
	 * Stores the caller's list itself, so later adds or removes on that list show up through
	 * getNew_small_image and in toString.
	 */
	public void setNew_small_image(ArrayList<String> new_small_image) {
		this.new_small_image = new_small_image;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getIs_images() {
		return is_images;
	}

	public String getLogo() {
		return logo;
	}

	public ArrayList<String> getNew_image() {
		return new_image;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getPostsId() {
		return postsId;
	}

	public String getRemainCount() {
		return remainCount;
	}

	public String getRepCount() {
		return repCount;
	}

	public ArrayList<FeedV2CommentToCommentBean> getReplay_list() {
		return replay_list;
	}

	public String getSex() {
		return sex;
	}

	public String getSign() {
		return sign;
	}

	public String getSmall_image() {
		return small_image;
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

	public String getUserid() {
		return userid;
	}

	public String getV() {
		return v;
	}

	public String getZanCount() {
		return zanCount;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setFeed_text(String feed_text) {
		this.feed_text = feed_text;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIs_images(String is_images) {
		this.is_images = is_images;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setNew_image(ArrayList<String> new_image) {
		this.new_image = new_image;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setPostsId(String postsId) {
		this.postsId = postsId;
	}

	public void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}

	public void setRepCount(String repCount) {
		this.repCount = repCount;
	}

	/**
	 * Keeps the reference passed in; passing null clears the replies and makes toString print
	 * replay_list=null.
	 */
	public void setReplay_list(ArrayList<FeedV2CommentToCommentBean> replay_list) {
		this.replay_list = replay_list;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSmall_image(String small_image) {
		this.small_image = small_image;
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

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setV(String v) {
		this.v = v;
	}

	public void setZanCount(String zanCount) {
		this.zanCount = zanCount;
	}

	@Override
	public String toString() {
		// Builds the text in a fixed order that differs from the field declarations: is_images
		// follows new_small_image, and remainCount and feed_text come last. Null fields print as
		// null, and lists print through ArrayList.toString, for example new_image=[a.jpg, b.jpg].
		return "FeedV2CommentBean [logo=" + logo + ", nickname=" + nickname
				+ ", sex=" + sex + ", sign=" + sign + ", userid=" + userid
				+ ", age=" + age + ", title=" + title + ", text=" + text
				+ ", time=" + time + ", image=" + image + ", small_image="
				+ small_image + ", id=" + id + ", postsId=" + postsId
				+ ", orderNum=" + orderNum + ", host=" + host + ", v=" + v
				+ ", zanCount=" + zanCount + ", repCount=" + repCount
				+ ", new_image=" + new_image + ", new_small_image="
				+ new_small_image + ", is_images=" + is_images
				+ ", replay_list=" + replay_list + ", remainCount="
				+ remainCount + ", feed_text=" + feed_text + "]";
	}

}
