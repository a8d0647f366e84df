/*
 * Builds four yield rows from the shared basic-info answer, pairing each key with the label at the
 * same index.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 排名: the fund's yields over a week, a month, three months and a year. */
public class RankFragment extends TabFragment {

	/**
	 * KEYS and LABELS must keep the same length and order, because the loop runs over KEYS and
	 * indexes LABELS with it.
	 */
	private static final String[] KEYS = { "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_1N" };
	private static final String[] LABELS = { "近1周", "近1月", "近3月", "近1年" };

	@Override
	protected RequestFailure buildRequest() {
		return basicInfoRequest();
	}

	@Override
	protected List<String> toRows(JSONObject answer) throws Exception {
		List<String> rows = new ArrayList<String>();
		JSONObject fund = answer.optJSONObject("Datas");
		for (int i = 0; fund != null && i < KEYS.length; i++) {
			// A missing key falls back to "--". For example, no SYL_1N gives the row "近1年 --%".
			rows.add(LABELS[i] + " " + fund.optString(KEYS[i], "--") + "%");
		}
		return rows;
	}
}
