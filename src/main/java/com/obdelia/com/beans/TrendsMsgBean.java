/*
 * A serializable data holder for one feed item, keeping the values that describe it: ad data, feed
 * metadata, the poster's profile, wish, gift and book details, post text and images, counters,
 * numeric ids, share data, author and badge flags, and two expand flags. There is no logic between
 * fields: each setter writes only its own field, and each getter returns it unchanged. Callers
 * fill an instance through the setters after the no-argument constructor and read it back field by
 * field. toString prints only some of the fields.
 */
package com.obdelia.com.beans;

import java.io.Serializable;

/**
 * 动态消息Bean
 * 
 */
public class TrendsMsgBean implements Serializable {
    /**
     * Pinned so that Java serialization does not compute a version from the class shape; adding or
     * removing fields keeps the same id, so old serialized beans still load, with new fields left
     * at their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ad-prefixed fields from here down to adId form their own group; none of them is printed
     * by toString, so a logged bean shows no ad data.
     */
    private String adItemId; // id
    private String adSize;
    private String adLogo; // 广告图片
    private String adType;
    private String adShopsName;
    private String adShopsLogo;
    private String adLink;
    /**
     * Kept apart from adItemId above; no method copies one into the other, so a caller that needs
     * both must set both.
     */
    private String adId;//广告 ID

    /**
     * feedId, itemId, id, adItemId and adId are five separate identifiers; setting one never fills
     * another.
     */
    private String feedId;
    private String itemId;
    /**
     * A primitive int, so a bean whose type was never set reports 0, not null; a real type of 0
     * and a missing type look the same.
     */
    private int feed_type;
    /**
     * Held as raw text; nothing here parses or orders it, so feed_time and feed_sort compare only
     * as the caller decides.
     */
    private String feed_time;
    private String feed_sort;
    private String logo;
    private String nickname;
    private String sign;
    private String userid;
    private String signDesc;
    private String modifyDesc;
    private String preModifyLogo;
    private String wishid;
    private String wishType;
    private String wishGiftid;

    private String wishBookid;
    private String wishDesc;
    private String wishiTypeName;
    private String wishGiftcharm;
    private String wishImage;
    private String id;
    /**
     * fromUser and toUser each pair with a nickname and a logo further down; the six values are
     * set one by one, so a caller can leave a pair half filled.
     */
    private String fromUser;
    private String toUser;
    private String articleid;
    private String chapterNum;
    private String toNickname;
    private String fromNickname;
    private String toLogo;
    private String fromLogo;
    private String typeName;
    private String giftid;
    private String giftImage;
    private String giftComment;
    private String bookname;
    private String bookType;
    private String image;
    /**
     * Kept as text, so no rounding or currency rules apply here; any sum needs a parse, which
     * fails on null or non-numeric text.
     */
    private String money;
    private String bookcover;
    private String bookDesciption;
    private String author;
    private String postsId;
    private String zhibotieUserid;
    private String zhibotieTitle;
    private String zhibotieContent;
    private String zhibotieBigImage;
    private String zhibotieSmallImage;
    private String isImages;
    private String newImages; // 大图
    private String newSmallImages; // 小图


    /**
     * All counters in this block are Strings, not numbers; a bean that has not been filled returns
     * null, not "0", from each getter.
     */
    private String isLove_count;
    private String comment_count;
    private String zanCount;
    private String commonAgreeCount;
    private String commonSharedCount;
    private String age;
    private String gender;
    private String host;
    private String visible;
    /**
     * pid, reply_id, fid and tid are ints and default to 0, unlike the String ids above, which
     * default to null.
     */
    private int pid;
    private int reply_id;
    private int fid;
    private int tid;
    private String authorid;
    private String subject;
    /**
     * isBonus, isImages, isAuthor, isBadge and isGroup are yes/no markers stored as Strings;
     * nothing here limits which values they may hold.
     */
    private String isBonus;

