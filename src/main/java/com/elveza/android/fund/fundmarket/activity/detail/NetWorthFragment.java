package com.elveza.android.fund.fundmarket.activity.detail;

import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 估算: the fund's latest unit net value, its day's change and the date it stands for. */
public class NetWorthFragment extends TabFragment {

	@Override
	protected RequestFailure buildRequest() {
		return basicInfoRequest();
	}

	@Override
	protected List<String> toRows(JSONObject answer) throws Exception {
		List<String> rows = new ArrayList<String>();
		JSONObject fund = answer.optJSONObject("Datas");
		if (fund != null) {
			rows.add("单位净值 " + fund.optString("DWJZ"));
			rows.add("日涨幅 " + fund.optString("RZDF") + "%");
			rows.add("净值日期 " + fund.optString("FSRQ"));
		}
		return rows;
	}
}
