package com.elveza.android.fund.util;

import com.elveza.android.fund.network.utils.UrlParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认排序首页的地址: the first page ("0,20") of a ranking in its default order is asked for at one
 * fixed address per fund type, kept here until the server addresses change (resetURLs).
 */
public class StaticLoadUtil {
	/** The first page: start 0, 20 rows. */
	public static final String staticStr = "0,20";

	private static final Map<String, String> urls = new HashMap<String, String>();

	/** 收益排行 (gains ranking) by 收益率 descending, first page, for fund type type. */
	public static synchronized String getjjphurl(String type) {
		String key = "jjph" + type;
		String url = urls.get(key);
		if (url == null) {
			url = UrlParser.getUrl(UrlParser.FUND_GAINSRANKING_URL,
					new String[] {"syphnew", type, "syl_z,desc", staticStr});
			urls.put(key, url);
		}
		return url;
	}

	/** 定投排行 (investment ranking) by one-year return descending, first page, for fund type type. */
	public static synchronized String getdtph(String type) {
		String key = "dtph" + type;
		String url = urls.get(key);
		if (url == null) {
			url = UrlParser.getUrl(UrlParser.FUND_THROW_URL,
					new String[] {"invest", type, "dt_1n,desc", staticStr, "true"});
			urls.put(key, url);
		}
		return url;
	}

	/** Forgets the addresses built so far; the next ones use the new server addresses. */
	public static synchronized void resetURLs() {
		urls.clear();
	}
}
