/*
 * Holds one related-news article: its code, title, image, type and four time strings, read from a
 * JSON object by parse. Apart from the setters, parse is the only way values get in, and it does
 * no conversion beyond what the org.json opt methods return.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FundRelateNew implements Serializable {

	private String ArtCode;
	private String ArtTitle;
	private String Image;
	private int Type;
	private String PublishTime;
	private String CreateTime;
	private String TimeValue;
	private String OrderTime;

	public static FundRelateNew parse(JSONObject jobj) {
		// A null object gives a null result, so a caller building a list from several objects must
		// check each result.
		if (jobj == null) {
			return null;
		}

		FundRelateNew frn = new FundRelateNew();
		// Missing keys do not throw: optString leaves "" and optInt leaves Type at 0, so an empty
		// object still yields a bean whose strings are all empty.
		frn.setArtCode(jobj.optString("ArtCode"));
		frn.setArtTitle(jobj.optString("ArtTitle"));
		frn.setImage(jobj.optString("Image"));
		frn.setType(jobj.optInt("Type"));
		frn.setPublishTime(jobj.optString("PublishTime"));
		frn.setCreateTime(jobj.optString("CreateTime"));
		frn.setTimeValue(jobj.optString("TimeValue"));
		frn.setOrderTime(jobj.optString("OrderTime"));
		return frn;
	}

	public String getArtCode() {
		return ArtCode;
	}

	public void setArtCode(String artCode) {
		ArtCode = artCode;
	}

	public String getArtTitle() {
		return ArtTitle;
	}

	public void setArtTitle(String artTitle) {
		ArtTitle = artTitle;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getTimeValue() {
		return TimeValue;
	}

	public void setTimeValue(String timeValue) {
		TimeValue = timeValue;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

}
