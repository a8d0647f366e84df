/*
 * Describes one portfolio entry in a ranked or discovery list: portfolio and owner identity,
 * rates, labels, holding lines, verification flags and ranking ids, all kept as strings. Most
 * fields have plain accessors, and a few are read-only. Several boolean helpers turn raw flag
 * strings into yes or no by exact string comparison against the constants at the top. Each helper
 * puts the literal first, so a null field gives false instead of throwing.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

public class DiscoverData {

	/**
	 * OWENED and CONCEREND are both "1" and UNCONCEREND is "0". Comparisons against them are exact
	 * and case-sensitive, so " 1" or "01" would not match.
	 */
	public static final String OWENED = "1";
	public static final String CONCEREND = "1";
	public static final String UNCONCEREND = "0";

	/**
	 * Defaults to an empty string rather than null, unlike the other fields.
	 */
	private String blkNo = "";
	private String blkRate;
	private String rankType;
	private String rankReqId;
	private String userid;
	private String uidNick;
	private String row_no;
	private String ifConserned;
	private String isOwened;
	private String rateForApp;
	private String zuheDisc;
	private String holdChgFlg;
	private String rateTitle;
	private String rat5Day;
	private String ykRate;
	private String ykRateDay;
	/**
	 * Follower count arrives as text; parse it before doing any arithmetic.
	 */
	private String concernCnt;// 关注人数

	private String zjzh; // 帐号
	private String zhuheName; // 组合名称
	private String label1;
	private String label2;
	private String label3;
	private String holdInfo1; // 持仓信息
	private String holdInfo2; // 持仓信息
	private String holdInfo3; // 持仓信息

	private String info1;
	private String info2;
	private String info3;

	/**
	 * Compared by isUserVIP below, not parsed as a Java boolean.
	 */
	private String vFlag;
	private String vType;
	private String vTypeStatus;// 企业V验证状态
	private String rankStr;// 排行标识
	private String masterType;

	private String moreReqId;

	/**
	 * A plain boolean that defaults to false, separate from the string flags.
	 */
	private boolean soIsShowBK;
	private String labelName;// 标签名

	public DiscoverData() {
		// The condition is always false, so the print never runs.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getMoreReqId() {
		return moreReqId;
	}

	public void setMoreReqId(String moreReqId) {
		this.moreReqId = moreReqId;
	}

	/**
	 * Defaults to "13001" until setReqType replaces it.
	 */
	private String reqType = "13001";

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public String getRankStr() {
		return rankStr;
	}

	public void setRankStr(String rankStr) {
		this.rankStr = rankStr;
	}

	public String getRankReqId() {
		return rankReqId;
	}

	public void setRankReqId(String rankReqId) {
		this.rankReqId = rankReqId;
	}

	public String getZuheDisc() {
		return zuheDisc;
	}

	public void setZuheDisc(String zuheDisc) {
		this.zuheDisc = zuheDisc;
	}

	public String getRateTitle() {
		return rateTitle;
	}

	public void setRateTitle(String rateTitle) {
		this.rateTitle = rateTitle;
	}

	public String getRateForApp() {
		return rateForApp;
	}

	public void setRateForApp(String rateForApp) {
		this.rateForApp = rateForApp;
	}

	public String getRat5Day() {
		return rat5Day;
	}

	public void setRat5Day(String rat5Day) {
		this.rat5Day = rat5Day;
	}

	public String getYkRateDay() {
		return ykRateDay;
	}

	public void setYkRateDay(String ykRateDay) {
		this.ykRateDay = ykRateDay;
	}

	public String getInfo3() {
		return info3;
	}

	public void setInfo3(String info3) {
		this.info3 = info3;
	}

	public boolean isSoIsShowBK() {
		return soIsShowBK;
	}

	public void setSoIsShowBK(boolean soIsShowBK) {
		this.soIsShowBK = soIsShowBK;
	}

	public String getInfo2() {
		return info2;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public String getRow_no() {
		return row_no;
	}

	public void setRow_no(String row_no) {
		this.row_no = row_no;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

	public String getZhuheName() {
		return zhuheName;
	}

	public void setZhuheName(String zhuheName) {
		this.zhuheName = zhuheName;
	}

	/**
	 * Reads the rate field, which is declared further down the class.
	 */
	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getConcernCnt() {
		return concernCnt;
	}

	public void setConcernCnt(String concernCnt) {
		this.concernCnt = concernCnt;
	}

	private String rate;

	public String getUidNick() {
		return uidNick;
	}

	public void setUidNick(String uidNick) {
		this.uidNick = uidNick;
	}

	/**
	 * Exposes label1 under the name ZuheLabel1; the same renaming holds for labels 2 and 3.
	 */
	public String getZuheLabel1() {
		return label1;
	}

	public void setZuheLabel1(String label1) {
		this.label1 = label1;
	}

	public String getZuheLabel2() {
		return label2;
	}

	public void setZuheLabel2(String label2) {
		this.label2 = label2;
	}

	public String getZuheLabel3() {
		return label3;
	}

	public void setZuheLabel3(String label3) {
		this.label3 = label3;
	}

	public String getBlkNo() {
		return blkNo;
	}

	public void setBlkNo(String blkNo) {
		this.blkNo = blkNo;
	}

	public String getInfo1() {
		return info1;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getBlkRate() {
		return blkRate;
	}

	public void setBlkRate(String blkRate) {
		this.blkRate = blkRate;
	}

	public String getvFlag() {
		return vFlag;
	}

	public void setvFlag(String vFlag) {
		this.vFlag = vFlag;
	}

	public String getvType() {
		return vType;
	}

	public void setvType(String vType) {
		this.vType = vType;
	}

	public String getvTypeStatus() {
		return vTypeStatus;
	}

	public void setvTypeStatus(String vTypeStatus) {
		this.vTypeStatus = vTypeStatus;
	}

	/**
	 * Accepts only "True" or "true"; "TRUE", null or any other text yields false.
	 */
	public boolean isUserVIP() {
		return "True".equals(vFlag) || "true".equals(vFlag);
	}

	/**
	 * Compares the literal first, so a null vType returns false.
	 */
	public boolean isEnterpriseV() {
		return "303".equals(vType);// 303 - 企业认证客户
	}

	/**
	 * Returns the raw string; the boolean isOwened() below is the parsed form of the same field.
	 */
	public String getIsOwened() {
		return isOwened;
	}

	public String getIfConserned() {
		return ifConserned;
	}

	public void setIfConserned(String ifConserned) {
		this.ifConserned = ifConserned;
	}

	/**
	 * rankType, the three holdInfo fields, ykRate and masterType have getters but no setters here.
	 */
	public String getRankType() {
		return rankType;
	}

	public String getHoldInfo1() {
		return holdInfo1;
	}

	public String getHoldInfo2() {
		return holdInfo2;
	}

	public String getHoldInfo3() {
		return holdInfo3;
	}

	/**
	 * True only when ifConserned is exactly "1"; null or "0" both give false.
	 */
	public boolean isConcerned() {
		return CONCEREND.equals(ifConserned);
	}

	/**
	 * True only when isOwened is exactly "1".
	 */
	public boolean isOwened() {
		return OWENED.equals(isOwened);
	}

	public String getYkRate() {
		return ykRate;
	}

	public String getMasterType() {
		return masterType;
	}

	/**
	 * Compares holdChgFlg against UNCONCEREND, whose value is "0". So "0" means true, and null,
	 * "1" or any other value means false.
	 */
	public boolean isBuy() {
		return UNCONCEREND.equals(holdChgFlg);
	}
}
