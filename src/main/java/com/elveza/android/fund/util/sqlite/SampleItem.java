/*
 * Plain bean for one sample entry. SampleRecord.toContentValues(SampleItem) reads its user phone,
 * path, order, title and link. label has no column in the sample table. userPhone is an int here
 * but a String in SampleRecord, and the user_phone column is text.
 */
package com.elveza.android.fund.util.sqlite;

public class SampleItem {
	public int userPhone;
	public String label;
	public String path;
	public int order;
	public String title;
	public String link;
	
	public int getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(int userPhone) {
		this.userPhone = userPhone;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
