/*
 * Author-account block attached to an article, created by FundArticleBean.parse from the
 * caifuhaoExtend text through JsonUtil.fromJson. It holds the account type, the nested author
 * profile and the reader's subscribe, collect and support flags. It also holds subscriber and like
 * counts, which are kept as strings, so they are shown as received rather than computed on.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

/**
 * 文章相关资金号信息
 */

public class FundCaifuhaoExtend implements Serializable {

	private String Type;// 资金帐号类型

	/**
	 * Nested profile; it stays null if the source text has no author object.
	 */
	private FundAuthorInfo authorInfo;// 关于作者

	private String SubsribeCount;// 订阅数

	/**
	 * IsSubsribe, IsCollect and IsSupport default to false when not set, so false also covers an
	 * unknown state.
	 */
	private boolean IsSubsribe;

	private boolean IsCollect;

	private boolean IsSupport;// true 支持 false不支持

	private String supportCount;//点赞数

	public boolean isSubsribe() {
		return IsSubsribe;
	}

	public void setSubsribe(boolean subsribe) {
		IsSubsribe = subsribe;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		this.Type = type;
	}

	public FundAuthorInfo getAuthorInfo() {
		return authorInfo;
	}

	public void setAuthorInfo(FundAuthorInfo authorInfo) {
		this.authorInfo = authorInfo;
	}

	public boolean isCollect() {
		return IsCollect;
	}

	public void setCollect(boolean collect) {
		IsCollect = collect;
	}

	public boolean isSupport() {
		return IsSupport;
	}

	public void setSupport(boolean support) {
		IsSupport = support;
	}

	public String getSubsribeCount() {
		return SubsribeCount;
	}

	public void setSubsribeCount(String subsribeCount) {
		this.SubsribeCount = subsribeCount;
	}

	public String getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}
}
