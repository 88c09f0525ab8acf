/*
 * Serializable record whose fields cover several kinds of item, as the inline comments group them.
 * Most fields are Strings, alongside two String arrays, a list of GroupActivitiesApplyUserBean and
 * two boolean flags. Every accessor is a direct read or write with no copying, parsing or
 * validation, so the arrays and the list are shared with callers. toString prints only part of the
 * state.
 */
package com.obdelia.com.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Description:发现群组活动Bean
 */

public class DiscoverBean implements Serializable {
    /**
     * An explicit fixed version id; serialized instances read back only while this value stays the
     * same.
     */
    private static final long serialVersionUID = 64222520150413L;

    private String id;
    private String postdId;
    private String repCount;
    private String userlogo;
    private String username;
    private String dragCount;
    private String time;
    /**
     * mainImage and smallImage are single Strings, separate from the smallImages and image arrays
     * and from newImage, newImages and newSmallImages; setting one never updates another.
     */
    private String mainImage;
    private String smallImage;
    private String usermark;
    private String title;
    //个人文章
    private String content;
    //小图
    private String smallImages[];
    //大图
    private String image[];
    //群活动
    private String description;
    private String gender;
    private String userid;
    //0-普通，1-群主，2-群管理，10-员工
    private String groupUserType;
    /**
     * groupID and group_id are two separate fields with their own accessors, and nothing keeps
     * them equal.
     */
    private String groupID;
    /**
     * With the accessor pair isHost()/setHost(boolean), the bean property is "host". The setter
     * can assign without "this." because its parameter name differs from the field.
     */
    private boolean isHost;
    //参与人数上限
    private String hostmax;
    //详情页轮播图数量标识
    private String isImages;
    private String groupname;
    private String group_id;
    //群活动：1 -> 正式员工，2 -> 普通用户
    private String userApplyType;
    //群活动
    private String activityType;
    private String applyType;
    //新图片
    private String newImage;
    private String newImages;
    /**
     * To write out a bean whose list is non-null, the list's element type must itself be
     * Serializable, because ArrayList serializes each element.
     */
    private ArrayList<GroupActivitiesApplyUserBean> applies;
    private String newSmallImages;
    private String orderNum;
    //员工帖子点赞专用
    private String loveCount;
    //个人帖子点赞专用
    private boolean isLove;

    /**
     * The no-arg constructor leaves object fields null and both booleans false.
     */
    public DiscoverBean() {
    }

    public String getActivityType() {
        return activityType;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean; it is null until
     * setApplies is called.
     */
    public ArrayList<GroupActivitiesApplyUserBean> getApplies() {
        return applies;
    }

    public String getApplyType() {
        return applyType;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getDragCount() {
        return dragCount;
    }

    public String getGender() {
        return gender;
    }

    public String getGroupID() {
        return groupID;
    }

    /**
     * Held as a String, not a number; nothing here checks it against the codes listed at the
     * field.
     */
    public String getGroupUserType() {
        return groupUserType;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroupname() {
        return groupname;
    }

    /**
     * The limit is kept as text and is not enforced anywhere in this class.
     */
    public String getHostmax() {
        return hostmax;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the array itself, not a copy, so writing into it changes this bean; setImage and
     * setSmallImages likewise keep the caller's array.
     */
    public String[] getImage() {
        return image;
    }

    /**
     * A String flag rather than a boolean, returned exactly as set.
     */
    public String getIsImages() {
        return isImages;
    }

    public String getLoveCount() {
        return loveCount;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getNewImage() {
        return newImage;
    }

    public String getNewImages() {
        return newImages;
    }

    public String getNewSmallImages() {
        return newSmallImages;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPostdId() {
        return postdId;
    }

    public String getRepCount() {
        return repCount;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String[] getSmallImages() {
        return smallImages;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUserApplyType() {
        return userApplyType;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserlogo() {
        return userlogo;
    }

    public String getUsermark() {
        return usermark;
    }

    public String getUsername() {
        return username;
    }

    public boolean isHost() {
        return isHost;
    }

    /**
     * isLove is a boolean while loveCount is a String; the two are read and set independently.
     */
    public boolean isLove() {
        return isLove;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setApplies(ArrayList<GroupActivitiesApplyUserBean> applies) {
        this.applies = applies;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDragCount(String dragCount) {
        this.dragCount = dragCount;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupUserType(String groupUserType) {
        this.groupUserType = groupUserType;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public void setHostmax(String hostmax) {
        this.hostmax = hostmax;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String[] image) {
        this.image = image;
    }

    public void setIsImages(String isImages) {
        this.isImages = isImages;
    }

    /**
     * Sets only the boolean; loveCount is not adjusted.
     */
    public void setLove(boolean love) {
        isLove = love;
    }

    public void setLoveCount(String loveCount) {
        this.loveCount = loveCount;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public void setNewImage(String newImage) {
        this.newImage = newImage;
    }

    public void setNewImages(String newImages) {
        this.newImages = newImages;
    }

    public void setNewSmallImages(String newSmallImages) {
        this.newSmallImages = newSmallImages;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPostdId(String postdId) {
        this.postdId = postdId;
    }

    public void setRepCount(String repCount) {
        this.repCount = repCount;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public void setSmallImages(String[] smallImages) {
        this.smallImages = smallImages;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 1:群正式员工，2：普通群用户
     */
    public void setUserApplyType(String userApplyType) {
        this.userApplyType = userApplyType;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserlogo(String userlogo) {
        this.userlogo = userlogo;
    }

    public void setUsermark(String usermark) {
        this.usermark = usermark;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Arrays.toString prints array elements, or "null" for an unset array. description,
     * groupUserType, groupID, group_id, groupname, hostmax, isImages, userApplyType, activityType,
     * applyType, the new image fields, applies and loveCount are not printed.
     */
    @Override
    public String toString() {
        return "DiscoverBean [id=" + id + ", postdId=" + postdId + ", repCount=" + repCount + ", userlogo=" + userlogo
                + ", username=" + username + ", dragCount=" + dragCount + ", time=" + time + ", mainImage=" + mainImage
                + ", smallImage=" + smallImage + ", usermark=" + usermark + ", title=" + title + ", content=" + content
                + ", smallImages=" + Arrays.toString(smallImages) + ", image=" + Arrays.toString(image)
                + ", gender=" + gender + ", userid=" + userid + ", isHost=" + isHost
                + ", orderNum=" + orderNum + ", isLove=" + isLove + "]";
    }

}
