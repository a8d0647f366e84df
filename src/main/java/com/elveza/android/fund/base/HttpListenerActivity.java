/*
 * Base screen that sends requests through the network manager and receives their results as its
 * HTTP listener. completed checks each response in order. A missing body becomes a timeout
 * failure, and a wrong-token answer stops before the subclass. A CToken answer stores the new
 * token and resends the last saved request with that token written into its body. Responses that
 * pass these checks, CToken answers included, reach httpCompleted, whose exceptions become a
 * network message and an uploaded client log. The listener is detached in onPause unless
 * keepListenerOnPause is set, and unregistered in onDestroy.
 */
package com.elveza.android.fund.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.RequestHistory;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.LoginTokenHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.net.EMPushMode;
import com.elveza.android.network.nsm.ServerListReader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpListenerActivity extends BaseRxActivity implements HttpListener {
	public boolean requestSuccess = true;
	/**
	 * Last request sent through addRequest or addRequestWithoutSave, CToken requests excepted; it
	 * is sent again once a fresh CToken arrives.
	 */
	private Request2 lastRequest;
	protected boolean stopped;
	protected EmNetManager requestManager;
	protected boolean keepListenerOnPause;
	protected AlertDialog errorDialog, noticeDialog;
	private Request2 acceptedResponse;
	/**
	 * Set once a wrong token is seen; while it stays set without a login, further HasWrongToken
	 * answers do not start another CToken request.
	 */
	private boolean hasWrongToken;
	protected boolean loginRequired;
	/**
	 * Static, so shared by every screen of this type; once true, nothing in this class clears it,
	 * so the expired-login toast appears only once for all of them.
	 */
	protected static boolean tokenExpiredShown;
	/** The quote screens' request number and push mode (an EMPushMode ordinal) sent with their packets. */
	protected short screenID;
	protected byte mode = (byte) EMPushMode.PUSH.ordinal();
	/** Set once a pushed answer came: new data then comes by push. */
	protected boolean hasRegisterPush;
	/** The server list's switch that turns real-time push off. */
	protected boolean isDisablePushMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestManager = EmNetManager.getInstance();
		// setHttpListener is only called here when the global data map holds an isDebug entry,
		// whatever its value.
		Object isDebug = GlobalDataHolder.getInstance().getDataMap().get("isDebug");
		if (isDebug != null) {
			setHttpListener(this);
		}
	}

	@Override
	protected void onPause() {
		if (!keepListenerOnPause) {
			requestManager.detachListener(this);
		}
		super.onPause();
		// The TimeManager2 session cache is cleared on every pause, whether or not the listener
		// stays attached.
		TimeManager2.clearSessionCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		// Any leftover error dialog is dismissed before the screen takes responses again.
		cancelErrorDialog();
		setHttpListener(this);
		super.onResume();
	}

	/** The push mode follows the switch: NORMAL when push is off, else PUSH. */
	protected void setPushMode() {
		mode = isDisablePushMode ? (byte) EMPushMode.NORMAL.ordinal() : (byte) EMPushMode.PUSH.ordinal();
	}

	/** Reads the server list's push switch again and sets the push mode from it. */
	protected void applyPushModeConfigChange() {
		isDisablePushMode = ServerListReader.isDisablePushMode();
		setPushMode();
	}

	/** Leaves push: the next request tells the server to stop pushing, and later data is asked for again. */
	protected void setPushCancel() {
		mode = (byte) EMPushMode.CANCEL.ordinal();
		hasRegisterPush = false;
	}

	/**
	 * Hands the listener to the manager's removeListener; onCreate and onResume call it with this
	 * screen.
	 */
	public void setHttpListener(HttpListener httpListener) {
		requestManager.removeListener(httpListener);
	}

	protected final void cancelErrorDialog() {
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.cancel();
		}
	}

	/**
	 * A default Handler is bound to the looper of the thread that builds the activity. Each
	 * message marks requestSuccess false and builds a new dialog, replacing the errorDialog
	 * reference.
	 */
	private final Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			requestSuccess = false;
			String error = (String) msg.obj;
			Context c = HttpListenerActivity.this;
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setMessage(error).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					errorDialog = null;
				}
			});
			errorDialog = builder.create();
			errorDialog.show();
			super.handleMessage(msg);
		}
	};

	protected final void showErrorDialog(String error) {
		// The error is only posted when closeProgress returns true; null or empty text becomes a
		// placeholder.
		boolean should = closeProgress();
		if (should) {
			if (error == null || error.equals("")) {
				error = "数据为空";
			}
			Message msg = new Message();
			msg.obj = error;
			errorHandler.sendMessage(msg);
		}
	}

	@Override
	public final void completed(ResponseHandler response) {
		if (response instanceof NetworkResponse) {
			NetworkResponse rHandler = (NetworkResponse) response;
			String strResponse = rHandler.content;
			// A null body is passed to exception as a timeout, which shows the usual failure
			// toast, and httpCompleted is skipped.
			if (strResponse == null) {
				exception(new Exception("timeout"), null);
				return;
			}
			boolean isWrong = checkIsWrongToken(strResponse);
			if (isWrong) {
				// A wrong-token response stops here, so subclasses never receive it in
				// httpCompleted. Without a login, a new CToken is requested once.
				if (!AccountManager.getInstance().hasLogined(this)) {
					hasWrongToken = true;
					requestCToken();
				}
				return;
			}
			else {
				// 15013 marks the response to the CToken request
				if (rHandler.code == 15013) {
					try {
						JSONObject jsonobj = new JSONObject(strResponse);
						// On Success the Data field holds the new token. It is stored first,
						// because getcToken below reads it back for the patch.
						if (jsonobj.getBoolean("Success")) {
							AccountManager.getInstance().getUser().setcToken(this, jsonobj.getString("Data"));
							FundLogger.debug("CTokenTest", "new CToke received");
							if (lastRequest != null) {
								FundLogger.debug("CTokenTest", "mRequest not null");
								// put the new CToken into the saved request body, then send it again
								if (lastRequest instanceof TextRequest) {
									FundLogger.debug("CTokenTest", "replace CToken");
									TextRequest textRequest = (TextRequest) lastRequest;
									FundLogger.debug("CTokenTest", "old params length:" + textRequest.body.length());
									int start = -1;
									int end = -1;
									String start_str = "&" + TradeParamUtil.cTokenKey + "=";
									// Example with key ctk and body a=1&ctk=OLD&b=2: start_str is
									// &ctk=, found at 3, so start becomes 3+3+2=8 (the O), and end
									// is the & at 11, so OLD is replaced. With no later &, the
									// value runs to the end. A key at the very start of the body
									// has no leading & and is left unchanged.
									start = textRequest.body.indexOf(start_str);
									if (start >= 0) {
										start += (TradeParamUtil.cTokenKey.length() + 2);
										end = textRequest.body.indexOf('&', start);
										StringBuilder sb = new StringBuilder(textRequest.body);
										sb.replace(start, end < 0 ? sb.length() : end, AccountManager.getInstance().getUser().getcToken(this));
										textRequest.body = sb.toString();
										FundLogger.debug("CTokenTest", "new params length:" + textRequest.body.length());
									}
								}
								// The saved request is resent even if its body held no CToken to
								// replace; addRequest records it in the history again.
								addRequest(lastRequest);
							}
						}
						else {
							// A failed CToken answer closes the progress and shows the server's
							// FirstError text.
							closeProgress();
							fundDialogUtil.showWarning(jsonobj.getString("FirstError"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showNetworkError();
					}
				}
				else {
					// Only NetworkResponses other than CToken answers reach the request history.
					RequestHistory.recordNetworkResponse(response);
				}
			}
		}
		// Reached by every response that is not a wrong-token answer, CToken answers included;
		// requestCompleted runs only when httpCompleted does not throw.
		try {
			httpCompleted(response);
			requestCompleted(null);
		} catch (Exception e) {
			e.printStackTrace();
			// After stop, a failing handler is only printed: no message and no uploaded log.
			if (stopped)
				return;
			showNetworkError();
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer, true);
			e.printStackTrace(printWriter);
			String exception = writer.toString();
			// The uploaded log carries the stack trace and the raw response body, or null for
			// response types other than NetworkResponse.
			FundTradeHelper.getInstance(HttpListenerActivity.this).uploadClientLog(
				"网络不给力，请稍后重试:\n[exception:]" + exception + "\n[content:]"
					+ (response instanceof NetworkResponse ? ((NetworkResponse) response).content : null));
		}
	}

	protected void showNetworkError() {
		showMessage("网络不给力，请稍后重试");
	}

	/**
	 * Returns whether completed must stop on this answer. With a login, LoginTokenHelper decides
	 * and hasWrongToken follows its result. Without one, the HasWrongToken field counts only while
	 * hasWrongToken is false. A body that is not JSON gives false.
	 */
	public boolean checkIsWrongToken(String strResponse) {
		try {
			if (AccountManager.getInstance().hasLogined(this)) {
				JSONObject jsonobj = new JSONObject(strResponse);
				boolean is = LoginTokenHelper.handleWrongToken(this, jsonobj, fundDialogUtil, loginRequired);
				if (is) {
					hasWrongToken = true;
					// The expired-login toast is limited to screens that need a login, and through
					// the static flag to its first showing.
					if (loginRequired) {
						if (!tokenExpiredShown) {
							tokenExpiredShown = true;
							fundDialogUtil.showToastMessage("登录状态已过期，请重新登录");
						}
					}
					closeProgressDialog();
					closeProgress();
				}
				else {
					hasWrongToken = false;
				}
				return is;
			}
			else if (strResponse != null) {
				JSONObject json = new JSONObject(strResponse);
				// optBoolean yields false when the key is absent.
				Boolean hasWrong = json.optBoolean("HasWrongToken");
				if (hasWrong != null && hasWrong) {
					if (!hasWrongToken) {
						FundLogger.debug("CTokenTest", "HasWrongToken, request new CToken");
						return true;
					}
				}
			}
		} catch (JSONException e) {
		}
		return false;
	}

	private void requestCToken() {
		// The CToken request is tagged 15013 so that completed can recognise its answer.
		TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.cTokenUrl, null));
		request.requestId = 15013;
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("mobileKey", DeviceUtil.getDeviceId(this));
		hashtable.put("DeviceName", android.os.Build.MANUFACTURER);
		hashtable.put("DeviceType", android.os.Build.MODEL);
		String version = android.os.Build.VERSION.RELEASE;
		// The release string is prefixed with Android unless it already contains that word in any
		// case; for example, 9 becomes Android 9.
		if (version != null && version.toLowerCase() != null) {
			if (!version.toLowerCase().contains("android")) {
				version = "Android " + version;
			}
		}
		hashtable.put("DeviceOS", version);
		request.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
		// Sent through the two-argument addRequest directly, so it neither replaces lastRequest
		// nor enters the request history.
		addRequest(request, false);
	}

	protected void getIntentData() {
	}

	protected void initView() {
	}

	protected void setIntentData() {
	}

	/**
	 * @param response 网络返回
	 * @throws Exception 异常
	 */
	public abstract void httpCompleted(ResponseHandler response) throws Exception;

	@Override
	public boolean acceptResponse(Request2 request) {
		// Every response is accepted; the request is only remembered in acceptedResponse.
		acceptedResponse = request;
		return true;
	}

	/** Called after a failed request has closed the progress; screens close their own dialogs here. */
	protected void closeProgressFromException() {
	}

	/** Closes the progress and shows the failure (a placeholder when there is no text). */
	protected void failProgress(String msg) {
		showMessage(msg);
	}

	protected final void showMessage(String msg) {
		closeProgress();
		if (msg == null || msg.equals("")) {
			msg = "数据为空";
		}
		fundDialogUtil.showWarning(msg);
	}

	private final Handler noticeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			String error = (String) msg.obj;
			Context c = HttpListenerActivity.this;
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setMessage(error).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					noticeDialog = null;
				}
			});

			// Only one notice dialog is open at a time; a message arriving while one shows is
			// dropped.
			if (noticeDialog == null) {
				noticeDialog = builder.create();
				noticeDialog.show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void exception(final Exception e, HttpHandler httpHandler) {
		// After stop, failures are dropped without closing the progress.
		if (stopped == true)
			return;
		closeProgress();
		closeProgressFromException();
		HttpListenerActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				// No toast appears when the network is up and the exception has no message.
				if (!CommonUtils.isNetworkAvailable(HttpListenerActivity.this)) {
					fundDialogUtil.sendToastMessage("无网络连接，请确认后重试。");
				}
				else if (e.getMessage() != null) {
					fundDialogUtil.sendToastMessage("网络不给力，请稍后重试");
				}
			}
		});
	}

	/**
	 * 通知请求完成
	 */
	public void requestCompleted(Long time) {

	}

	public void addRequest(Request2 request) {
		// CToken requests (id 15013) leave lastRequest untouched, so the request waiting for a new
		// token is kept.
		if (request instanceof TextRequest && ((TextRequest) request).requestId == 15013) {
		}
		else {
			this.lastRequest = request;
		}
		RequestHistory.recordNetworkRequest(request);
		this.addRequest(request, false);
		FundLogger.debug("useragent", NetConfig.platform);
	}

	/**
	 * Same as addRequest, except the request is not recorded in RequestHistory.
	 */
	public void addRequestWithoutSave(Request2 request) {
		if (request instanceof TextRequest && ((TextRequest) request).requestId == 15013) {
		}
		else {
			this.lastRequest = request;
		}
		this.addRequest(request, false);
		FundLogger.debug("useragent", NetConfig.platform);
	}

	public void addRequest(Request2 request, boolean bRetry) {
		// a group of quote packets goes over HTTP to the linux quote host, the rest as before
		NetManager.getInstance().send(request, bRetry, this);
	}

	public void sendRequest(Request2 request) {
		addRequest(request);
	}
}
