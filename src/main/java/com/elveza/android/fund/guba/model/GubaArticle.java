package com.elveza.android.fund.guba.model;

/**
 * One article of a fund's guba list: one "<Article>" chunk of the list the bar's server sends,
 * each field between its own tags (as the fund bar's list reads them).
 */
public class GubaArticle {
	private final String id;
	private final String title;
	private final String link;
	private final String state;
	private final String lastUpdate;
	private final String answer;
	private final String clickCount;
	private final String author;
	private final String topicBar;
	private final String code;

	public GubaArticle(String article) {
		id = tag(article, "id");
		title = tag(article, "title");
		link = tag(article, "link");
		state = tag(article, "state");
		lastUpdate = tag(article, "lastupdate");
		answer = tag(article, "answer");
		clickCount = tag(article, "click");
		author = tag(article, "author");
		topicBar = tag(article, "topicbar");
		code = tag(article, "code");
	}

	/** The text between <name> and </name>; "" when the tag is missing. */
	private static String tag(String text, String name) {
		int start = text.indexOf("<" + name + ">");
		if (start < 0) {
			return "";
		}
		start += name.length() + 2;
		int end = text.indexOf("</" + name + ">", start);
		return end < 0 ? text.substring(start).trim() : text.substring(start, end).trim();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/** The article's link fields, comma-separated. */
	public String getLink() {
		return link;
	}

	/** "1" for an article pinned to the top. */
	public String getState() {
		return state;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public String getAnswer() {
		return answer;
	}

	public String getClickCount() {
		return clickCount;
	}

	public String getAuthor() {
		return author;
	}

	public String getTopicBar() {
		return topicBar;
	}

	public String getCode() {
		return code;
	}
}
