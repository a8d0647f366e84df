package com.elveza.android.fund.fundmarket.util;

import android.content.Context;

import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.fundmarket.bean.FundData;
import com.elveza.android.fund.fundmarket.model.FundMarketDataModel;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The market tables' page requests to the market server and their replies: the rating list
 * (FundMNGradeList) and the estimate list (FundMNValuationList).
 */
public class FundMarketRequestUtil {
	/**
	 * The server's fund type of each table mode: the tabs 全部, 偏股, 股票, 混合, 债券 (5, 更多, is the
	 * category list), then the list's 货币, 指数, 保本, QDII, ETF联接, LOF, 理财, 分级基金, ETF, 传统封基.
	 */
	static final String[] STARS_TYPES = { "0", "25", "25", "27", "31", "0", "35", "26", "37", "6", "33", "4", "2949", "30", "3", "5" };
	/** The rating columns of a row, in the table's order. */
	public static final String[] STARS_KEYS = { "RLEVEL_HT", "RLEVEL_ZS", "RLEVEL_SZ", "RLEVEL_JA" };

	/** The request of page pageIndex (from 1) of the mode's funds sorted by sortKey (asc or desc). */
	public static RequestFailure createStarsRequest(Context context, byte type, String sortKey, String order, int pageIndex, int pageSize) {
		RequestFailure request = new RequestFailure(UrlConfig.getFundMNewApiUrl() + "FundMNGradeList");
		request.params = "FundType=" + STARS_TYPES[type] + "&SortColumn=" + sortKey + "&Sort=" + order + "&pageIndex=" + pageIndex
				+ "&pageSize=" + pageSize;
		return request;
	}

	/**
	 * Reads a reply {"Datas":[...],"TotalCount":n} into the model: the page's funds (code, name,
	 * whether it can be bought, its ratings), the total, and the pages read (up to the page asked).
	 */
	public static void parseResponse(NetworkResponse response, FundMarketDataModel model) throws JSONException {
		JSONObject obj = new JSONObject(response.content);
		JSONArray datas = obj.optJSONArray("Datas");
		List<FundItem> items = new ArrayList<FundItem>();
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject o = datas.getJSONObject(i);
			FundItem item = new FundItem();
			item.setCode(o.optString("FCODE"));
			item.name = o.optString("SHORTNAME");
			item.canBuy = "1".equals(o.optString("ISBUY"));
			item.values = new String[STARS_KEYS.length];
			for (int k = 0; k < STARS_KEYS.length; k++) {
				item.values[k] = o.optString(STARS_KEYS[k]);
			}
			items.add(item);
		}
		model.setItems(items);
		model.setTotalCount(obj.optInt("TotalCount"));
		model.setLoadedPageCount(model.getPageIndex());
	}

	/**
	 * The estimate list's server fund type of each type: the tabs 全部, 偏股, 股票, 混合, 债券, then the
	 * menu's 指数, QDII, ETF联接, LOF, 分级基金, 场内分级, ETF.
	 */
	static final String[] ESTIMATE_TYPES = { "0", "25", "25", "27", "31", "26", "6", "33", "4", "30", "30", "3" };
	/** The estimate columns of a row: the estimated net value and its change. */
	public static final String[] ESTIMATE_KEYS = { "GSZ", "GSZZL" };

	/** The request of page page (from 1) of the type's estimates sorted by sortKey (asc or desc). */
	public static RequestFailure buildRequest(Context context, byte type, String sortKey, String sort, int page, int pageSize) {
		RequestFailure request = new RequestFailure(UrlConfig.getFundMNewApiUrl() + "FundMNValuationList");
		request.params = "FundType=" + ESTIMATE_TYPES[type] + "&SortColumn=" + sortKey + "&Sort=" + sort + "&pageIndex=" + page
				+ "&pageSize=" + pageSize;
		return request;
	}

	/** Reads an estimate reply {"Datas":[...],"TotalCount":n} into the list's pages. */
	public static void parseResult(NetworkResponse response, FundData data) throws JSONException {
		JSONObject obj = new JSONObject(response.content);
		JSONArray datas = obj.optJSONArray("Datas");
		List<FundItem> items = new ArrayList<FundItem>();
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject o = datas.getJSONObject(i);
			FundItem item = new FundItem();
			item.setCode(o.optString("FCODE"));
			item.name = o.optString("SHORTNAME");
			item.canBuy = "1".equals(o.optString("ISBUY"));
			item.values = new String[ESTIMATE_KEYS.length];
			for (int k = 0; k < ESTIMATE_KEYS.length; k++) {
				item.values[k] = o.optString(ESTIMATE_KEYS[k]);
			}
			items.add(item);
		}
		data.setItems(items);
		data.setTotal(obj.optInt("TotalCount"));
		data.setPages(data.getPage());
	}
}
