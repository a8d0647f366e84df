/*
 * Requests the fund's net-value history with RANGE=n and makes one row for each entry of its Datas
 * array. Unit and accumulated values are shown to four decimals and the growth to two.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 净值: the fund's net values in the server's order: date, unit value, accumulated value, day's growth. */
public class TrendFragment extends TabFragment {

	@Override
	protected RequestFailure buildRequest() {
		return new RequestFailure(FundApiUrls.HIS_NET_LIST_URL + "?FCODE=" + getFund().getCode() + "&RANGE=n");
	}

	@Override
	protected List<String> toRows(JSONObject answer) throws Exception {
		List<String> rows = new ArrayList<String>();
		JSONArray datas = answer.optJSONArray("Datas");
		// An absent Datas array gives no rows. getString throws for an entry missing any of the
		// four keys, and the exception leaves toRows, so no rows are shown for that answer.
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject row = datas.getJSONObject(i);
			rows.add(row.getString("FSRQ") + "  " + DisplayFormatUtil.formatDecimal(row.getString("DWJZ"), 4)
					+ "  " + DisplayFormatUtil.formatDecimal(row.getString("LJJZ"), 4)
					+ "  " + DisplayFormatUtil.formatDecimal(row.getString("JZZZL"), 2) + "%");
		}
		return rows;
	}
}
