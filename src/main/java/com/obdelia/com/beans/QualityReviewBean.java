/*
 * Holds one review post together with its book, its reviewer and the book's author, as twenty-six
 * String fields set and read through plain accessors. Counts, age, time and the is_ flags are all
 * text, so callers must parse them, and nothing checks that the ids, names and URLs belong
 * together. It has no toString override, so logging one prints only the class name and hash code.
 */
package com.obdelia.com.beans;

public class QualityReviewBean {
	
	private String bookcover;// 书的封面URL
	private String bookname;// 书名
	private String url; // 书的详细信息的URL
	private String author;// 作者
	private String logo;// 作者头像
	/**
	 * gender and sex are separate fields with no code keeping them in step, so a value written to
	 * one is not seen when reading the other.
	 */
	private String gender;// 性别
	private String username; // 评论者名字
	/**
	 * time is kept as the given text with no date parsing, so ordering reviews by it depends on
	 * its string format.
	 */
	private String time;// 评论时间
	private String content;// 评论内容
	/**
	 * shareCount, dragCount and smsCount are Strings, so "10" sorts before "9" unless they are
	 * parsed to numbers first.
	 */
	private String shareCount;// 分享数
	private String shareUrl;// 分享URL
	/**
	 * age is text as well, so range checks need parsing, and Integer.parseInt throws on a null or
	 * empty value.
	 */
	private String age; // 年龄
	private String dragCount;// 顶数
	/**
	 * is_bonus, is_badge, is_group and is_author are stored as text rather than booleans, so a
	 * check must compare string values, and a null field matches none of them.
	 */
	private String is_bonus;// 是否送书币
	private String sex;// 性别
	private String usermark;// 签名
	private String userid;// 用户ID
	private String pid;// 帖子ID
	/**
	 * tid and articleId are distinct fields, and neither setter touches the other.
	 */
	private String tid;// 书的ID
	private String authorId;// 作者ID
	private String smsCount;// 回复数
	private String is_badge;// 是否徽章
	private String badgeLogo;// 徽章
	private String is_group;
	private String is_author;
	private String articleId;
	public String getAge() {
		return age;
	}
	public String getArticleId() {
		return articleId;
	}
	
	public String getAuthor() {
		return author;
	}
	public String getAuthorId() {
		return authorId;
	}
	public String getBadgeLogo() {
		return badgeLogo;
	}
	public String getBookcover() {
		return bookcover;
	}
	public String getBookname() {
		return bookname;
	}
	public String getContent() {
		return content;
	}
	public String getDragCount() {
		return dragCount;
	}
	public String getGender() {
		return gender;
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
	public String getLogo() {
		return logo;
	}
	public String getPid() {
		return pid;
	}
	public String getSex() {
		return sex;
	}
	public String getShareCount() {
		return shareCount;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public String getSmsCount() {
		return smsCount;
	}
	public String getTid() {
		return tid;
	}
	public String getTime() {
		return time;
	}
	public String getUrl() {
		return url;
	}
	public String getUserid() {
		return userid;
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
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public void setBadgeLogo(String badgeLogo) {
		this.badgeLogo = badgeLogo;
	}
	public void setBookcover(String bookcover) {
		this.bookcover = bookcover;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDragCount(String dragCount) {
		this.dragCount = dragCount;
	}
	public void setGender(String gender) {
		this.gender = gender;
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
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public void setSmsCount(String smsCount) {
		this.smsCount = smsCount;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUsermark(String usermark) {
		this.usermark = usermark;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
