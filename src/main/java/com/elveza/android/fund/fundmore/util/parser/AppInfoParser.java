/*
 * Turns a JSON array of app-info objects from a network response into NewsItem objects, using
 * NewsItem's setters as slots for eight string fields.
 */
package com.elveza.android.fund.fundmore.util.parser;

import com.elveza.android.fund.util.protocol.news.NewsItem;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoParser {

	public static final String appInfoTag = "RespMoreAppInfo";

	public static List<NewsItem> parseAppInfo(NetworkResponse response) {
		List<NewsItem> result = new ArrayList<NewsItem>();
		try {
			JSONArray jsonArray = new JSONArray(response.content);
			JSONObject appInfo = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				appInfo = (JSONObject) jsonArray.opt(i);
				NewsItem newsItem = new NewsItem();
				// Setters do not match keys (part becomes the stock code, url1 the publish date),
				// so readers need this same mapping.
				newsItem.setStockCode(appInfo.getString("part"));
				newsItem.setStockName(appInfo.getString("state"));
				newsItem.setSummary(appInfo.getString("ctime"));
				newsItem.setSourceName(appInfo.getString("pic"));
				newsItem.setPublishDate(appInfo.getString("url1"));
				newsItem.setPublishTime(appInfo.getString("url2"));
				newsItem.setUrl(appInfo.getString("app_tg"));
				newsItem.setCategory(appInfo.getString("desc"));
				result.add(newsItem);
			}
		} catch (Exception e) {

		}
		// Reached after a failure too: a missing key or non-object element ends parsing, returning
		// the items built so far, possibly none.
		return result;
	}
}
