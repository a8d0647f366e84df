/*
 * Bottom advertisement of an article, built by FundArticleBean.parse from its lArticleAdvertise
 * object through JsonUtil.fromJson; it holds an image string and a link item.
 */
package com.elveza.android.fund.news.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundArticleBottomAD implements Serializable {

	private String Image;
	private FundHomeMoreLinkItem Link;

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}

}
