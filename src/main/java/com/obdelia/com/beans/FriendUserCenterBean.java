/*
 * Carries a user's profile-page values in one mutable holder. These are background and logo
 * references, location split into province, city and district, sex, age, four numbered biaoqian
 * slots, star, sign, supportCount, username, usermark and an array of NewBook entries. There is no
 * logic beyond matching getters and setters. Unlike FeedInfo it does not implement Serializable,
 * so writing it with ObjectOutputStream throws NotSerializableException.
 */
package com.obdelia.com.beans;

public class FriendUserCenterBean {
	private String bg; //用户中心背景
	private String logo;
	private String province;
	private String city;
	private String sex;
	private String district;
	private String age;
	/**
	 * Four separate fields rather than an array, so at most four values fit and each is read or
	 * written through its own accessor.
	 */
	private String biaoqian;
	private String biaoqian2;
	private String biaoqian3;
	private String biaoqian4;
	private String star;
	private String sign;
	/**
	 * Count held as text like age; convert it before comparing or adding.
	 */
	private String supportCount;
	private String username;
	private String usermark;
	/**
	 * Stored and returned by reference: setBooks keeps the caller's array and getBooks hands back
	 * that same array, so changing its elements after either call changes this bean; it is null
	 * until set.
	 */
	private NewBook[] books;
	public String getAge() {
		return age;
	}
	public String getBg() {
		return bg;
	}
	public String getBiaoqian() {
		return biaoqian;
	}
	public String getBiaoqian2() {
		return biaoqian2;
	}
	public String getBiaoqian3() {
		return biaoqian3;
	}
	public String getBiaoqian4() {
		return biaoqian4;
	}
	public NewBook[] getBooks() {
		return books;
	}
	public String getCity() {
		return city;
	}
	public String getDistrict() {
		return district;
	}
	public String getLogo() {
		return logo;
	}
	public String getProvince() {
		return province;
	}
	public String getSex() {
		return sex;
	}
	public String getSign() {
		return sign;
	}
	public String getStar() {
		return star;
	}
	public String getSupportCount() {
		return supportCount;
	}
	public String getUsermark() {
		return usermark;
	}
	public String getUsername() {
		return username;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setBg(String bg) {
		this.bg = bg;
	}
	public void setBiaoqian(String biaoqian) {
		this.biaoqian = biaoqian;
	}
	public void setBiaoqian2(String biaoqian2) {
		this.biaoqian2 = biaoqian2;
	}
	public void setBiaoqian3(String biaoqian3) {
		this.biaoqian3 = biaoqian3;
	}
	public void setBiaoqian4(String biaoqian4) {
		this.biaoqian4 = biaoqian4;
	}
	public void setBooks(NewBook[] books) {
		this.books = books;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}
	public void setUsermark(String usermark) {
		this.usermark = usermark;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
