/*
 * Background service that refreshes the login tokens and then runs a fund list version check, or
 * runs the version check alone when started from home. completed dispatches on the request id. A
 * token reply is parsed, stored on the current FundUser and chained into the version check. Any
 * other reply, an HTTP exception, a failed precondition or a parse error stops the service. Each
 * start also reloads the server address config and triggers a favorites sync check.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.elveza.android.fund.base.HttpListenerService;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundUpdateInfoService extends HttpListenerService implements
		MessageCallback {

	private HandlerManager.MessageHandler userInfoStore;
	private boolean fromHome;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		userInfoStore = HandlerManager.getInstance().getMessageHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ServerAddressManager.getInstance(this).reloadConfig(
				SharedPrefsHelper.getPreferences(this));
		if (intent != null) {
			// When the intent is null, the field keeps its value from the previous start.
			fromHome = intent.getBooleanExtra("fromHome", false);
		}
		if (fromHome) {// 从home页启动
			requestVersionCheck();
		} else {
			requestRefreshTokens();
		}

        // Runs on every start, whichever request path was chosen.
        FundUserManager.getInstance().checkFavorSync();

		return super.onStartCommand(intent, flags, startId);
	}

	// 刷新token
	private void requestRefreshTokens() {
		try {
			FundUser user = AccountManager.getInstance().getUser();
			TextRequest request = new TextRequest(FundApiUrls.refreshCuTokenUrl);
			request.requestId = FLAGS_TOKEN;

			Hashtable<String, String> params = new Hashtable<String, String>();
			// With no device id, customer number or either token, or with utoken equal to 0, there
			// is nothing to refresh, so the service stops without sending.
			if (DisplayFormatUtil.isEmptyValue(DeviceUtil.getDeviceId(this))
					|| DisplayFormatUtil.isEmptyValue(user
							.getCustomerNo(this))
					|| DisplayFormatUtil.isEmptyValue(user
							.getcToken(this))
					|| DisplayFormatUtil.isEmptyValue(user
							.getuToken(this))
					|| user.getuToken(this).equals("0")) {
				stopSelf();
				return;
			}

			params.put("mobilekey", DeviceUtil.getDeviceId(this));
			params.put("uid", user.getCustomerNo(this));
			params.put("ctoken", user.getcToken(this));
			params.put("utoken", user.getuToken(this));
			params.put("ServerVersion",
                    CommonUtils.getLibraryVersion());
			request.body = TradeUrlUtil.toQueryString(params);
			sendRequest(request);
		} catch (Exception ex) {
			stopSelf();
		}
	}

	// 版本检查
	private void requestVersionCheck() {
		try {
			String u = AccountManager.getInstance()
					.getUser().getCustomerNo(this);

			String versionStr = FundDatabase.getVersion(this);
			TextRequest textRequest = new TextRequest(
					FundApiUrls.replaceParams(FundApiUrls.allFundsDirectUrl, null));
			textRequest.requestId = Request_VERSION;

			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("uid", u);
			params.put("guestversion", versionStr);

			// Unlike the token request, this body is built with the context-aware query helper.
			textRequest.body = TradeUrlUtil.toQueryStringForContext(this, params);
			sendRequest(textRequest);
		} catch (Exception ex) {
			stopSelf();
		}
	}

	@Override
	public void completed(ResponseHandler rep) {
		// Responses of other types are ignored without stopping the service.
		if (rep == null || !(rep instanceof NetworkResponse)) {
			return;
		}
		NetworkResponse response = (NetworkResponse) rep;

		// Only the token reply continues the chain. The version reply, tagged Request_VERSION,
		// ends the service here without its content being read.
		if (response.flags == FLAGS_TOKEN) {
			parseTokenResponse(response.content);
		} else {
			stopSelf();
		}
	}

	// 解析后台返回的token 并保存
	private void parseTokenResponse(String response) {
		try {
			JSONObject src = new JSONObject(response);

			// A missing Success, Data, CToken or UToken key throws JSONException, which stops the
			// service below.
			boolean issuccess = src.getBoolean("Success");

			if (issuccess) {
				JSONObject data = src.getJSONObject("Data");
				String cToken = data.getString("CToken");
				String uToken = data.getString("UToken");

				FundUser user = AccountManager.getInstance()
						.getUser();
				user.setcToken(this, cToken);
				user.setuToken(this, uToken);
				// The version check follows only a successful token refresh.
				requestVersionCheck();
			} else {
				stopSelf();
			}

		} catch (JSONException ex) {
			stopSelf();
			ex.printStackTrace();
		}
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		}
	}

	@Override
	public void exception(Exception exception, HttpHandler handler) {
		stopSelf();
	}

	/**
	 * Request ids set on outgoing requests and compared with response.flags in completed.
	 */
	private final static int FLAGS_TOKEN = 2251;
	private static final int Request_VERSION = 10008;

}
