/*
 * Declares the methods a WebView page can call on the native side. Each carries
 * @JavascriptInterface, which Android requires, from API 17 on, for a method of an object
 * registered through addJavascriptInterface to be reachable from JavaScript. Every method returns
 * void, so any result for the page has to reach it another way in the implementing class.
 */
package com.elveza.android.trade.h5;

import android.webkit.JavascriptInterface;

public interface H5JsBridge {
	@JavascriptInterface
	public void goback(String operationFlag);
	@JavascriptInterface
	public void getLocalCurrentFuncidV2();
	@JavascriptInterface
	public void openNativeTradeClientV2(int type, String funcid, String cs_compatible);
	@JavascriptInterface
	public void opennativejumpurllogin(String operationFlag);
	@JavascriptInterface	
	public void openNativeDialogV2(String paramsJSON);
	@JavascriptInterface
	public void openNativeWebFragmentV2(String paramsJson, String type, int operation);
	/**
	 * Still annotated, so pages can keep calling it despite the deprecation.
	 */
	@JavascriptInterface
	@Deprecated
	public void initTitleBarText(String titleText);

	@JavascriptInterface
	public void capture(int operationFlag);	

	@JavascriptInterface
	public void openZSTradeClient();
	
	@JavascriptInterface
	public void openNativeLoginV2();
	
	@JavascriptInterface
	public void initH5Funcids(String funcidsJSON);
	
	@JavascriptInterface
	public void setMobileToCache(String jsonMobile);
	
	@JavascriptInterface
	public void currentAccountFinished(String accountName, String token);
	
	@JavascriptInterface
	public void saveTradeInfoWithKey(String Key, String value, String userId);
	
	@JavascriptInterface
	public void deleteHkTradeInfoWithKey(String userId, String Key, String mvoney_Account);
	
	@JavascriptInterface
	public void getHkTradeInfoWithKey(String str, String key);
	
	@JavascriptInterface
	public void saveHkTradeInfoWithKey(String Json, String Key, String userId);
	
	@JavascriptInterface
	public void delteTradeInfoWithKey(String userId, String Key, String mvoney_Account);
	
	@JavascriptInterface
	public void getTradeInfoWithKey(String str, String key);
	
	@JavascriptInterface
	public void getTradeInfo();
	
	@JavascriptInterface
	public void refereshQuoteData();
	
	@JavascriptInterface
	public void getLocalQuoteData(String stockCode, String marketType);
	
	@JavascriptInterface
	public void getMinuteDataReq(String obj, String stockCode, int days);
}
