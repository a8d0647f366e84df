/*
 * A plain holder for one portfolio's detail record: its name, account, owner, returns over several
 * windows, deal counts, follower state and verification fields. Every field is a String with a
 * direct getter and setter, so returns, counts and flags stay as text and callers must parse them
 * themselves. Nothing is validated or converted on set. Two derived checks read the verification
 * fields, one for a flag text and one for a fixed type code. Fields stay null until set, and both
 * checks give false for null.
 */
package com.elveza.service.portfolio.bean;

public class PortfolioDetailNewData {
	private String zhuheName;// 组合名称
	private String zjzh;// 组合资金账户
	private String userid;// 用户ID
	/**
	 * The return windows sit in separate fields: rateDay, rate5Day, rate20Day, rate60Day,
	 * rate250Day and rate. Each is an independent string, and none is computed from another here.
	 */
	private String rate20Day;// 20日收益率
	private String rate250Day;// 250日收益率

	/**
	 * The counts and dealRate are kept as text. Nothing here checks that they agree with each
	 * other.
	 */
	private String dealfailCnt;// 交易失败次数
	private String dealWinCnt;// 交易成功次数
	private String rate5Day;// 5日收益率

	private String rateDay;// 当日收益率
	private String rate;// 总收益率
	private String JZ;// 总净值(总市值/每股市值)

	private String uidNick;// 用户名称
	private String startDate;// 开始日期
	private String portfRat;// 组合风险

	private String permit;// 授权码
	private String rateMaxStk;// 5日最大涨跌幅个股
	private String ifConserned;// 是否进行了关注 0：未关注，1：已关注

	private String concerned;// 被关注数

	private String comment;// 创建时号召

	private String rateMaxStkName;// 5日最大涨跌幅个股
	private String rateMaxStkCode;// 5日最大涨跌幅个股代码

	private String uidComment;// 评论

	private String rate60Day;//60日收益率

	private String indexCode;// 上证指数

	private String dealRate;// 交易的成功率

	private String isowened;// 是否是自己的组合

	private String vType;// 所属行业
	private String vTypeStatus;//状态
	private String vFlag;//是否V认证

	public String getUidComment() {
		return uidComment;
	}

	public void setUidComment(String uidComment) {
		this.uidComment = uidComment;
	}

	public String getRate60Day() {
		return rate60Day;
	}

	public void setRate60Day(String rate60Day) {
		this.rate60Day = rate60Day;
	}

	public String getRateMaxStk() {
		return rateMaxStk;
	}

	public void setRateMaxStk(String rateMaxStk) {
		this.rateMaxStk = rateMaxStk;
	}

	public String getRateMaxStkName() {
		return rateMaxStkName;
	}

	public void setRateMaxStkName(String rateMaxStkName) {
		this.rateMaxStkName = rateMaxStkName;
	}

	public String getRateMaxStkCode() {
		return rateMaxStkCode;
	}

	public void setRateMaxStkCode(String rateMaxStkCode) {
		this.rateMaxStkCode = rateMaxStkCode;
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

	public String getIfConserned() {
		return ifConserned;
	}

	public void setIfConserned(String ifConserned) {
		this.ifConserned = ifConserned;
	}

	public String getPermit() {
		return permit;
	}

	public void setPermit(String permit) {
		this.permit = permit;
	}

	public String getPortfRat() {
		return portfRat;
	}

	public void setPortfRat(String portfRat) {
		this.portfRat = portfRat;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getUidNick() {
		return uidNick;
	}

	public void setUidNick(String uidNick) {
		this.uidNick = uidNick;
	}

	public String getJZ() {
		return JZ;
	}

	/**
	 * The parameter differs from the field only by case, so the bare assignment still writes the
	 * field JZ. Java names are case sensitive.
	 */
	public void setJZ(String jZ) {
		JZ = jZ;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getRateDay() {
		return rateDay;
	}

	public void setRateDay(String rateDay) {
		this.rateDay = rateDay;
	}

	public String getRate5Day() {
		return rate5Day;
	}

	public void setRate5Day(String rate5Day) {
		this.rate5Day = rate5Day;
	}

	public String getRate20Day() {
		return rate20Day;
	}

	public void setRate20Day(String rate20Day) {
		this.rate20Day = rate20Day;
	}

	public String getRate250Day() {
		return rate250Day;
	}

	public void setRate250Day(String rate250Day) {
		this.rate250Day = rate250Day;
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

	public String getIndexCode() {

		return indexCode;
	}

	public void setIndexCode(String indexCode) {
		this.indexCode = indexCode;
	}

	public String getDealRate() {
		return dealRate;
	}

	public void setDealRate(String dealRate) {
		this.dealRate = dealRate;
	}

	public String getIsowened() {
		return isowened;
	}

	public void setIsowened(String isowened) {
		this.isowened = isowened;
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

	public String getvFlag() {
		return vFlag;
	}

	public void setvFlag(String vFlag) {
		this.vFlag = vFlag;
	}

	/**
	 * Only the two spellings "True" and "true" count, so "TRUE", " true" or "1" give false. Null
	 * also gives false, because equals is called on the literal and never on the field. Example:
	 * "true" gives true, while "True " with a trailing space gives false.
	 */
	public boolean isUserVIP() {
		return "True".equals(vFlag) || "true".equals(vFlag);
	}

	/**
	 * This is an exact text match on vType against "303" with no numeric parsing. Null, " 303" and
	 * "0303" all give false.
	 */
	public boolean isEnterpriseV() {
		return "303".equals(vType);
	}
}
