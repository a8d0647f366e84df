/*
 * Carries one start-up ad that is filled field by field through its setters; through TimeRanged it
 * hands out beginTime and expiredTime as its start and end times.
 */
package com.elveza.home.bean;

import com.elveza.android.ad.TimeRanged;

import java.io.Serializable;

/**
 * An ad shown when the app starts, parsed from the "adList" of the start-up ad config. Its
 * probability is its share when one ad is picked by chance.
 */
public class StartUpAd implements TimeRanged, Serializable {

    private String ad_URL;
    private int ad_ID;
    private String label;
    private String jumpAppUrl;
    private String jumpWebUrl;
    private String beginTime;
    private String expiredTime;
    private String showTime;
    /**
     * Held as a long, while the other times stay as unparsed text.
     */
    private long interval;
    private String permissionDic;
    /**
     * An int weight rather than a percentage: as a share, an ad's chance is its value over the sum
     * of all candidates' values, e.g. 20 against 30 gives 20 / 50 = 40%.
     */
    private int probability;

    public String getAd_URL() {
        return ad_URL;
    }

    public void setAd_URL(String ad_URL) {
        this.ad_URL = ad_URL;
    }

    public void setAd_ID(int ad_ID) {
        this.ad_ID = ad_ID;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setPermissionDic(String permissionDic) {
        this.permissionDic = permissionDic;
    }

    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }

    /**
     * Returns the raw beginTime text unparsed, so its format is whatever the config sent.
     */
    @Override
    public String getStartTime() {
        return beginTime;
    }

    @Override
    public String getEndTime() {
        return expiredTime;
    }
}
