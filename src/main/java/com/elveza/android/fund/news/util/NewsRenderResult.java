/*
 * Holds the two outputs of NewsHtmlUtils.buildRelatedStocks: the rewritten article HTML, and the
 * related-stocks line, which is empty when no stock or sector link was found.
 */
package com.elveza.android.fund.news.util;

public class NewsRenderResult {
    private String relatedStocksText;
    private String contentHtml;

    public String getRelatedStocksText() {
        return relatedStocksText;
    }

    public void setRelatedStocksText(String relatedStocksText) {
        this.relatedStocksText = relatedStocksText;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

}
