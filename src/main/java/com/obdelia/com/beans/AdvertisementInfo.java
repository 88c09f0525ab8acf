/*
 * Serializable holder for eleven String values, a boolean show flag and a long close time, each
 * with a plain getter and setter. A toString prints all thirteen fields. Nothing is validated or
 * converted, so values come back exactly as they were set.
 */
package com.obdelia.com.beans;

import java.io.Serializable;

public class AdvertisementInfo implements Serializable {

    /**
     * A fixed version id lets instances written earlier still be read after compatible field
     * changes; changing it makes previously serialized objects fail to load.
     */
    private static final long serialVersionUID = 1L;
    private boolean isShow;
    private String adId;
    private String adName;
    private String adPosition;
    private String adType;
    private String adUrl;
    private String adLogoUrl;
    private String adFileSize;
    /**
     * This is the only numeric field; the start, finish and duration values stay Strings, and
     * nothing here parses them.
     */
    private long adCloseTime;
    private String showDuration;
    private String startTime;
    private String finishTime;
    private String adPlatform;

    /**
     * Getters return the field as stored: an unset String gives null, an unset adCloseTime gives 0
     * and an unset isShow gives false.
     */
    public long getAdCloseTime() {
        return adCloseTime;
    }

    public String getAdFileSize() {
        return adFileSize;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getShowDuration() {
        return showDuration;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * The boolean accessor pair is isShow()/setShow(), so under JavaBeans naming the property is
     * "show", not "isShow".
     */
    public boolean isShow() {
        return isShow;
    }


    public void setAdCloseTime(long adCloseTime) {
        this.adCloseTime = adCloseTime;
    }

    public void setAdFileSize(String adFileSize) {
        this.adFileSize = adFileSize;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }


    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setShowDuration(String showDuration) {
        this.showDuration = showDuration;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Fields are joined by string concatenation, so any unset String field prints as the text
     * "null".
     */
    @Override
    public String toString() {
        return "AdvertisementInfo [isShow=" + isShow + ", adId=" + adId + ", adName=" + adName + ", adPosition="
                + adPosition + ", adType=" + adType + ", adUrl=" + adUrl + ", adLogoUrl=" + adLogoUrl
                + ", adFileSize=" + adFileSize + ", adCloseTime=" + adCloseTime + ", showDuration=" + showDuration
                + ", startTime=" + startTime + ", finishTime=" + finishTime + ", adPlatform=" + adPlatform + "]";
    }

}
