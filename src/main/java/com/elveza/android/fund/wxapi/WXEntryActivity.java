/*
 * Handles WeChat SDK callbacks for login authorisation and sharing, and completes a login by
 * exchanging the authorisation code for tokens and then fetching the user profile. onCreate passes
 * the launching intent to the SDK, which reports the result through onResp. A successful auth
 * response starts the access-token request, and that request's reply in httpCompleted starts the
 * user-info request, so the two HTTP calls run in that order; their replies are told apart by
 * request code. Token and profile fields go to the SharedPreferences file named by
 * WeChatShareHelper.PREFS_NAME, and finish() closes the screen after a share result, an error code
 * or the final login reply.
 */
package com.elveza.android.fund.wxapi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.fund.R;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.share.ShareLifecycle;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.util.helper.Logger2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 处理微信认证与回调
 */
public class WXEntryActivity extends HttpListenerActivity implements IWXAPIEventHandler {
	/**
	 * SDK handle created in initWxApi; it delivers the intent received by this activity to onReq
	 * and onResp.
	 */
	private IWXAPI wxApi;
	/**
	 * Each code is set as requestId on a TextRequest and compared with NetworkResponse.requestCode
	 * in httpCompleted to route the reply.
	 */
	private static final int ACCESS_TOKEN_REQUEST_CODE = 1001;
	private static final int USER_INFO_REQUEST_CODE = 1002;

	/**
	 * The empty override means this activity does no status-bar setup of its own.
	 */
	@Override
	protected void statusBarMode() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			initWxApi();
		} catch (Exception e) {
		}
	}

	private void initWxApi() {
		wxApi = WXAPIFactory.createWXAPI(this, WeChatShareHelper.appId, true);
		wxApi.registerApp(WeChatShareHelper.appId);
		// handleIntent reads the SDK result carried by the launching intent and passes it to this
		// handler's onResp or onReq.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			if (GlobalDataHolder.getInstance().getDataMap().get("WxFlag") != null) {
				((Integer) GlobalDataHolder.getInstance().getDataMap().get("WxFlag")).intValue();
			}
			// Only ERR_OK goes on to a login or share flow. A denial shows a toast and closes, a
			// cancel only closes, and any other code shows the generic error toast and closes.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this, R.string.errcode_deny, Toast.LENGTH_LONG).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				switch (resp.getType()) {
				// For login, the one-time code from SendAuth.Resp is exchanged for tokens, and the
				// activity stays open until a reply reaches httpCompleted.
				case ConstantsAPI.COMMAND_SENDAUTH:
					SendAuth.Resp authResp = (SendAuth.Resp) resp;
					if (!TextUtils.isEmpty(authResp.code)) {
						requestAccessToken(authResp.code);
					}
					break;
				// Every other successful response type counts as a finished share, and the
				// ShareLifecycle registered with ShareManager, if there is one, is notified before
				// the screen closes.
				default:
					FundLogger.debug("--------------->分享成功");
					ShareLifecycle shareLifecycle = ShareManager.getSharedCallback();
					if (shareLifecycle != null) {
						shareLifecycle.onShareSuccess();
					}
					finish();
					break;
				}
				break;
			default:
				Toast.makeText(this, R.string.errcode_unknown, Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	public void httpCompleted(ResponseHandler handler) throws Exception {
		// Handlers that are not NetworkResponse, and unknown request codes, are ignored.
		if (handler != null && handler instanceof NetworkResponse) {
			NetworkResponse response = (NetworkResponse) handler;
			switch (response.requestCode) {
			case ACCESS_TOKEN_REQUEST_CODE:
				Logger2.log("weixin....access_token response received");
				try {
					if (!TextUtils.isEmpty(response.content)) {
						JSONObject json = new JSONObject(response.content);
						boolean noError = true;
						// WeChat error replies carry an errcode field, so its presence alone marks
						// failure, whatever its value.
						if (json.has("errcode")) {
							noError = false;
						}
						if (noError) {
							FundLogger.debug("--------------->授权成功");
							// The user-info request is queued before the tokens are saved, and the
							// activity is not finished here. If access_token, openid or
							// refresh_token is missing, getString throws and the catch finishes
							// the activity.
							requestUserInfo(json.getString("access_token"), json.getString("openid"));
							SharedPreferences prefs = getSharedPreferences(WeChatShareHelper.PREFS_NAME, MODE_PRIVATE);
							prefs.edit()
									.putString("weixinopenid", json.getString("openid"))
									.putString("access_token", json.getString("access_token"))
									.putString("refresh_token", json.getString("refresh_token"))
									.apply();
						} else {
							FundLogger.debug("--------------->授权失败");
							finish();
						}
					} else {
						FundLogger.debug("--------------->授权失败");
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					FundLogger.debug("--------------->授权失败");
					finish();
				}
				break;
			// In this branch a profile failure is only logged. finish() runs on every path, so the
			// login flow ends here.
			case USER_INFO_REQUEST_CODE:
				Logger2.log("weixin....userinfo:" + response.content);
				try {
					if (!TextUtils.isEmpty(response.content)) {
						JSONObject json = new JSONObject(response.content);
						boolean noError = true;
						if (json.has("errcode")) {
							noError = false;
						}
						if (noError) {
							FundLogger.debug("--------------->获取用户信息成功");
							SharedPreferences prefs = getSharedPreferences(WeChatShareHelper.PREFS_NAME, MODE_PRIVATE);
							prefs.edit()
									.putString("unionid", json.getString("unionid"))
									.putString("nickname", json.getString("nickname"))
									.apply();
						} else {
							FundLogger.debug("--------------->获取用户信息失败");
						}
					} else {
						FundLogger.debug("--------------->获取用户信息失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					FundLogger.debug("--------------->获取用户信息失败");
				}

				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 微信授权
	 *
	 * @param code
	 *            微信第一步授权后得到的code
	 */
	public void requestAccessToken(String code) {
		WeChatShareHelper.clearWeixinPrefs(this);
		// Authorization-code grant URL built from the app id, app secret and the one-time code.
		// The JSON reply's access_token, openid and refresh_token are read in httpCompleted.
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WeChatShareHelper.appId
				+ "&secret=" + WeChatShareHelper.appSecret + "&code=" + code + "&grant_type=authorization_code";
		TextRequest tr = new TextRequest(url);
		tr.requestId = ACCESS_TOKEN_REQUEST_CODE;
		// The reply is decoded as UTF-8, so profile text such as the nickname keeps its non-ASCII
		// characters.
		tr.responseCharset = "utf-8";
		addRequest(tr);
	}

	/**
	 * 拉取用户信息
	 */
	public void requestUserInfo(String access_token, String openId) {
		// Takes the token and openid from the access-token reply. The JSON reply is handled under
		// USER_INFO_REQUEST_CODE, which stores unionid and nickname.
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid="
				+ openId;
		TextRequest tr = new TextRequest(url);
		tr.requestId = USER_INFO_REQUEST_CODE;
		tr.responseCharset = "utf-8";
		addRequest(tr);
	}
}
