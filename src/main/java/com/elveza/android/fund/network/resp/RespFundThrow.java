/*
 * Parses the reply text into FundThrow rows that are added after any rows the caller's list
 * already holds, and returns that same list instance.
 */
package com.elveza.android.fund.network.resp;

import com.elveza.android.fund.bean.FundThrow;
import com.elveza.android.fund.bean.FundThrowList;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a fixed-investment ranking reply (Datas: FCODE, SHORTNAME, FSRQ, DWJZ, DT_1N..DT_5N, BUY;
 * TotalCount) into the list's rows; a reply that can't be read leaves the list as it was.
 */
public class RespFundThrow {

	public static FundThrowList getFundThrowData(ResponseHandler resp, FundThrowList list, boolean isTrade) {
		// A handler that is not a NetworkResponse, or one with no content, returns the list
		// untouched.
		if (!(resp instanceof NetworkResponse) || ((NetworkResponse) resp).content == null) return list;
		try {
			JSONObject json = new JSONObject(((NetworkResponse) resp).content);
			JSONArray array = json.getJSONArray("Datas");
			// With no TotalCount key the count falls back to this page's row count, so 20 rows
			// give 20.
			list.setTotalCount(json.optInt("TotalCount", array.length()));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				// Entries that are not objects are skipped.
				if (obj == null) continue;
				FundThrow item = new FundThrow();
				// optString yields an empty string for a missing key, so a row is still added when
				// some fields are absent.
				item.setFundCode(obj.optString("FCODE"));
				item.setFundName(obj.optString("SHORTNAME"));
				item.setWorthDate(obj.optString("FSRQ"));
				item.setPerWorth(obj.optString("DWJZ"));
				item.setOneYearThrow(obj.optString("DT_1N"));
				item.setTwoYearThrow(obj.optString("DT_2N"));
				item.setThreeYearThrow(obj.optString("DT_3N"));
				item.setFiveYearThrow(obj.optString("DT_5N"));
				item.setBuyStatus(obj.optString("BUY"));
				list.addItem(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
