package com.elveza.android.fund.fundthrow.api;

import android.content.Context;

import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.bean.FundThrowQuery;
import com.elveza.android.fund.network.req.ReqFundThrow;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The fixed-investment fund ranking: its page request and the reading of its reply. */
public class FundThrowApi {
	/** The list's types: the tabs 全部, 偏股, 股票, 混合, 债券 (5, 其他, is a list), then 指数 and QDII. */
	public static final byte TYPE_INDEX = 6;
	/** The ranking's fund type code of each type above. */
	private static final String[] LX = { "0", "2", "1", "2", "3", "0", "4", "5" };
	public static final String[] VALUE_KEYS = { "DWJZ", "DT_1N", "DT_2N", "DT_3N", "DT_5N" };

	/** The request of page pageIndex (1-based) of the type's funds sorted by sortKey. */
	public static RequestFailure createFundListRequest(Context context, byte fundType, String sortKey, String order,
			int pageIndex, int pageSize) {
		return ReqFundThrow.createFundThrowData(LX[fundType], sortKey, order, (pageIndex - 1) * pageSize, pageSize, true);
	}

	/**
	 * Reads a reply {"Datas":[...],"TotalCount":n} into the query: its funds, the total, and the
	 * pages loaded (up to the page asked for).
	 */
	public static void parseFundList(NetworkResponse response, FundThrowQuery query) throws JSONException {
		JSONObject obj = new JSONObject(response.content);
		JSONArray datas = obj.optJSONArray("Datas");
		List<FundItem> items = new ArrayList<FundItem>();
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject o = datas.getJSONObject(i);
			FundItem item = new FundItem();
			item.setCode(o.optString("FCODE"));
			item.name = o.optString("SHORTNAME");
			item.canBuy = "1".equals(o.optString("BUY"));
			item.values = new String[VALUE_KEYS.length];
			for (int k = 0; k < VALUE_KEYS.length; k++) {
				item.values[k] = o.optString(VALUE_KEYS[k]);
			}
			items.add(item);
		}
		query.setItems(items);
		query.setTotalCount(obj.optInt("TotalCount"));
		query.setPageCount(query.getRequestPage());
	}
}
