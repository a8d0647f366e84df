/*
 * Models one main post with its stockbar name and code. It is decoded from JSON either as raw text
 * through parseJson or as a ready JSONObject through parse. parse writes the private fields
 * directly rather than through setters, and maps keys such as tid to topicId and tvu to tvuId. The
 * rest of the class is accessors, and the three counters are held as ints.
 */
package com.elveza.android.fund.news.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StockbarPost {

	private String topicId; // 主帖ID
	private String mainPostUid;// 发帖人id
	private String mainPostUname;// 发帖人昵称
	private String mainPostIp;// 发帖人ip
	private String title;// 标题
	private int clickCount;// 点击数
	private int count;// 回复数
	private int forwardCount;// 转发数
	private String stockbarName;// 股吧名称
	private String stockbarCode;// 股吧代码
	private String mainPostContent;// 主帖内容
	private String tvuId;// tvuId
	private String mainPostUserType;// user_type

	/**
	 * Never returns null. If the text is not valid JSON, the exception is printed and an empty
	 * post is returned, with null strings and zero counts.
	 */
	public static StockbarPost parseJson(String json) {
		StockbarPost source = new StockbarPost();
		try {
			JSONObject o = new JSONObject(json);
			// The empty post built above is replaced only when parsing succeeds.
			source = parse(o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return source;
	}

	/**
	 * o must not be null, since it is used without a check. Missing string keys give "" and
	 * missing counters give 0. A parsed post therefore differs from the empty fallback of
	 * parseJson, whose strings are null.
	 */
	public static StockbarPost parse(final JSONObject o) {
		StockbarPost source = new StockbarPost();
		source.topicId = o.optString("tid");
		source.mainPostUid = o.optString("main_post_uid");
		source.mainPostUname = o.optString("main_post_uname");
		source.mainPostIp = o.optString("main_post_ip");
		source.title = o.optString("title");
		// The counters use optInt, so a missing or non-numeric value becomes 0 instead of
		// throwing.
		source.clickCount = o.optInt("clcik_count");
		source.count = o.optInt("count");
		source.forwardCount = o.optInt("foward_count");
		source.stockbarName = o.optString("stockbar_name");
		source.stockbarCode = o.optString("stockbar_code");
		source.mainPostContent = o.optString("main_post_content");
		source.tvuId = o.optString("tvu");
		source.mainPostUserType = o.optString("main_post_user_type");

		return source;
	}



	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMainPostUid() {
		return mainPostUid;
	}

	public void setMainPostUid(String mainPostUid) {
		this.mainPostUid = mainPostUid;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public String getMainPostUname() {
		return mainPostUname;
	}

	public void setMainPostUname(String mainPostUname) {
		this.mainPostUname = mainPostUname;
	}

	public void setForwardCount(int forwardCount) {
		this.forwardCount = forwardCount;
	}

	public String getMainPostIp() {
		return mainPostIp;
	}

	public void setMainPostIp(String mainPostIp) {
		this.mainPostIp = mainPostIp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStockbarName() {
		return stockbarName;
	}

	public void setStockbarName(String stockbarName) {
		this.stockbarName = stockbarName;
	}

	public String getStockbarCode() {
		return stockbarCode;
	}

	public void setStockbarCode(String stockbarCode) {
		this.stockbarCode = stockbarCode;
	}

	public int getCount() {
		return count;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setMainPostContent(String mainPostContent) {
		this.mainPostContent = mainPostContent;
	}

	public int getForwardCount() {
		return this.forwardCount;
	}

	public void setTvuId(String tvuId) {
		this.tvuId = tvuId;
	}

	public String getMainPostContent() {
		return mainPostContent;
	}

	public void setMainPostUserType(String mainPostUserType) {
		this.mainPostUserType = mainPostUserType;
	}

	public String getTvuId() {
		return tvuId;
	}

	public String getMainPostUserType() {
		return mainPostUserType;
	}

}
