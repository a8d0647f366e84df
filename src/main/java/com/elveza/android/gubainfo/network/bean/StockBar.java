package com.elveza.android.gubainfo.network.bean;

import com.elveza.stock.util.StockCodeUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 股吧的实体类
 */
public class StockBar implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 8714624214718005035L;

	/**
	 * 股吧类型
	 */
	private int type;

	/**
	 * 股票代码
	 */
	private String code;

	/**
	 * stock_code 的全路径
	 */
	private String fullCode;

	/**
	 * 股票名称
	 */
	private String name;

	/**
	 * 市场名称
	 */
	private String market;

	/**
	 *stock_quote 股票行情 
	 */
	private int stockbar_quote;

	private int stockbar_exchange;
	/**
	 * 关注人数
	 */
	private int fansCount;

	/**
	 * 贴子数量
	 */
	private int postCount;

	/**
	 * 是否已经关注
	 */
	private boolean isFollowing;
	
	private String stockbarSearchType;
	
	public StockBar() {
	}

	/**
	 * 只用来初始化一部分数据
	 * 
	 * @param code
	 * @param name
	 * @param fansCount
	 * @param postCount
	 * @param stockbarSearchType 股吧搜索类型
	 * @param type 股吧类型
	 */
	public StockBar(String code, String name, int fansCount, int postCount,String stockbarSearchType,int type) {
		// Fills only the listed fields. fullCode and market stay null, and stockbar_quote and
		// stockbar_exchange stay 0.
		this.code = code;
		this.name = name;
		this.fansCount = fansCount;
		this.postCount = postCount;
		this.stockbarSearchType = stockbarSearchType;
		this.type = type;
	}

	/**
	 * Returns null for a null object. Missing keys give "" for strings, 0 for ints and false for
	 * the following flag, never null.
	 */
	public static StockBar parseData(JSONObject object) {
		StockBar bar = null;
		if (object != null) {
			bar = new StockBar();
			bar.setStockbarSearchType(object.optString("stockbar_search_type"));
			bar.setType(object.optInt("stockbar_type"));
			bar.setFansCount(object.optInt("stockbar_fans_count"));
			bar.setPostCount(object.optInt("stockbar_post_count"));
			bar.setCode(object.optString("stockbar_code"));
			bar.setName(object.optString("stockbar_name"));
			bar.setFollowing(object.optBoolean("stockbar_is_following"));
			// The code must already be set above, since fullCode is built from getCode(). For
			// example, market "ab.cd" with code "123" passes "CD123" to normalizeCode. With no "."
			// in the market, indexOf gives -1, so the whole market name is kept. A missing market
			// leaves just the code.
			String m = object.optString("stockbar_market");
			bar.setMarket(m);
			// 市场名中"."之后的部分（大写）加上股票代码
			bar.setFullCode(StockCodeUtil.normalizeCode(m.substring(m
					.indexOf(".") + 1).toUpperCase()
					+ bar.getCode()));
			bar.setStockbar_quote(object.optInt("stockbar_quote"));
			bar.setStockbar_exchange(object.optInt("stockbar_exchange"));
		}
		return bar;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the fullCode
	 */
	public String getFullCode() {
		return fullCode;
	}

	/**
	 * @param fullCode
	 *            the fullCode to set
	 */
	public void setFullCode(String fullCode) {
		this.fullCode = fullCode;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the market
	 */
	public String getMarket() {
		return market;
	}

	/**
	 * @param market
	 *            the market to set
	 */
	public void setMarket(String market) {
		this.market = market;
	}

	/**
	 * @return the fansCount
	 */
	public int getFansCount() {
		return fansCount;
	}

	/**
	 * @param fansCount
	 *            the fansCount to set
	 */
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	/**
	 * @return the postCount
	 */
	public int getPostCount() {
		return postCount;
	}

	/**
	 * @param postCount
	 *            the postCount to set
	 */
	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	/**
	 * @return the isFollowing
	 */
	public boolean isFollowing() {
		return isFollowing;
	}

	/**
	 * @param isFollowing
	 *            the isFollowing to set
	 */
	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	/**
	 * @return the stockbar_exchange
	 */
	public int getStockbar_exchange() {
		return stockbar_exchange;
	}

	/**
	 * @param stockbar_exchange
	 *            the stockbar_exchange to set
	 */
	public void setStockbar_exchange(int stockbar_exchange) {
		this.stockbar_exchange = stockbar_exchange;
	}

	/**
	 * @return the stockbar_quote
	 */
	public int getStockbar_quote() {
		return stockbar_quote;
	}

	/**
	 * @param stockbar_quote
	 *            the stockbar_quote to set
	 */
	public void setStockbar_quote(int stockbar_quote) {
		this.stockbar_quote = stockbar_quote;
	}

	/**
	 * @return the stockbarSearchType
	 */
	public String getStockbaSearchType() {
		return stockbarSearchType;
	}

	/**
	 * @param stockbarSearchType the stockbarSearchType to set
	 */
	public void setStockbarSearchType(String stockbarSearchType) {
		this.stockbarSearchType = stockbarSearchType;
	}
	
	
}
