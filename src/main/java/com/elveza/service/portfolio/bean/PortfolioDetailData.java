/*
 * Holds the detail of one portfolio the user manages as a flat set of strings, each with a getter
 * and setter that store and return it unchanged. Many names match ManagementPortfolioListData, but
 * no code here converts between the two, and unlike that class no field is decoded to a boolean.
 * Any field never set stays null, and numbers such as rates, counts and amounts stay text that
 * callers must parse.
 */
package com.elveza.service.portfolio.bean;

/**
 * 我管理的组合的详细信息
 */

public class PortfolioDetailData {

    /**
     * Field order carries no meaning here; unlike Portfolio, there is no Parcel code depending on
     * it.
     */
    private String idx;
    private String zjzh;//资金账号
    private String jz;
    private String holdPos;
    private String order;
    private String portfRank;//调仓profit
    private String startDate;
    /**
     * ykRate and its day, week, month and year variants are independent strings; nothing here
     * derives one from another or from initYkRate.
     */
    private String ykRate;//调仓盈亏率
    private String initYkRate;//初始profit
    private String ykRateDay;//调仓日盈亏率
    private String ykRateWeek;//调仓周盈亏率
    private String ykRateMonth;//调仓月盈亏率
    private String ykRateYear;//调仓年盈亏率
    private String portfRat;//组合收益率
    private String portfCnt;
    private String csje;//持仓资金数额
    private String balUseRat;//资金使用率
    private String permit;
    /**
     * Kept as raw text next to concerned; callers compare the value themselves since no boolean
     * helper exists here.
     */
    private String ifConserned;//是否已关注
    private String concerned;
    private String uidNick;
    private String zhmc;//组合名称
    private String userid;
    private String viewCount;
    private String comment;
    private String holdDayAvg;
    /**
     * winCntRate is stored as given and is not recomputed from dealWinCnt and dealfailCnt, so
     * setting one leaves the others unchanged.
     */
    private String winCntRate;
    private String dealfailCnt;
    private String dealWinCnt;
    private String portfRatDay;//组合收益率(对比日)
    private String indexCode;//指标证券代码 如：000001


    /**
     * Setters accept null or empty text without checks and simply replace the previous value.
     */
    public String getPortfRatDay() {
        return portfRatDay;
    }

    public void setPortfRatDay(String portfRatDay) {
        this.portfRatDay = portfRatDay;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getDealWinCnt() {
        return dealWinCnt;
    }

    public void setDealWinCnt(String dealWinCnt) {
        this.dealWinCnt = dealWinCnt;
    }

    public String getDealfailCnt() {
        return dealfailCnt;
    }

    public void setDealfailCnt(String dealfailCnt) {
        this.dealfailCnt = dealfailCnt;
    }

    public String getWinCntRate() {
        return winCntRate;
    }

    public void setWinCntRate(String winCntRate) {
        this.winCntRate = winCntRate;
    }

    /**
     * Returned exactly as set; no range check keeps it within any bounds.
     */
    public String getBalUseRat() {
        return balUseRat;
    }

    public void setBalUseRat(String balUseRat) {
        this.balUseRat = balUseRat;
    }

    public String getHoldDayAvg() {
        return holdDayAvg;
    }

    public void setHoldDayAvg(String holdDayAvg) {
        this.holdDayAvg = holdDayAvg;
    }

    public String getJz() {
        return jz;
    }

    public void setJz(String jz) {
        this.jz = jz;
    }

    public String getHoldPos() {
        return holdPos;
    }

    public void setHoldPos(String holdPos) {
        this.holdPos = holdPos;
    }

    /**
     * userid is plain stored text here; no method compares it to the current account, unlike
     * Portfolio.isSelf.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCsje() {
        return csje;
    }

    public void setCsje(String csje) {
        this.csje = csje;
    }

    public String getIfConserned() {
        return ifConserned;
    }

    public void setIfConserned(String ifConserned) {
        this.ifConserned = ifConserned;
    }

    public String getPortfCnt() {
        return portfCnt;
    }

    public void setPortfCnt(String portfCnt) {
        this.portfCnt = portfCnt;
    }

    /**
     * portfRat and portfRatDay are separate fields with separate setters; updating one does not
     * touch the other.
     */
    public String getPortfRat() {
        return portfRat;
    }

    public void setPortfRat(String portfRat) {
        this.portfRat = portfRat;
    }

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

    /**
     * Returns initYkRate as last set, or null before any setter call; the other rate getters below
     * behave the same way.
     */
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

    /**
     * order is an ordinary string property here; no code in this class links it to OrderData.
     */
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

    /**
     * Last accessor pair; like the rest it does no defaulting, so an unset nick reads back as
     * null.
     */
    public String getUidNick() {
        return uidNick;
    }

    public void setUidNick(String uidNick) {
        this.uidNick = uidNick;
    }
}
