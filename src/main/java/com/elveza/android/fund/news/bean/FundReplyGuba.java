/*
 * Describes the stock bar a comment was posted in, built from the nested ReplyGuba object that
 * FundCommentBean.parse passes in. It holds the bar's type, code, name, market, quote, exchange
 * and external code. parse builds the bean from JSON, and the getters and setters only store and
 * return the values.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FundReplyGuba implements Serializable {
	/** 股吧类型 **/
	private int StockbarType;
	/** 股吧编码 **/
	private String StockbarCode;
	/** 股吧名称 **/
	private String StockbarName;
	/** 股吧市场 **/
	private String StockbarMarket;
	/** 股吧行情 **/
	private int StockbarQuote;
	/** 股吧交易所 **/
	private int StockbarExchange;
	/** 股吧外部编码 **/
	private String StockbarExternalCode;

	public static FundReplyGuba parse(JSONObject jobj) {
		// Returns null for a null object, which is what FundCommentBean.parse passes when
		// ReplyGuba is absent, so that bean's replyGuba stays null.
		if (jobj == null) {
			return null;
		}
		FundReplyGuba guba = new FundReplyGuba();
		// When a key is missing, int fields read with optInt default to 0 and string fields read
		// with optString default to "", so no key is required.
		guba.setStockbarType(jobj.optInt("StockbarType"));
		guba.setStockbarCode(jobj.optString("StockbarCode"));
		guba.setStockbarName(jobj.optString("StockbarName"));
		guba.setStockbarMarket(jobj.optString("StockbarMarket"));
		guba.setStockbarQuote(jobj.optInt("StockbarQuote"));
		guba.setStockbarExchange(jobj.optInt("StockbarExchange"));
		guba.setStockbarExternalCode(jobj.optString("StockbarExternalCode"));
		return guba;
	}

	public int getStockbarType() {
		return StockbarType;
	}

	public void setStockbarType(int stockbarType) {
		StockbarType = stockbarType;
	}

	public String getStockbarCode() {
		return StockbarCode;
	}

	public void setStockbarCode(String stockbarCode) {
		StockbarCode = stockbarCode;
	}

	public String getStockbarName() {
		return StockbarName;
	}

	public void setStockbarName(String stockbarName) {
		StockbarName = stockbarName;
	}

	public String getStockbarMarket() {
		return StockbarMarket;
	}

	public void setStockbarMarket(String stockbarMarket) {
		StockbarMarket = stockbarMarket;
	}

	public int getStockbarQuote() {
		return StockbarQuote;
	}

	public void setStockbarQuote(int stockbarQuote) {
		StockbarQuote = stockbarQuote;
	}

	public int getStockbarExchange() {
		return StockbarExchange;
	}

	public void setStockbarExchange(int stockbarExchange) {
		StockbarExchange = stockbarExchange;
	}

	public String getStockbarExternalCode() {
		return StockbarExternalCode;
	}

	public void setStockbarExternalCode(String stockbarExternalCode) {
		StockbarExternalCode = stockbarExternalCode;
	}

}