    /********* 分享数据 *******************/

    private String shupingMessage; // 书评内容
    private String shupingBookName; // 书名
    /**
     * Separate from commonSharedCount; the two share counts are never synchronized, and only this
     * one appears in toString.
     */
    private String shareCount; // 分享数量

    /******** 作者和徽章 ***********************/

    private String isAuthor;
    private String isBadge;
    private String badgeLogo; // 地址
    private String status;

    /**
     * Like the other String flags, null until set; it is left out of toString.
     */
    private String isGroup;


    /**
     * Age is text, not a number, so nothing here range-checks it; null until setAge is called.
     */
    public String getAge() {
		return age;
	}

	/**
	 * Stores the value as given, including null or an empty string.
	 */
	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

    /**
     * These UI state flags are declared after methods but are ordinary instance fields: they
     * default to false, are not transient, and so travel with the bean when it is serialized;
     * toString omits them.
     */
    private boolean isShuPingExtend; // 书评是否展开
    private boolean isZhiBoTieExtend; // 直播帖是否展开

    /**
     * The post's big and small image values are held independently of newImages and
     * newSmallImages; neither pair is derived from the other.
     */
    public String getZhibotieBigImage() {
        return zhibotieBigImage;
    }

    public void setZhibotieBigImage(String zhibotieBigImage) {
        this.zhibotieBigImage = zhibotieBigImage;
    }

    public String getZhibotieSmallImage() {
        return zhibotieSmallImage;
    }

