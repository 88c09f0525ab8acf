/*
 * Holds one record of twenty-five String fields, each paired with a getter and a setter that read
 * and write it directly. No value is parsed, checked or derived, so whatever text is stored comes
 * back unchanged, including null. A caller fills the bean through the setters and later reads it
 * through the getters; nothing requires any order between them.
 */
package com.obdelia.com.beans;

/**
 * No constructor is declared, so Java's default one leaves every field null, and a getter returns
 * null for any field whose setter was never called.
 */
public class TopicShupingBean {

	private String age;
	private String articleid;
	private String author;		
	private String authorid;
	private String badgeLogo;
	private String big;
	private String book_title;
	/**
	 * The counts here and in share_count are text, so a non-numeric or null value passes through
	 * untouched and any arithmetic must parse it first, for example Integer.parseInt("12") giving
	 * 12.
	 */
	private String comment_count;
	private String coverimag;
	/**
	 * Stored as a raw string; no date parsing, format check or time zone handling happens in this
	 * class.
	 */
	private String dateline;
	private String imagefname;
	/**
	 * This field and is_badge, is_bonus and is_group are strings rather than booleans, and the
	 * class gives no meaning to their values.
	 */
	private String is_author;
	private String is_badge;
	private String is_bonus;
	private String is_group;
	private String logo;
	private String message;
	private String nickname;
	private String pid;
	/**
	 * Accessor names follow the field names exactly, underscores and spelling included, so
	 * getSamll and setSamll pair with this field and getBook_title with book_title.
	 */
	private String samll;
	private String sex;
	private String share_count;
	private String tid;
	private String up;
	private String userid;

	public String getAge() {
		return age;
	}

	public String getArticleid() {
		return articleid;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getBadgeLogo() {
		return badgeLogo;
	}

	public String getBig() {
		return big;
	}

	public String getBook_title() {
		return book_title;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getCoverimag() {
		return coverimag;
	}

	public String getDateline() {
		return dateline;
	}

	public String getImagefname() {
		return imagefname;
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

	public String getMessage() {
		return message;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPid() {
		return pid;
	}

	public String getSamll() {
		return samll;
	}

	public String getSex() {
		return sex;
	}

	public String getShare_count() {
		return share_count;
	}

	public String getTid() {
		return tid;
	}

	public String getUp() {
		return up;
	}

	public String getUserid() {
		return userid;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setBadgeLogo(String badgeLogo) {
		this.badgeLogo = badgeLogo;
	}

	public void setBig(String big) {
		this.big = big;
	}

	public void setBook_title(String book_title) {
		this.book_title = book_title;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public void setCoverimag(String coverimag) {
		this.coverimag = coverimag;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setImagefname(String imagefname) {
		this.imagefname = imagefname;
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

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSamll(String samll) {
		this.samll = samll;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setUp(String up) {
		this.up = up;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
