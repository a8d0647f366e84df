package com.elveza.android.fund.network.req;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.RequestFailure;

/**
 * 自选基金同步: the requests to the passport's self-selected fund list (UrlParser.COMM_SYNC_URL).
 * Each posts the user's uid, an operation and a fund type; the response's flags tell them apart:
 * 1002 open funds (kf), 1008 money funds (hb), 1009 wealth funds (lc), 1010 closed funds (fb).
 */
public class SyncRequest {

	/** add:增加单个自选, del:删除单个自选, get:获取自选, save:保存自选列表 */
	public enum SyncOP {
		GETSTOCKLIST, ADDSTOCKSIMPLE, DELSTOCKSIMPLE, SAVESTOCKLIST, ADDSTOCKLIST
	}

	public static final short QUERY_KF = 1002;
	public static final short ADD_SIMPLE = 1003;
	public static final short DEL_SIMPLE = 1004;
	public static final short SAVE_LIST = 1005;
	public static final short QUERY_HB = 1008;
	public static final short QUERY_LC = 1009;
	public static final short QUERY_FB = 1010;

	private static RequestFailure create(String op, String type, String codes, short id) {
		RequestFailure request = new RequestFailure(UrlParser.COMM_SYNC_URL);
		StringBuilder params = new StringBuilder();
		params.append("op=").append(op);
		params.append("&t=").append(type);
		params.append("&uid=").append(FundApp.mUser == null || FundApp.mUser.getUID() == null ? "" : FundApp.mUser.getUID());
		if (codes != null) {
			params.append("&codes=").append(codes);
		}
		request.params = params.toString();
		request.encoding = "UTF-8";
		request.requestType = id;
		return request;
	}

	public static RequestFailure queryStockList() {
		return create("get", "kf", null, QUERY_KF);
	}

	public static RequestFailure queryStockListForHb() {
		return create("get", "hb", null, QUERY_HB);
	}

	public static RequestFailure queryStockListForLc() {
		return create("get", "lc", null, QUERY_LC);
	}

	public static RequestFailure queryStockListForFb() {
		return create("get", "fb", null, QUERY_FB);
	}

	/** codes: one code or several joined by ",". */
	public static RequestFailure addStockSimple(String codes) {
		return create("add", "", codes, ADD_SIMPLE);
	}

	public static RequestFailure delStockSimple(String codes) {
		return create("del", "", codes, DEL_SIMPLE);
	}

	/** The whole list in the order shown. */
	public static RequestFailure saveStockList(String codes) {
		return create("save", "", codes, SAVE_LIST);
	}
}