    public void setZhibotieSmallImage(String zhibotieSmallImage) {
        this.zhibotieSmallImage = zhibotieSmallImage;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdItemId() {
        return adItemId;
    }

    public void setAdItemId(String adItemId) {
        this.adItemId = adItemId;
    }

    public String getAdSize() {
        return adSize;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdShopsName() {
        return adShopsName;
    }

    public void setAdShopsName(String adShopsName) {
        this.adShopsName = adShopsName;
    }

    public String getAdShopsLogo() {
        return adShopsLogo;
    }

    public void setAdShopsLogo(String adShopsLogo) {
        this.adShopsLogo = adShopsLogo;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    /**
     * A public no-argument constructor leaves every String null, every int 0 and every boolean
     * false, so reflection-based tools can create the bean first and fill it through setters.
     */
    public TrendsMsgBean() {
        super();
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getCommonAgreeCount() {
        return commonAgreeCount;
    }

    public void setCommonAgreeCount(String commonAgreeCount) {
        this.commonAgreeCount = commonAgreeCount;
    }

    public String getCommonSharedCount() {
        return commonSharedCount;
    }

    public void setCommonSharedCount(String commonSharedCount) {
        this.commonSharedCount = commonSharedCount;
    }

    public String getIsBonus() {
        return isBonus;
    }

    public void setIsBonus(String isBonus) {
        this.isBonus = isBonus;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    public String getIsAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(String isAuthor) {
        this.isAuthor = isAuthor;
    }

    public String getIsBadge() {
        return isBadge;
    }

    public void setIsBadge(String isBadge) {
        this.isBadge = isBadge;
    }

    public String getBadgeLogo() {
        return badgeLogo;
    }

    public void setBadgeLogo(String badgeLogo) {
        this.badgeLogo = badgeLogo;
    }

    /**
     * The getter uses the "is" prefix for a boolean, so under JavaBeans naming the property is
     * shuPingExtend, not isShuPingExtend.
     */
    public boolean isShuPingExtend() {
        return isShuPingExtend;
    }

    /**
     * Overwrites the flag with no side effects; collapsing one item does not touch
     * isZhiBoTieExtend.
     */
    public void setShuPingExtend(boolean isShuPingExtend) {
        this.isShuPingExtend = isShuPingExtend;
    }

    public boolean isZhiBoTieExtend() {
        return isZhiBoTieExtend;
    }

    public void setZhiBoTieExtend(boolean isZhiBoTieExtend) {
        this.isZhiBoTieExtend = isZhiBoTieExtend;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getBookcover() {
        return bookcover;
    }

    public void setBookcover(String bookcover) {
        this.bookcover = bookcover;
    }

    public String getBookDesciption() {
        return bookDesciption;
    }

    public void setBookDesciption(String bookDesciption) {
        this.bookDesciption = bookDesciption;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getSignDesc() {
        return signDesc;
    }

    public void setSignDesc(String signDesc) {
        this.signDesc = signDesc;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getModifyDesc() {
        return modifyDesc;
    }

    public void setModifyDesc(String modifyDesc) {
        this.modifyDesc = modifyDesc;
    }

    public String getPreModifyLogo() {
        return preModifyLogo;
    }

    public void setPreModifyLogo(String preModifyLogo) {
        this.preModifyLogo = preModifyLogo;
    }

    public String getWishDesc() {
        return wishDesc;
    }

    public void setWishDesc(String wishDesc) {
        this.wishDesc = wishDesc;
    }

    public String getWishiTypeName() {
        return wishiTypeName;
    }

    public void setWishiTypeName(String wishiTypeName) {
        this.wishiTypeName = wishiTypeName;
    }

    public String getWishGiftcharm() {
        return wishGiftcharm;
    }

    public void setWishGiftcharm(String wishGiftcharm) {
        this.wishGiftcharm = wishGiftcharm;
    }

    public String getWishImage() {
        return wishImage;
    }

    public void setWishImage(String wishImage) {
        this.wishImage = wishImage;
    }

    public String getWishGiftid() {
        return wishGiftid;
    }

    public void setWishGiftid(String wishGiftid) {
        this.wishGiftid = wishGiftid;
    }

    public String getWishType() {
        return wishType;
    }

    public void setWishType(String wishType) {
        this.wishType = wishType;
    }

    public String getWishBookid() {
        return wishBookid;
    }

    public void setWishBookid(String wishBookid) {
        this.wishBookid = wishBookid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftComment() {
        return giftComment;
    }

    public void setGiftComment(String giftComment) {
        this.giftComment = giftComment;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public String getToLogo() {
        return toLogo;
    }

    public void setToLogo(String toLogo) {
        this.toLogo = toLogo;
    }

    public String getFromLogo() {
        return fromLogo;
    }

    public void setFromLogo(String fromLogo) {
        this.fromLogo = fromLogo;
    }

    public String getIsLove_count() {
        return isLove_count;
    }

    public void setIsLove_count(String isLove_count) {
        this.isLove_count = isLove_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getZanCount() {
        return zanCount;
    }

    public void setZanCount(String zanCount) {
        this.zanCount = zanCount;
    }

    /**
     * Returns 0 for a bean that was never given a type, since the field is a primitive.
     */
    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public String getFeed_time() {
        return feed_time;
    }

    public void setFeed_time(String feed_time) {
        this.feed_time = feed_time;
    }

    public String getFeed_sort() {
        return feed_sort;
    }

    public void setFeed_sort(String feed_sort) {
        this.feed_sort = feed_sort;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZhibotieUserid() {
        return zhibotieUserid;
    }

    public void setZhibotieUserid(String zhibotieUserid) {
        this.zhibotieUserid = zhibotieUserid;
    }

    public String getZhibotieTitle() {
        return zhibotieTitle;
    }

    public void setZhibotieTitle(String zhibotieTitle) {
        this.zhibotieTitle = zhibotieTitle;
    }

    public String getZhibotieContent() {
        return zhibotieContent;
    }

    public void setZhibotieContent(String zhibotieContent) {
        this.zhibotieContent = zhibotieContent;
    }

    public String getPostsId() {
        return postsId;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public String getWishid() {
        return wishid;
    }

    public void setWishid(String wishid) {
        this.wishid = wishid;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    /**
     * Like reply_id, fid and tid, returns 0 until set, so callers cannot tell "unset" from an
     * explicit 0.
     */
    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns the flag text exactly as stored; no conversion to boolean happens here.
     */
    public String getIsImages() {
        return isImages;
    }

    public void setIsImages(String isImages) {
        this.isImages = isImages;
    }

    public String getNewImages() {
        return newImages;
    }

    public void setNewImages(String newImages) {
        this.newImages = newImages;
    }

    public String getNewSmallImages() {
        return newSmallImages;
    }

    public void setNewSmallImages(String newSmallImages) {
        this.newSmallImages = newSmallImages;
    }

    /**
     * The setter comes before the getter in this group, but order has no effect; the two only
     * touch shupingMessage.
     */
    public void setShupingMessage(String shupingMessage) {
        this.shupingMessage = shupingMessage;
    }

    public String getShupingMessage() {
        return shupingMessage;
    }

    public void setShupingBookName(String shupingBookName) {
        this.shupingBookName = shupingBookName;
    }

    public String getShupingBookName() {
        return shupingBookName;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    /**
     * Builds a one-line dump by plain string concatenation; null fields print as "null" and ints
     * print as numbers.
     */
    @Override
    public String toString() {
        // Leaves out the ad fields, feedId, itemId, bookType, the common agree and shared counts,
        // age, gender, isImages, newImages, newSmallImages, isBonus, isAuthor, isBadge, badgeLogo,
        // status, isGroup and both expand flags. A freshly constructed bean prints as
        // "TrendsMsgBean [feed_type=0, feed_time=null, feed_sort=null, ..." with pid, reply_id,
        // fid and tid shown as 0.
        return "TrendsMsgBean [feed_type=" + feed_type + ", feed_time="
                + feed_time + ", feed_sort=" + feed_sort + ", logo=" + logo
                + ", nickname=" + nickname + ", sign=" + sign + ", userid="
                + userid + ", signDesc=" + signDesc + ", modifyDesc="
                + modifyDesc + ", preModifyLogo=" + preModifyLogo
                + ", wishid=" + wishid + ", wishType=" + wishType
                + ", wishGiftid=" + wishGiftid + ", wishBookid=" + wishBookid
                + ", wishDesc=" + wishDesc + ", wishiTypeName="
                + wishiTypeName + ", wishGiftcharm=" + wishGiftcharm
                + ", wishImage=" + wishImage + ", id=" + id + ", fromUser="
                + fromUser + ", toUser=" + toUser + ", articleid=" + articleid
                + ", chapterNum=" + chapterNum + ", toNickname=" + toNickname
                + ", fromNickname=" + fromNickname + ", toLogo=" + toLogo
                + ", fromLogo=" + fromLogo + ", typeName=" + typeName
                + ", giftid=" + giftid + ", giftImage=" + giftImage
                + ", giftComment=" + giftComment + ", bookname=" + bookname
                + ", image=" + image + ", money=" + money + ", bookcover="
                + bookcover + ", bookDesciption=" + bookDesciption
                + ", author=" + author + ", postsId=" + postsId
                + ", zhibotieUserid=" + zhibotieUserid + ", zhibotieTitle="
                + zhibotieTitle + ", zhibotieContent=" + zhibotieContent
                + ", zhibotieBigImage=" + zhibotieBigImage
                + ", zhibotieSmallImage=" + zhibotieSmallImage
                + ", isLove_count=" + isLove_count + ", comment_count="
                + comment_count + ", zanCount=" + zanCount + ", host=" + host
                + ", visible=" + visible + ", pid=" + pid + ", reply_id="
                + reply_id + ", fid=" + fid + ", tid=" + tid + ", authorid="
                + authorid + ", subject=" + subject + ", shupingMessage="
                + shupingMessage + ", shupingBookName=" + shupingBookName
                + ", shareCount=" + shareCount + "]";
    }

}
