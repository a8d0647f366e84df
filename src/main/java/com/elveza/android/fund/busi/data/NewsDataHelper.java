package com.elveza.android.fund.busi.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ids of the fund news and notices read on this device (newest last, at most 200), kept in the
 * "fund_read_articles" preferences, so lists can mark read items (FundInfoListBean.checkClicked).
 */
public class NewsDataHelper {
	private static final int MAX = 200;
	private final SharedPreferences prefs;

	public NewsDataHelper(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("fund_read_articles", Context.MODE_PRIVATE);
	}

	/** Records the article as read (once; a repeat moves it to the end). */
	public void recordArticle(String id) {
		if (id == null) {
			return;
		}
		ArrayList<String> ids = getReadIds();
		ids.remove(id);
		ids.add(id);
		while (ids.size() > MAX) {
			ids.remove(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String s : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(s);
		}
		prefs.edit().putString("ids", sb.toString()).apply();
	}

	private ArrayList<String> getReadIds() {
		String s = prefs.getString("ids", "");
		return s.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split(",")));
	}
}
