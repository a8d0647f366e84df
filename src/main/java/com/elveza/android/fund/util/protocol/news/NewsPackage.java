/*
 * Plain data holder for one news record. The strings default to "", and fileId, pubDate, pubTime
 * and visible default to 0. pubDate and pubTime are stored as plain ints with no format applied
 * here. toString puts every field on one line for logging.
 */
package com.elveza.android.fund.util.protocol.news;

public class NewsPackage {

	private long fileId;
	private String stockString = "";
	private String title = "";
	private String resource = "";
	private String author = "";
	private int pubDate;
	private int pubTime;
	private int visible;

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public String getStockString() {
		return stockString;
	}

	public void setStockString(String stockString) {
		this.stockString = stockString;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getPubDate() {
		return pubDate;
	}

	public void setPubDate(int pubDate) {
		this.pubDate = pubDate;
	}

	public int getPubTime() {
		return pubTime;
	}

	public void setPubTime(int pubTime) {
		this.pubTime = pubTime;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}
	
	@Override
	public String toString() {
		
		// For example, fileId 7 with every other field left at its default prints
		// "NewsPacakge21[fileId:7,stockString:,title:,res:,author:,pubDate:0,pubTime:0,Visible:0]".
		return "NewsPacakge21[" + "fileId:" + fileId + ",stockString:" + stockString + 
		",title:" + title + ",res:" + resource + ",author:" + author + 
		",pubDate:" + pubDate + ",pubTime:" + pubTime + ",Visible:" + visible + "]";
	}
}
