package com.elveza.android.fund.fundmarket.activity.detail;

import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 基金吧: the first page of posts in the fund's bar, newest first: author and text. */
public class FundBarFragment extends TabFragment {

	@Override
	protected RequestFailure buildRequest() {
		String code = getFund().getCode();
		// Bar entries carry the "Guba"-prefixed code; the bar server knows the plain code.
		if (code.startsWith("Guba")) {
			code = code.substring(4);
		}
		RequestFailure request = new RequestFailure(UrlConfig.getFundMcNewUrl() + "FundBarAllList");
		request.params = "FundCode=" + code + "&pageIndex=1&pageSize=20";
		return request;
	}

	@Override
	protected List<String> toRows(JSONObject answer) throws Exception {
		List<String> rows = new ArrayList<String>();
		JSONArray posts = answer.optJSONArray("Data");
		for (int i = 0; posts != null && i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			JSONObject user = post.optJSONObject("PostUserInfo");
			rows.add((user == null ? "" : user.optString("NiCheng") + ": ") + post.optString("Content"));
		}
		return rows;
	}
}
