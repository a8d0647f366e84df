/*
 * Holds a list entry's title, subtitle and integer sort order, each stored as given by its setter.
 * The strings start null and sortOrder starts at 0.
 */
package com.elveza.android.fund.bean;

public class ListItemInfo {

	private int sortOrder;
	private String subtitle;
	
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	private String title;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
