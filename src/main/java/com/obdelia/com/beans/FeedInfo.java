/*
 * Holds one feed entry as a mutable, serializable record made only of String fields. It covers the
 * poster's profile (userId, nickname, logo, age, gender, sign, userMark), the post itself (feedId,
 * feedTime, title, text, several image references) and interaction values (agreeCount, isLove,
 * isLoveCount, hostmax). Every value goes in and out through plain getters and setters with no
 * validation. So each field is null until set and accepts anything, including empty text. Counts
 * and flags are kept as text, so any arithmetic or true/false test is left to the caller.
 */
package com.obdelia.com.beans;

import java.io.Serializable;

public class FeedInfo implements  Serializable{
	
	/**
	 * Fixed at 1 so the serialized form keeps the same version id when fields are added or
	 * removed; without it the JVM derives an id from the class shape, and older serialized copies
	 * would fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private String userId;

	private String nickname;

	private String logo;
	
	/**
	 * Stored as a String like every field here, so a numeric age must be parsed by the reader, and
	 * a missing or non-numeric value passes through untouched.
	 */
	private String age; // 年龄 
	
	private String feedId;
	
	private String sign;	// 签名 
	
	private String status;	// 状态
	
	private String userMark;	// 用户标识
	
	private String hostmax; //  参与人数
	
	private String feedTime; 	// 发表时间
	
	private String title;
	
	private String image;
	
	/**
	 * Count stored as text; converting it is up to the caller, and Integer.parseInt throws
	 * NumberFormatException for null or non-numeric text.
	 */
	private String agreeCount; // 赞数量
	
	/**
	 * isLove and isImages are flags kept as Strings rather than booleans, so nothing limits them
	 * to two values and callers decide which text counts as true.
	 */
	private String isLove; //是否喜欢
	
	private String isImages;  //是否是图片
	
	/**
	 * The image fields (image, bigImage, smallImage, newImage, newSmallImage) sit side by side and
	 * none is computed from another, so each must be set on its own.
	 */
	private String bigImage;
	private String smallImage;
	
	private String newImage;

	private String newSmallImage;
	
	private String text;
	
	private String gender;  // 性别
	
	
	/**
	 * Not derived from isLove or agreeCount; it changes only through its own setter, so it can
	 * disagree with them if only one is updated.
	 */
	private String isLoveCount;
	
	
	public String getAge() {
		return age;
	}

	public String getAgreeCount() {
		return agreeCount;
	}
	public String getBigImage() {
		return bigImage;
	}

	public String getFeedId() {
		return feedId;
	}

	public String getFeedTime() {
		return feedTime;
	}

	public String getGender() {
		return gender;
	}

	public String getHostmax() {
		return hostmax;
	}

	public String getImage() {
		return image;
	}
	
	public String getIsImages() {
		return isImages;
	}

	public String getIsLove() {
		return isLove;
	}

	public String getIsLoveCount() {
		return isLoveCount;
	}

	public String getLogo() {
		return logo;
	}

	public String getNewImage() {
		return newImage;
	}

	public String getNewSmallImage() {
		return newSmallImage;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSign() {
		return sign;
	}
	public String getSmallImage() {
		return smallImage;
	}
	public String getStatus() {
		return status;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserMark() {
		return userMark;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public void setFeedTime(String feedTime) {
		this.feedTime = feedTime;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHostmax(String hostmax) {
		this.hostmax = hostmax;
	}

	public void setImage(String image) {
		this.image = image;
	}
	public void setIsImages(String isImages) {
		this.isImages = isImages;
	}

	public void setIsLove(String isLove) {
		this.isLove = isLove;
	}
	
	public void setIsLoveCount(String isLoveCount) {
		this.isLoveCount = isLoveCount;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setNewImage(String newImage) {
		this.newImage = newImage;
	}

	public void setNewSmallImage(String newSmallImage) {
		this.newSmallImage = newSmallImage;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserMark(String userMark) {
		this.userMark = userMark;
	}
	
	
	
}
