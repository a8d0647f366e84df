/*
 * Plain data holder for one news entry. Every string field defaults to "" and sortOrder defaults
 * to -1. Its natural ordering is ascending sortOrder, so sorting a list puts lower values first,
 * and items that never had setSortOrder called (-1) come ahead of any item with 0 or more.
 */
package com.elveza.android.fund.util.protocol.news;

public class NewsItem implements Comparable {

	private String stockCode = "";
	private String stockName = "";
	private String summary = "";
	private String sourceName = "";
	private String publishDate = "";
	private String publishTime = "";
	private String url = "";
	private String category = "";
	/**
	 * -1 marks an item whose position was never set.
	 */
	private int sortOrder = -1;

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public int compareTo(Object another) {
		
		if (another instanceof NewsItem) {
			// Subtraction gives the sign of the order. For example, 3 against 5 gives -2, so the
			// item with 3 sorts first.
			return this.sortOrder - ((NewsItem) another).sortOrder;
		}
		// Comparing with anything that is not a NewsItem reports the two as equal.
		return 0;
	}

	
}
