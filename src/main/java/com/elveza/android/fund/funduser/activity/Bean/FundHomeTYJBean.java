/*
 * Holds one home-screen Tyj module: shared title and link fields, an integer count, interval and
 * module type, and string-typed state, URL, message and version fields. Setters store values as
 * given, with no checks. toString joins most of the fields into one line of text.
 */
package com.elveza.android.fund.funduser.activity.Bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * 首页体验金
 */
public class FundHomeTYJBean implements Serializable {

    private String ModuleCode;
    private String Title;
    private String SubTitle;
    /**
     * Java serialization of this object needs Link to be null or serializable.
     */
    private FundHomeMoreLinkItem Link;
    /**
     * TyjCount and IntervalTime are ints that default to 0. Unlike in the float bean, IntervalTime
     * has no explicit initializer, with the same result.
     */
    private int TyjCount;//体验金张数
    private int IntervalTime;//体验金展示间隔

    /**
     * ModuldType is spelled the same way in the field, getter, setter and toString, so renaming it
     * means changing all four together.
     */
    private int ModuldType;//模块类型
    private String TyjUrl;//体验金URL
    private String TyjGifUrl;//体验金动画gif
    /**
     * TyjState, SylState and AwardMoney are strings, so no numeric or boolean parsing happens
     * here; callers compare or parse them themselves.
     */
    private String TyjState;//体验金状态
    private String ErrorMessage;//弹窗内容
    private String SylState;//是否支持收益可见
    private String AwardMoney;//奖励金额
    private String SylVersion;//弹窗内容版本号
    private String TradeMessage;//交易返回文案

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

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(int ModuldType) {
        this.ModuldType = ModuldType;
    }

    public String getTyjUrl() {
        return TyjUrl;
    }

    public void setTyjUrl(String TyjUrl) {
        this.TyjUrl = TyjUrl;
    }

    public String getTyjGifUrl() {
        return TyjGifUrl;
    }

    public void setTyjGifUrl(String TyjGifUrl) {
        this.TyjGifUrl = TyjGifUrl;
    }

    public String getTyjState() {
        return TyjState;
    }

    public void setTyjState(String TyjState) {
        this.TyjState = TyjState;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public String getSylState() {
        return SylState;
    }

    public void setSylState(String SylState) {
        this.SylState = SylState;
    }

    public String getAwardMoney() {
        return AwardMoney;
    }

    public void setAwardMoney(String AwardMoney) {
        this.AwardMoney = AwardMoney;
    }

    public String getSylVersion() {
        return SylVersion;
    }

    public void setSylVersion(String SylVersion) {
        this.SylVersion = SylVersion;
    }

    public String getTradeMessage() {
        return TradeMessage;
    }

    public void setTradeMessage(String TradeMessage) {
        this.TradeMessage = TradeMessage;
    }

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

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    /**
     * Builds the text by plain concatenation. Null strings print as 'null' inside quotes, and Link
     * prints through its own toString or as null. TyjCount and IntervalTime are not part of the
     * output. For example, a bean with only ModuldType set to 2 gives
     * FundHomeTYJBean{ModuldType=2, TyjUrl='null', ..., Link=null}.
     */
    @Override
    public String toString() {
        return "FundHomeTYJBean{" +
                "ModuldType=" + ModuldType +
                ", TyjUrl='" + TyjUrl + '\'' +
                ", TyjGifUrl='" + TyjGifUrl + '\'' +
                ", TyjState='" + TyjState + '\'' +
                ", ErrorMessage='" + ErrorMessage + '\'' +
                ", SylState='" + SylState + '\'' +
                ", AwardMoney='" + AwardMoney + '\'' +
                ", SylVersion='" + SylVersion + '\'' +
                ", TradeMessage='" + TradeMessage + '\'' +
                ", ModuleCode='" + ModuleCode + '\'' +
                ", Title='" + Title + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", Link=" + Link +
                '}';
    }
}
