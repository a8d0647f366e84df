/*
 * Holds one article in a column's article list on a fund profile page: title, id, read count,
 * type, publish time, list image and summary. It exposes getters only, so its values come from
 * however the object is filled.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

/**
 * 基金圈-基金档案-理财号文章列表
 * 
 */
public class FundProfileCFHArticleBean implements Serializable {

	private String Title;// 文章标题
	private String ArtCode;// 文章id
	/**
	 * A long, so large read counts fit without overflow; an unset value is 0.
	 */
	private long ReadCount;// 阅读量
	/**
	 * Integer tag type, 0 when unset.
	 */
	private int ArticleType;// 标签类型
	private String ShowtimeStr;// 发布时间
	private String ListImage;// 大图
	private String DigestAuto;// 文章摘要

	public String getDigestAuto() {
		return DigestAuto;
	}

	public String getArtCode() {
		return ArtCode;
	}

	public String getTitle() {
		return Title;
	}

	public long getReadCount() {
		return ReadCount;
	}

	public int getArticleType() {
		return ArticleType;
	}

	public String getShowtimeStr() {
		return ShowtimeStr;
	}

	public String getListImage() {
		return ListImage;
	}

}
