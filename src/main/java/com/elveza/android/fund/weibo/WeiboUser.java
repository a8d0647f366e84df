package com.elveza.android.fund.weibo;

/**
 * The weibo accounts bound to the app: a sina token and nick name, a tencent token, open id and
 * nick name. An account counts as bound while its token is set.
 */
public class WeiboUser {
	public String sina_token;
	public String sina_name;
	public long sina_expires;
	public String tx_token;
	public String tx_openid;
	public String tx_name;

	public boolean isSinaBind() {
		return sina_token != null && sina_token.length() > 0;
	}

	public boolean isTxBind() {
		return tx_token != null && tx_token.length() > 0;
	}

	public void bindSinaWeibo(String token, long expires, String name) {
		sina_token = token;
		sina_expires = expires;
		sina_name = name;
	}

	public void bindTxWeibo(String token, String openId, String name) {
		tx_token = token;
		tx_openid = openId;
		tx_name = name;
	}

	public void removeBindSina() {
		sina_token = null;
		sina_name = null;
	}

	public void removeBindTX() {
		tx_token = null;
		tx_openid = null;
		tx_name = null;
	}
}
