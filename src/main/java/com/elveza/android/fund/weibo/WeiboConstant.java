package com.elveza.android.fund.weibo;

import java.net.URLEncoder;

/**
 * Keys and addresses of the two weibo services a fund page is shared to: the sina status update
 * (access token and status posted as form data) and the tencent add-post call (token, open id and
 * client ip in the address, the content posted).
 */
public class WeiboConstant {
	public static final String BIND = "bind";
	public static final String BIND_SINA = "sina";
	public static final String BIND_TX = "tx";
	public static final String TX_CONSUMER_KEY = "YOUR_TX_APP_KEY";
	public static String SINA_URL = "https://api.weibo.com/2/statuses/update.json";
	public static String TX_URL = "https://open.t.qq.com/api/t/add";

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String sendWeiboDataSina(String token, String content) {
		return "access_token=" + enc(token) + "&status=" + enc(content);
	}

	public static String sendWeiboUriSina() {
		return SINA_URL;
	}

	public static String sendWeiboDataTx(String content) {
		return "format=json&content=" + enc(content);
	}

	public static String sendWeiboUriTx(String token, String openId, String clientIp) {
		return TX_URL + "?oauth_consumer_key=" + TX_CONSUMER_KEY + "&access_token=" + enc(token)
				+ "&openid=" + enc(openId) + "&clientip=" + enc(clientIp) + "&oauth_version=2.a&scope=all";
	}
}
