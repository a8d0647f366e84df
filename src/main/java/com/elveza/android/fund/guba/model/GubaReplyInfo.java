package com.elveza.android.fund.guba.model;

/**
 * One floor of a Guba reply page, as {@link com.elveza.android.fund.guba.util.GubaReplyParser}
 * splits it: floor label, reply text, author and time.
 */
public class GubaReplyInfo {

	private String loucent;
	private String content;
	private String author;
	private String time;

	public String getLoucent() {
		return loucent;
	}

	public void setLoucent(String loucent) {
		this.loucent = loucent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
