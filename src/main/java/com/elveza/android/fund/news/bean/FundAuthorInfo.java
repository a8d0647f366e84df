/*
 * Profile of an article's author account: identity strings, recent activity counters, type and
 * rights flags. It is built as the authorInfo of a FundCaifuhaoExtend that JsonUtil.fromJson
 * produces from an article's caifuhaoExtend text. There is no logic, only getters and setters, so
 * an unmapped int field reads 0, a boolean reads false and a String reads null. Being
 * Serializable, an instance travels with its enclosing article bean.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

public class FundAuthorInfo implements Serializable {

	/**
	 * Account identifier kept as text, so it is compared and passed on as a string rather than as
	 * a number.
	 */
	private String Account_Id;

	/**
	 * Counters here and below are plain ints with no range checks; an absent value reads as 0,
	 * which cannot be told apart from a real zero.
	 */
	private int RecentAddedArticlesCount;

	private String RelatedUid;

	private String QualificationInfo;

	private String NickName;

	private int RecentAddedSubscriptionsCount;

	private String Portrait;

	/**
	 * OrganizationTag, CFHType and BigVip are integer codes copied as given; no code here
	 * interprets their values.
	 */
	private int OrganizationTag;

	private String Summary;

	private int RecentAddedPV;

	/**
	 * The getters and setters for CFHType and CFHFundRights sit above the field declarations, but
	 * they read and write those same fields.
	 */
	public int getCFHType() {
		return CFHType;
	}

	public void setCFHType(int cFHType) {
		CFHType = cFHType;
	}

	public boolean isCFHFundRights() {
		return CFHFundRights;
	}

	public void setCFHFundRights(boolean cFHFundRights) {
		CFHFundRights = cFHFundRights;
	}

	private int CFHType;// 财富号类型

	private boolean CFHFundRights;// 财富号 资金权限

	private int BigVip;// 大V认证标签

	public int getRecentAddedPV() {
		return RecentAddedPV;
	}

	public void setRecentAddedPV(int recentAddedPV) {
		this.RecentAddedPV = recentAddedPV;
	}

	/**
	 * RecentRank has no default other than Java's 0, so an unranked author and a value of 0 look
	 * the same.
	 */
	private int RecentRank;

	public int getRecentRank() {
		return RecentRank;
	}

	public void setRecentRank(int recentRank) {
		this.RecentRank = recentRank;
	}

	public String getAccount_Id() {
		return Account_Id;
	}

	public void setAccount_Id(String account_Id) {
		this.Account_Id = account_Id;
	}

	public int getRecentAddedArticlesCount() {
		return RecentAddedArticlesCount;
	}

	public void setRecentAddedArticlesCount(int recentAddedArticlesCount) {
		this.RecentAddedArticlesCount = recentAddedArticlesCount;
	}

	public String getRelatedUid() {
		return RelatedUid;
	}

	public void setRelatedUid(String relatedUid) {
		this.RelatedUid = relatedUid;
	}

	public String getQualificationInfo() {
		return QualificationInfo;
	}

	public void setQualificationInfo(String qualificationInfo) {
		this.QualificationInfo = qualificationInfo;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		this.NickName = nickName;
	}

	public int getRecentAddedSubscriptionsCount() {
		return RecentAddedSubscriptionsCount;
	}

	public void setRecentAddedSubscriptionsCount(int recentAddedSubscriptionsCount) {
		this.RecentAddedSubscriptionsCount = recentAddedSubscriptionsCount;
	}

	public String getPortrait() {
		return Portrait;
	}

	public void setPortrait(String portrait) {
		this.Portrait = portrait;
	}

	public int getOrganizationTag() {
		return OrganizationTag;
	}

	public void setOrganizationTag(int organizationTag) {
		this.OrganizationTag = organizationTag;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		this.Summary = summary;
	}

	public int getBigVip() {
		return BigVip;
	}

	public void setBigVip(int bigVip) {
		BigVip = bigVip;
	}

}
