/*
 * Serializable holder for one configurable list entry: texts, colours, jump URLs, image URLs, an
 * alert count and a log event name. parseData builds an entry from a JSONObject, and its type
 * argument (TYPE_TRADE or TYPE_ME) decides the prefix of the log event.
 */
package com.elveza.my;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

import org.json.JSONObject;

public class MyConfig implements Serializable {

	/**
	 * Values for parseData's type argument; any other value leaves logevent null.
	 */
	public static final int TYPE_TRADE = 1;// 交易
	public static final int TYPE_ME = 2;// 我的

	private static final long serialVersionUID = 1L;
	private String title;
	private String jumpAppUrl;
	private String jumpWebUrl;
	private String position;
	private int alert;
	private String typeName;
	private String typeSubTitle;
	private boolean isBlod;//粗体
	private String subtitilecolor;//副标题颜色
	private String titlecolor;//标题颜色
	private String tradeshow;
	private String locationTag;//标识
	
	private String logevent;//点击打日志
	
	private String iconImageUrl;// 图标地址

	private String imageUrl;

	public MyConfig() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * A null jObj yields an entry with every field at its default: null strings, alert 0 and bold
	 * false.
	 */
	public static MyConfig parseData(JSONObject jObj, int type) {
		MyConfig dobj = new MyConfig();
		if (jObj != null) {
			// optString without a fallback gives "" for a missing key, so parsed string fields are
			// never null.
			dobj.setTitle(jObj.optString("title"));
			dobj.setTypeName(jObj.optString("typename",""));
			dobj.setJumpAppUrl(jObj.optString("jumpappurl"));
			dobj.setJumpWebUrl(jObj.optString("jumpweburl"));
			dobj.setPosition(jObj.optString("position"));
			// A missing or non-numeric alert becomes 0.
			dobj.setAlert(jObj.optInt("alert"));
			dobj.setTradeshow(jObj.optString("tradeshow"));
			dobj.setTypeSubTitle(jObj.optString("subtitle", ""));
			dobj.setIconImageUrl(jObj.optString("iconurl", ""));
			dobj.setImageUrl(jObj.optString("imageurl", ""));
			// optString returns the text "null" for a JSON null value; only typeName and subtitle
			// are reset to "" in that case.
			if (dobj.getTypeName().equals("null")) {
				dobj.setTypeName("");
			}
			if (dobj.getTypeSubTitle().equals("null")) {
				dobj.setTypeSubTitle("");
			}
			// Bold only when the value reads exactly "1", either the string "1" or the number 1;
			// "true" or 2 leave it false.
			String isBlod = jObj.optString("bold", "");
			dobj.setBlod(isBlod.equals("1"));
			// These two keys are camelCase, unlike the lowercase keys above.
			dobj.setTitlecolor(jObj.optString("titleColor"));
			dobj.setSubtitilecolor(jObj.optString("subTitleColor"));

			// Example: adname "banner" with TYPE_TRADE gives "trade.list.banner", and TYPE_ME
			// gives "more.banner"; a missing adname leaves just the prefix.
			switch (type) {
			case TYPE_TRADE:
				String tradeLogEvent = "trade.list."
						+ jObj.optString("adname", "");
				dobj.setLogevent(tradeLogEvent);
				break;
			case TYPE_ME:
				String meLogEvent = "more."
						+ jObj.optString("adname", "");
				dobj.setLogevent(meLogEvent);
				break;

			default:
				break;
			}
		}
		return dobj;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJumpAppUrl() {
		return jumpAppUrl;
	}

	public void setJumpAppUrl(String jumpAppUrl) {
		this.jumpAppUrl = jumpAppUrl;
	}

	public String getJumpWebUrl() {
		return jumpWebUrl;
	}

	public void setJumpWebUrl(String jumpWebUrl) {
		this.jumpWebUrl = jumpWebUrl;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getAlert() {
		return alert;
	}

	public void setAlert(int alert) {
		this.alert = alert;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeSubTitle() {
		return typeSubTitle;
	}

	public void setTypeSubTitle(String typeSubTitle) {
		this.typeSubTitle = typeSubTitle;
	}

	public void setBlod(boolean isBlod) {
		this.isBlod = isBlod;
	}

	public void setSubtitilecolor(String subtitilecolor) {
		this.subtitilecolor = subtitilecolor;
	}

	public void setTitlecolor(String titlecolor) {
		this.titlecolor = titlecolor;
	}

	public String getTitlecolor() {
		return titlecolor;
	}

	public String getSubtitilecolor() {
		return subtitilecolor;
	}

	public boolean isBlod() {
		return isBlod;
	}

	public String getTradeshow() {
		return tradeshow;
	}

	public void setTradeshow(String tradeshow) {
		this.tradeshow = tradeshow;
	}

	public String getLocationTag() {
		return locationTag;
	}

	/**
	 * parseData never sets locationTag; it is filled only through this setter.
	 */
	public void setLocationTag(String locationTag) {
		this.locationTag = locationTag;
	}

	public String getLogevent() {
		return logevent;
	}

	public void setLogevent(String logevent) {
		this.logevent = logevent;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
