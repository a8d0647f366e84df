/*
 * Holds the data for one home-screen float item: text fields, integer style and jump-type codes,
 * an icon URL string, Tyj counters and a Link object. Each field has a plain getter and setter.
 * Nothing here interprets the integer codes; callers decide what each value means.
 */
package com.elveza.android.fund.funduser.activity.Bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * 首页浮标
 */
public class FundHomeFloatBean implements Serializable {
    private String ModuleCode;
    private String Title;
    private String SubTitle;
    private String AdName;
    private int AdType;//浮标样式
    private int BuoyType;//浮标跳转类型
    private String PicUrl;//浮标Icon
    private int TyjCount;//体验金张数
    /**
     * The explicit 0 matches Java's default for int, so an unset IntervalTime and one set to 0
     * look the same.
     */
    private int IntervalTime = 0;//体验金展示间隔
    /**
     * Stored as an int here, while FundHomeTYJBean keeps TyjState as a String, so moving a state
     * between the two needs a conversion.
     */
    private int TyjState;//体验金状态
    /**
     * Serializing this bean succeeds only if Link is null or holds a serializable object.
     */
    private FundHomeMoreLinkItem Link;

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String ModuleCode) {
        this.ModuleCode = ModuleCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public int getAdType() {
        return AdType;
    }

    public void setAdType(int AdType) {
        this.AdType = AdType;
    }

    public int getBuoyType() {
        return BuoyType;
    }

    public void setBuoyType(int BuoyType) {
        this.BuoyType = BuoyType;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }

    public String getAdName() {
        return AdName;
    }

    public void setAdName(String AdName) {
        this.AdName = AdName;
    }

    public int getTyjCount() {
        return TyjCount;
    }

    public void setTyjCount(int TyjCount) {
        this.TyjCount = TyjCount;
    }

    public int getIntervalTime() {
        return IntervalTime;
    }

    public void setIntervalTime(int IntervalTime) {
        this.IntervalTime = IntervalTime;
    }

    public int getTyjState() {
        return TyjState;
    }

    public void setTyjState(int TyjState) {
        this.TyjState = TyjState;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }
}
