/*
 * Defines the contract for turning a FundArticleBean into a full HTML page: callers bind an
 * article and then call buildHtml.
 */
package com.elveza.android.fund.news.ui;

import com.elveza.android.fund.news.bean.FundArticleBean;

public abstract class ArticleBuilder {

    public static final String KIND_PLAIN = "1";
    public static final String KIND_RICH = "2";

    public abstract ArticleBuilder bind(FundArticleBean article);

    public abstract String buildHtml();

    public String sourceName, publishTime, summary, imageUrl;
    public boolean isPreview;
    public String shareUrl;

}
