/*
 * Turns the basic-info answer into six labelled rows for the archives page, using the same request
 * as the other basic-info pages.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 档案: the fund's type, risk level, start date, size, company and manager. */
public class ArchivesFragment extends TabFragment {

	@Override
	protected RequestFailure buildRequest() {
		return basicInfoRequest();
	}

	@Override
	protected List<String> toRows(JSONObject answer) throws Exception {
		List<String> rows = new ArrayList<String>();
		JSONObject fund = answer.optJSONObject("Datas");
		// Without a Datas object the page gets no rows. A missing key reads as "" through
		// optString, so its row keeps only its label.
		if (fund != null) {
			rows.add("基金类型 " + fund.optString("FTYPE"));
			rows.add("风险等级 " + fund.optString("RISKLEVEL"));
			rows.add("成立日期 " + fund.optString("ESTABDATE"));
			rows.add("基金规模 " + fund.optString("ENDNAV") + "亿元");
			rows.add("基金公司 " + fund.optString("JJGS"));
			rows.add("基金经理 " + fund.optString("JJJL"));
		}
		return rows;
	}
}
