/*
 * Holds one row of the portfolio list as plain strings, plus two flags that are stored as strings
 * but read back as booleans, and one editing flag kept only on the object. Values go in through
 * the setters and come out unchanged through the getters, except getOwened and getIsZhuhe, which
 * turn the raw text into true or false. Nothing is validated or parsed, so any rate or count here
 * is still text for the caller to convert.
 */
package com.elveza.service.portfolio.bean;

import android.text.TextUtils;

/**
 * 组合监控 调仓 列表
 */

public class ManagementPortfolioListData {

    private String idx;
    private String zjzh;//资金账号
    private String order;
    private String portfRank;//调仓profit
    private String startDate;
    private String ykRate;//调仓盈亏率
    private String ykRateDay;//调仓日盈亏率
    private String ykRateWeek;//调仓周盈亏率
    private String ykRateMonth;//调仓月盈亏率
    private String ykRateYear;//调仓年盈亏率
    private String permit;
    private String concerned;
    private String viewCount;
    private String comment;
    private String initYkRate;
    private String uidNick;
    private String zhmc;
    private String isZhuhe;// 1-模拟组合，0-实盘调仓
    private String owened;// 1-是自己的组合；0-别人的组合

    /**
     * Returns true for any non-empty value other than "0": "1" and also "2" give true, while null,
     * "" and "0" give false. Portfolio.isOwned is stricter and accepts only "1".
     */
    public boolean getOwened() {
        return !TextUtils.isEmpty(owened) && !"0".equals(owened);
    }

    public void setOwened(String owened) {
        this.owened = owened;
    }

    /**
     * Same rule as getOwened: null, empty or "0" reads as false and every other text as true, so
     * this getter returns a boolean while its setter takes a string.
     */
    public boolean getIsZhuhe() {
        return !TextUtils.isEmpty(isZhuhe) && !"0".equals(isZhuhe);
    }

    public void setIsZhuhe(String isZhuhe) {
        this.isZhuhe = isZhuhe;
    }

    /**
     * Not one of the row values; a plain boolean that starts false and changes only through
     * setEdit.
     */
    private boolean isEdit;

    /**
     * Leaves every string field null and isEdit false until the setters run.
     */
    public ManagementPortfolioListData() {
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * From here on each getter returns its field exactly as last set, or null if it was never set.
     */
    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getConcerned() {
        return concerned;
    }

    public void setConcerned(String concerned) {
        this.concerned = concerned;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public String getInitYkRate() {
        return initYkRate;
    }

    public void setInitYkRate(String initYkRate) {
        this.initYkRate = initYkRate;
    }

    public String getYkRate() {
        return ykRate;
    }

    public void setYkRate(String ykRate) {
        this.ykRate = ykRate;
    }

    public String getYkRateDay() {
        return ykRateDay;
    }

    public void setYkRateDay(String ykRateDay) {
        this.ykRateDay = ykRateDay;
    }

    public String getYkRateWeek() {
        return ykRateWeek;
    }

    public void setYkRateWeek(String ykRateWeek) {
        this.ykRateWeek = ykRateWeek;
    }

    public String getYkRateMonth() {
        return ykRateMonth;
    }

    public void setYkRateMonth(String ykRateMonth) {
        this.ykRateMonth = ykRateMonth;
    }

    public String getYkRateYear() {
        return ykRateYear;
    }

    public void setYkRateYear(String ykRateYear) {
        this.ykRateYear = ykRateYear;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getPortfRank() {
        return portfRank;
    }

    public void setPortfRank(String portfRank) {
        this.portfRank = portfRank;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getZhmc() {
        return zhmc;
    }

    public void setZhmc(String zhmc) {
        this.zhmc = zhmc;
    }

    public String getUidNick() {
        return uidNick;
    }

    public void setUidNick(String uidNick) {
        this.uidNick = uidNick;
    }
}
