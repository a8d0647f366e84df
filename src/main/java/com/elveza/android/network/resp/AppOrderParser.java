/*
 * Reads the "dfcft" array from a JSON object and keeps the first two values of each inner array as
 * a String pair. A missing key or a non-array element throws, and the error is logged and
 * rethrown.
 */
package com.elveza.android.network.resp;

import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppOrderParser {
	private static final String TAG = "RespMoreAppOrder";

	/**
	 * 解析"dfcft"数组，每项取内层数组的前两个值
	 */
	public static List<String[]> parseAppOrders(String json)
			throws Exception {
		ArrayList list = new ArrayList();
		try {
			Logger2.log("RespMoreAppOrder", "内容:" + json);
			JSONObject root = new JSONObject(json);
			// getJSONArray throws if "dfcft" is absent or is not an array.
			JSONArray orders = root.getJSONArray("dfcft");
			for (int i = 0; i < orders.length(); i++) {
				JSONArray item = (JSONArray) orders
						.opt(i);
				String[] order = new String[2];
				// optString does not throw for a short inner array; a missing index yields the
				// library's default string, so ["a"] still produces a two-element pair.
				order[0] = item.optString(0);
				order[1] = item.optString(1);
				list.add(order);
			}
		} catch (Exception e) {
			Logger2.error("RespMoreAppOrder", "Parse Error:" + e.getMessage());
			throw e;
		}
		return list;
	}
}
