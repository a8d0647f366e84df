/*
 * Holds one watchlist entry: the owning user id, group id, wrapped StockInfoPo, hold flag and sort
 * position. It also supplies the create statement for SelfStockTable. buildSelfStockPo turns a
 * stock-lookup record into an entry and falls back to the code as the display name. The boolean
 * constructor can stamp the uid of the logged-in account, or a fixed anonymous uid when nobody is
 * logged in. The code and name getters delegate to the wrapped StockInfoPo and return null when it
 * is absent.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.account.AccountManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.Serializable;

/**
 * 自选股Po
 * 
 */
public class SelfStockPo implements Serializable {
	/**
	 * Stored in holdState and in the holdState column; 1 means held, and 0, which is also the
	 * column default, means not held.
	 */
	public static final int HOLD_STATE_VALUE = 1;
	public static final int NOT_HOLD_STATE_VALUE = 0;
	private String uid;
	private String groupId;
	private StockInfoPo stockInfoPo;
	private int holdState;
	private int sortIndex;

	public String getGroupId() {
		// A null group id reads as an empty string, so toString and callers never see null here.
		return groupId == null ? "" : groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getHoldState() {
		return holdState;
	}

	/**
	 * Only the exact value 1 counts as held; any other integer set through setHoldState(int) reads
	 * as not held.
	 */
	public boolean isHold() {
		return holdState == HOLD_STATE_VALUE;
	}

	public void setHoldState(boolean isHold) {
		this.holdState = isHold ? HOLD_STATE_VALUE : NOT_HOLD_STATE_VALUE;
	}

	public void setHoldState(int holdState) {
		this.holdState = holdState;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public StockInfoPo getStockInfoPo() {
		return stockInfoPo;
	}

	public void setStockInfoPo(StockInfoPo stockInfoPo) {
		this.stockInfoPo = stockInfoPo;
	}

	public String getCodeWithMarket() {
		return stockInfoPo != null ? stockInfoPo.getCodeWithMarket() : null;
	}

	public String getName() {
		return stockInfoPo != null ? stockInfoPo.getName() : null;
	}

	/**
	 * 构造对象。
	 * 
	 * @param uid 用户id
	 * @param groupId 自选股组的id
	 * @param stockInfo1 codewithMarket
	 * @param name1 股票名称
	 * @param stockInfo2 tableCode
	 * @param stockInfo3 market
	 * @param stockInfo4 type
	 * @param holdState 是否持有
	 * @param sortIndex 排序
	 */
	public SelfStockPo(String uid, String groupId, String stockInfo1,
			String name1, String stockInfo2, String stockInfo3,
			int stockInfo4, int holdState, int sortIndex) {
		this.uid = uid;
		this.groupId = groupId;
		this.stockInfoPo = new StockInfoPo(stockInfo1, name1, stockInfo2, stockInfo3, stockInfo4);
		this.holdState = holdState;
		this.sortIndex = sortIndex;
	}

	public SelfStockPo(SelfStockPo selfStockPo){
		this.uid = selfStockPo.uid;
		this.groupId = selfStockPo.groupId;
		// Shares the same StockInfoPo instance with the source, so changing its fields affects
		// both entries.
		this.stockInfoPo = selfStockPo.getStockInfoPo();
		this.holdState = selfStockPo.holdState;
		this.sortIndex = selfStockPo.sortIndex;
	}
	public SelfStockPo(String uid, String groupId, StockInfoPo stockInfoPo) {
		this.uid = uid;
		this.groupId = groupId;
		this.stockInfoPo = stockInfoPo;
	}

	/**
	 * When appendCurrentUid is false the uid stays null; in this constructor and the
	 * three-argument one, holdState and sortIndex stay 0.
	 */
	public SelfStockPo(boolean appendCurrentUid, String groupId, StockInfoPo stockInfoPo) {
		if (appendCurrentUid) {
			this.uid = AccountManager.isLoggedIn() ? AccountManager.user.getUID() : "eastmoneyAnonymousUid";
		}
		this.groupId = groupId;
		this.stockInfoPo = stockInfoPo;
	}

	public static SelfStockPo buildSelfStockPo(StockDataBaseHelper.StockRecord queryResult, String codeWithMarket, boolean appendCurrentUid, String groupId) {

		SelfStockPo selfStockPo;
		if (queryResult != null) {

			String name = queryResult.name;
			// A null or empty name falls back to the code; any other name is trimmed, so a name
			// made only of spaces becomes an empty string, and "  ABC " becomes "ABC".
			if (name == null || name.equals("")) {
				name = codeWithMarket;
			}
			else {
				name = name.trim();
			}
			StockInfoPo stockInfoPo = new StockInfoPo(codeWithMarket, name, queryResult.code, queryResult.market, queryResult.type);
			selfStockPo = new SelfStockPo(appendCurrentUid, groupId, stockInfoPo);
		}
		else{
			// Without a lookup record only the code is known, so it doubles as the name, and
			// tableCode, market and type stay unset.
			StockInfoPo stockInfoPo = new StockInfoPo(codeWithMarket, codeWithMarket);
			selfStockPo = new SelfStockPo(appendCurrentUid, groupId, stockInfoPo);
		}

		return selfStockPo;
	}

	public String toString() {
		if (stockInfoPo == null) {
			return "stockInfoPo:null uid:" + getUid() + " groupId:" + getGroupId();
		}
		String str = "codeWithMarket:" + stockInfoPo.getCodeWithMarket() + " name:" + stockInfoPo.getName()
				+ " tableCode:" + stockInfoPo.getTableCode() + " market:" + stockInfoPo.getMarket() + " type:"
				+ stockInfoPo.getType() + " uid:" + getUid() + " groupId:" + getGroupId();
		return str;
	}

	public static String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("SelfStockTable(");
		sb.append("uid VARCHAR NOT NULL,");
		sb.append("groupId VARCHAR NOT NULL,");
		sb.append("codeWithMarket VARCHAR NOT NULL,");
		sb.append("name VARCHAR NOT NULL,");
		sb.append("tableCode VARCHAR,");
		sb.append("market VARCHAR,");
		sb.append("type INTEGER,");
		sb.append("holdState INTEGER DEFAULT 0,");
		sb.append("sortIndex INTEGER,");
		// The composite key lets one stock appear in several groups of a user, but only once per
		// group.
		sb.append("CONSTRAINT pk_t0 PRIMARY KEY (uid, groupId, codeWithMarket));");
		return sb.toString();
	}

	public static String updateTableSql(int version) {
		return null;
	}


}
