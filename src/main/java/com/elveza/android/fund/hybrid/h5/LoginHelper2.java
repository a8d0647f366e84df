/*
 * Builds JSON login requests for the passport server and handles their responses. The server URL,
 * common device fields and headers are the same for each request. Each builder tags its request
 * with a requestId, and onLoginResponse uses response.code to pick which branch parses the reply.
 * A successful reply runs through dealLoginResult, which either passes the tokens to the callback
 * (when skipSave is set) or logs out the old account, stores the new user fields through
 * saveUserInfo and updates the SDK login state. The passport-token bind request (2900) uses the
 * jjToken field, so setJJToken must be called before its response arrives.
 */
package com.elveza.android.fund.hybrid.h5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;

import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.share.ShareConfig;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundConst.ServerLevelCodes;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.token.QqTokenStore;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.helper.Logger2;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper2 {
	private static String TAG = "LoginHelper";

	/**
	 * Used by dealLoginResult both for the logout call and to decide whether an Activity result
	 * can be set.
	 */
	private Context context;
	/**
	 * Receives every outcome of onLoginResponse; it must be non-null before any response is
	 * handled.
	 */
	private LoginCallback callback;
	/**
	 * Saved as the user's JJ ctoken only when a 2900 response reports Success.
	 */
	private String jjToken;
	/**
	 * When true, a successful login reply is only handed to onPassportTokens and nothing is
	 * written to the stored user.
	 */
	private boolean skipSave;//跳过保存

	// 回调接口
	public static interface LoginCallback {

		void onError3(String msg);

		void onPassportTokens(String uid, String ctoken, String utoken, String mpi, String json);

		void onSessionRestored();

		void onLoginResult(boolean success, Message message);

		void onAccountInfo(Request2 req);

		void onLoginFinished();
	}

	/**
	 * Pass skipSave as true to read the tokens from a login without replacing the current stored
	 * account.
	 */
	public LoginHelper2(Context context, LoginCallback callback, boolean skipSave ) {
		super();
		this.context = context;
		this.callback = callback;
		this.skipSave = skipSave;
	}

	/**
	 * 第三方登录接口，同时保存登录类型和openid
	 */
	public static TextRequest createThirdPartyLogin(String accountType, String accountName, String alias) {
		// The request is built before the preferences are written. The stored openid is the
		// caller's accountName, even for the WEIXIN type, where the request body carries the union
		// id instead.
		TextRequest req = buildThirdPartyLoginRequest(accountType, accountName, alias);
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", 0);
		sp.edit().putString("loginType", accountType).putString("openid", accountName)
				.apply();
		return req;
	}

	/**
	 * Starts from the QQ token and the default app id. The SINA and WEIXIN types overwrite both,
	 * and WEIXIN also swaps accountName for the union id that is sent as OpenId.
	 */
	public static TextRequest buildThirdPartyLoginRequest(String accountType, String accountName, String alias) {
		String serverUrl = getServerUrl();
		String apiUrl = serverUrl + "/api/ThirdParty/AppThirdpartyAccountLogin";
		FundLogger.debug(TAG, apiUrl);
		String at = QqTokenStore.getToken();
		String appId = "100799824";
		if (accountType.equals(ServerLevelCodes.SINA)) {
			at = ShareConfig.getInstance(AppContextHolder.getContext()).sinaToken;
			appId = ShareConfig.sinaAppKey;
		} else if (accountType.equals(ServerLevelCodes.WEIXIN)) {
			at = WeChatShareHelper.getAccessToken(AppContextHolder.getContext());
			appId = WeChatShareHelper.appId;
			accountName = WeChatShareHelper.getUnionId(AppContextHolder.getContext());
		}
		// If encoding fails, for example on a null alias, the exception is swallowed and alias
		// keeps its raw value.
		try {
			alias = URLEncoder.encode(alias, "UTF-8");
		} catch (Exception e) {
		}
		String appType = getProductType();
		// This one value goes into both the UniqueId body field and the em_clt_uiid header, so the
		// two always match within a request.
		String uid = DeviceUtil.buildEncodedToken();
		JSONObject json = new JSONObject();
		try {
			json.put("ThirdAccountType", accountType);
			json.put("OpenId", accountName);
			json.put("AppId", appId);
			json.put("At", at);
			json.put("AppType", appType);
			json.put("Alias", alias);
			addCommonParams(json, uid);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String reqStr = json.toString();
		TextRequest request = new TextRequest(apiUrl);
		request.body = reqStr;
		addRequestHeaders(request, uid);
		// The id that onLoginResponse switches on; 11000 leads to the third-party branch.
		request.requestId = 11000;
		return request;
	}

	/**
	 * 登录票据自动登录接口
	 */
	public static TextRequest buildMpiAutoLoginRequest(UserEM user) {
		String serverUrl = getServerUrl();
		String apiUrl = serverUrl + "/api/MPassport/AutoLoginMobileByMPI";
		FundLogger.debug(TAG, apiUrl);
		String uid = DeviceUtil.buildEncodedToken();
		JSONObject json = new JSONObject();
		try {
			json.put("MPI", user.getPI(AppContextHolder.getContext()));
			addCommonParams(json, uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String reqBodyStr = json.toString();
		TextRequest request = new TextRequest(apiUrl);
		request.body = reqBodyStr;
		addRequestHeaders(request, uid);
		request.requestId = 11001;
		return request;
	}

	/**
	 * 通用凭证自动登录接口
	 */
	public static TextRequest buildCTokenAutoLoginRequest(UserEM user) {
		String serverUrl = getServerUrl();
		String apiUrl = serverUrl + "/api/MPassport/AutoLoginMobileByCToken";
		FundLogger.debug(TAG, apiUrl);
		String strUID = user.getUid();
		String deviceCode = DeviceUtil.buildEncodedToken();
		JSONObject json = new JSONObject();
		try {
			json.put("UID", strUID);
			json.put("CToken", user.getPassportctoken(AppContextHolder.getContext()));
			json.put("UToken", user.getPassportutoken(AppContextHolder.getContext()));
			addCommonParams(json, deviceCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String reqBodyStr = json.toString();
		TextRequest request = new TextRequest(apiUrl);
		request.body = reqBodyStr;
		addRequestHeaders(request, deviceCode);
		request.requestId = 11002;
		return request;
	}

	/**
	 * Only the LoginContext and the common fields go in the body; its reply is code 11003.
	 */
	public static TextRequest buildH5LoginStep2Request(String loginContext) {
		String serverUrl = getServerUrl();
		String apiUrl = serverUrl + "/api/MPassport/H5LoginStep2";
		FundLogger.debug(TAG, apiUrl);
		String strUID = FundUserManager.getInstance().getUser().getUid();
		String deviceCode = DeviceUtil.buildEncodedToken();
		JSONObject json = new JSONObject();
		try {
			json.put("LoginContext", loginContext);
			addCommonParams(json, deviceCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String reqBodyStr = json.toString();
		TextRequest request = new TextRequest(apiUrl);
		request.body = reqBodyStr;
		addRequestHeaders(request, deviceCode);
		request.requestId = 11003;
		return request;
	}

	/**
	 * Both the URL and the full body are logged, then tagged 11004.
	 */
	public static TextRequest buildUserCredentialRequest(String ApiContext) {
		String serverUrl = getServerUrl();
		String apiUrl = serverUrl + "/api/MPassport/MobileGetUserCredentialForMobile";
		Logger2.debug(TAG, apiUrl);
		String deviceCode = DeviceUtil.buildEncodedToken();
		JSONObject json = new JSONObject();
		try {
			json.put("ApiContext", ApiContext);
			addCommonParams(json, deviceCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String body = json.toString();
		Logger2.debug(TAG, body);
		TextRequest request = new TextRequest(apiUrl);
		request.body = body;
		addRequestHeaders(request, deviceCode);
		request.requestId = 11004;
		return request;
	}

	/**
	 * Its reply, code 11005, reports success through onLoginResult(true) instead of
	 * onSessionRestored.
	 */
	public static TextRequest buildUpdatePasswordStep2Request(String apiContext) {
		String serverUrl = getServerUrl();
		String apiUrl = serverUrl + "/api/MPassport/H5UpdatePasswordStep2";
		FundLogger.debug(TAG, apiUrl);
		String deviceCode = DeviceUtil.buildEncodedToken();
		JSONObject json = new JSONObject();
		try {
			json.put("ApiContext", apiContext);
			addCommonParams(json, deviceCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String reqBodyStr = json.toString();
		FundLogger.debug(TAG, reqBodyStr);
		TextRequest request = new TextRequest(apiUrl);
		request.body = reqBodyStr;
		addRequestHeaders(request, deviceCode);
		request.requestId = 11005;
		return request;
	}

	/**
	 * Sends a form-style query string rather than JSON, and leaves the headers set by
	 * addRequestHeaders off. The reply is code 2900.
	 */
	public static TextRequest buildPassportTokenRequest(String cToken) {
		TextRequest request = new TextRequest(FundApiUrls.bindTokenUrl);
		Hashtable<String, String> bodyContents = new Hashtable<>();
		// A Hashtable throws on null values, so a null cToken is turned into an empty string. The
		// getters below are given "" as their fallback for the same reason.
		if (cToken == null) {
			cToken = "";
		}
		bodyContents.put("cToken", cToken);
		bodyContents.put("PassportCToken", FundUserManager.getInstance().getUser().getPassportctoken(AppContextHolder.getContext(), ""));
		bodyContents.put("PassportUToken", FundUserManager.getInstance().getUser().getPassportutoken(AppContextHolder.getContext(), ""));
		bodyContents.put("MPI", FundUserManager.getInstance().getUser().getPI(AppContextHolder.getContext(), ""));
		String bodyStr = TradeUrlUtil.toQueryStringForContext(AppContextHolder.getContext(), bodyContents);
		request.body = bodyStr;
		request.requestId = 2900;
		return request;
	}

	public static String getServerUrl() {
		return UrlConfig.passportUrl;
	}

	/**
	 * A null json is ignored. The fields are added to the caller's object in place. DeviceType
	 * joins the prefix and the release with no separator, e.g. release "13" gives "Android13".
	 */
	public static void addCommonParams(JSONObject json, String uid) {
		if (json == null) {
			return;
		}
		String productType = getProductType();
		String version = CommonUtils.getAppVersionName(AppContextHolder.getContext());
		String deviceModel = Build.MODEL;
		String deviceType = "Android" + Build.VERSION.RELEASE;
		try {
			json.put("UniqueId", uid);
			json.put("ProductType", productType);
			json.put("Version", version);
			json.put("DeviceType", deviceType);
			json.put("DomainName", "EastMoneyFund");
			json.put("DeviceModel", deviceModel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加请求header
	 */
	public static void addRequestHeaders(TextRequest request, String uid) {
		// Replaces any header table already on the request instead of adding to it.
		request.headers = new Hashtable<String, String>();
		request.headers.put("em_clt_uiid", uid);
		request.headers.put("Content-type", "application/json");
	}

	/**
	 *
	 * 处理登录结果
	 * 
	 * @param response
	 */
	public void onLoginResponse(NetworkResponse response) {
		if (response == null) {
			return;
		}
		// Codes that match none of the cases fall to default and produce no callback at all.
		short code = response.code;
		String responseContent = response.content;
		FundLogger.debug("TTT", "completedLogin-->" + response);
		Message msg = new Message();
		switch (code) {
			case 2900:
				FundLogger.verbose("HHH", "UUU:" + responseContent);
				// A parse error or a missing Success key lands in the catch and is reported as the
				// generic network failure message.
				try {
					JSONObject resultJason = new JSONObject(responseContent);
					if (resultJason.getBoolean("Success")) {
						// 登陆成功,只保存JJCToken
						FundUserManager.getInstance().getUser().setJJctoken(AppContextHolder.getContext(), jjToken);
						// Runs only after the JJ ctoken is stored, so onAccountInfo sees the new
						// token.
						onLoginSuccess();
					} else {
						msg.obj = resultJason.getString("FirstError");
						callback.onLoginResult(false, msg);
					}
				} catch (Exception e) {
					msg.obj =
							"网络连接失败，请重试。";
					callback.onLoginResult(false, msg);
				}
				break;

			case 11000: // 第三方登录
				// A third-party success never calls onLoginResult(true); the caller gets
				// onSessionRestored and then onLoginFinished.
				if (dealLoginResult(responseContent, false, false, true, false, msg)) {
					callback.onSessionRestored();
					callback.onLoginFinished();
				} else {
					callback.onLoginResult(false, msg);
				}
				break;
			case 11001:// 自动登录
				// isAuto is true here, so a failure usually leaves msg.obj unset and the caller
				// gets onLoginResult(false) with no text.
				if (!dealLoginResult(responseContent, true, false, false, false, msg)) {
					callback.onLoginResult(false, msg);
				} else {
					callback.onLoginResult(true, msg);
				}
				break;
			case 11002:// CToken自动登录
				if (!dealLoginResult(responseContent, true, false, false, false, msg)) {
					callback.onLoginResult(false, msg);
				} else {
					callback.onLoginResult(true, msg);
				}
				break;
			case 11003:// H5LoginStep2-H5登录第二步
				// The H5 step-two and credential replies only signal onSessionRestored on success.
				if (dealLoginResult(responseContent, false, false, false, false, msg)) {
					callback.onSessionRestored();
				} else {
					callback.onLoginResult(false, msg);
				}
				break;
			case 11005:// H5UpdatePasswordStep2-H5修改密码第二步
				if (dealLoginResult(responseContent, false, false, false, false, msg)) {
					callback.onLoginResult(true, msg);
				} else {
					callback.onLoginResult(false, msg);
				}
				break;
			case 11004:// MobileGetUserCredentialForMobile
				if (dealLoginResult(responseContent, false, false, false, false, msg)) {
					callback.onSessionRestored();
				} else {
					callback.onLoginResult(false, msg);
				}
				break;
			default:
				break;
		}
	}

	public void setJJToken(String jjtoken) {
		this.jjToken = jjtoken;
	}

	/**
	 * Returns true only when the user was saved, or when an automatic login gets ReturnCode 999.
	 * On failure, msg.obj holds a message unless the call is an automatic or registration one, and
	 * then it is left empty.
	 */
	private boolean dealLoginResult(String json, boolean isAuto, boolean isAutoAgain, boolean isCooperLogin, boolean isFromReg, Message msg) {
		FundLogger.verbose(TAG, "dealLoginResult isAuto:" + isAuto + " isAutoAgain:" + isAutoAgain + " isFromReg:" + isFromReg + " isCooperLogin:" + isCooperLogin);
		try {
			JSONObject obj = new JSONObject(json);
			if (obj == null) {// 返回解析错误
				if (isAuto) {// 如果是自动登录，则提示框不弹
					return false;
				}
				if (isFromReg) {
					return false;
				}
				msg.obj = "网络连接失败，请重试。";
				return false;
			}
			JSONObject objData = obj.getJSONObject("Data");
			if (objData == null) {// 返回解析错误
				if (isAuto) {// 如果是自动登录，则提示框不弹
					return false;
				}
				if (isFromReg) {
					return false;
				}
				msg.obj = "网络连接失败，请重试。";
				return false;
			}
			// A reply without ReturnCode counts as "0", so it is treated as a success.
			String ReturnCode = "0";
			if (obj.has("ReturnCode")) {
				ReturnCode = obj.getString("ReturnCode");
				try {
					// A non-numeric code such as "abc" sets msg.what to 999, but ReturnCode stays
					// "abc", so it fails below instead of taking the 999 success path.
					msg.what = Integer.valueOf(ReturnCode);
				} catch (NumberFormatException ex) {
					msg.what = 999;
				}
			}
			// 自动登录返回999时不弹提示，按成功处理
			if (isAuto && ReturnCode.equals("999")) {
				return true;
			} else if (!ReturnCode.equals("0")) {
				// An automatic login shows server messages only when isAutoAgain is also set.
				if (isAuto && !isAutoAgain) {// 自动登录静默失败
					return false;
				}
				if (isFromReg) {// 注册页面不弹登录错误
					return false;
				}
				msg.obj = obj.getString("Msg");
				return false;
			} else {
				// Returns false even though the tokens were delivered, so callers take their
				// failure branch.
				if (skipSave) {
					notifyPassportTokens(objData);
					return false;
				}
				// 保存用户信息
				AccountManager.logoutAccount(context, true, false);
				saveUserInfo(objData, FundUserManager.getInstance().getUser(), "");
				if(context instanceof Activity) {
					Activity activity = (Activity) context;
					EmSdkUtil.setEmUserLogin(activity, objData);
					// The RESULT_OK result is set only when the launching intent carries the
					// loginRequestFromSDK extra.
					boolean isFromSDK = activity.getIntent().getBooleanExtra("loginRequestFromSDK", false);
					if (isFromSDK) {
						activity.setResult(Activity.RESULT_OK);
					}
				}else {
					EmSdkUtil.setEmUserLogin(null, objData);
				}
				return true;
			}
		} catch (Exception e) {
			// 解析异常：自动登录时不提示
			if (isAuto) {
				return false;
			}
			msg.obj = "网络连接失败，请重试。";
			return false;
		}
	}

	/**
	 * 从后台返回的登录成功数据中，解析出UID、CToken、UToken和MPI并回调
	 * @param json
	 * @return
	 */
	public boolean notifyPassportTokens(JSONObject json){
		if ( json == null ){
			return false;
		}
		try {
			String strUID = "";
			if (json.has("UID")) {
				strUID = json.getString("UID");
				if (strUID == null || strUID.equals("null")) {
					strUID = "";
				}
			}

			String ctoken = "";
			if (json.has("CToken")) {
				ctoken = json.getString("CToken");
				if (ctoken == null || ctoken.equals("null")) {
					ctoken = "";
				}
			}

			String utoken = "";
			if (json.has("UToken")) {
				utoken = json.getString("UToken");
				if (utoken == null || utoken.equals("null")) {
					utoken = "";
				}
			}

			String strMPI = "";
			if (json.has("MPI")) {
				strMPI = json.getString("MPI");
				if (strMPI == null || strMPI.equals("null")) {
					strMPI = "";
				}
			}
			callback.onPassportTokens(strUID, ctoken, utoken, strMPI, json.toString());

		}catch (Exception e){
			e.getStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Each field is written only when it is present and not the literal "null"; an exception
	 * partway leaves the fields already written in place. authTime is passed to every setter, and
	 * dealLoginResult supplies "".
	 */
	public static void saveUserInfo(JSONObject json, UserEM user, String authTime) {
		if(json == null || user == null) {
			return;
		}
		try {
			if (json.has("UID")) {
				String strUID = json.getString("UID");
				if (strUID != null && !strUID.equals("null"))
				{
					// The current key is set from the UID before the other setters run.
					user.setCurrentKey(AppContextHolder.getContext(), strUID);
					user.setUid(authTime, strUID);
				}
			}
			if (json.has("CId")) {
				String strCId = json.getString("CId");
				if (strCId != null && !strCId.equals("null")) {
					user.setCid(authTime, strCId);
				}
			}
			if (json.has("UName")) {
				String strUName = json.getString("UName");
				if (strUName != null && !strUName.equals("null")) {
					user.setmEastUserName(AppContextHolder.getContext(), authTime, strUName);
				}
			}
			if (json.has("Alias")) {
				String strNickName = json.getString("Alias");
				if (strNickName != null && !strNickName.equals("null")) {
					// The decode is skipped for an empty alias; if decoding fails, the raw text is
					// stored.
					if (!strNickName.equals("")) {
						try {
							strNickName = URLDecoder.decode(strNickName, "UTF-8");
						} catch (Exception e) {
						}
					}
					user.setmEasNickName(AppContextHolder.getContext(), authTime, strNickName);
				}
			}
			if (json.has("CToken")) {
				String ctoken = json.getString("CToken");
				if (ctoken != null && !ctoken.equals("null")) {
					user.setPassportctoken(AppContextHolder.getContext(), authTime, ctoken);
				}
			}
			if (json.has("UToken")) {
				String utoken = json.getString("UToken");
				if (utoken != null && !utoken.equals("null")) {
					user.setPassportutoken(AppContextHolder.getContext(), authTime, utoken);
				}
			}
			if (json.has("UMobPhone")) {
				String phoneNo = json.getString("UMobPhone");
				if (phoneNo != null && !phoneNo.equals("null")) {
					user.setMobPhone(AppContextHolder.getContext(), authTime, phoneNo);
				}
			}
			if (json.has("MPI")) {
				String strPI = json.getString("MPI");
				if (strPI != null && !strPI.equals("null")) {
					user.setPI(AppContextHolder.getContext(), authTime, strPI);
				}
			}
			if (json.has("SSO")) {
				String strSSO = json.getString("SSO");
				if (strSSO != null && !strSSO.equals("null")) {
					user.setSSO(AppContextHolder.getContext(), authTime, strSSO);
				}
			}
			// 登录成功后，都尝试获取用户注册时间
			if (json.has("RegistTime")) {
				String strRegisterTime = json.getString("RegistTime");
				if (strRegisterTime != null && !strRegisterTime.equals("null")) {
					user.setRegisterTime(AppContextHolder.getContext(), authTime, strRegisterTime);
				}
			} else {
				user.setRegisterTime(AppContextHolder.getContext(), authTime, "");
			}
			// 登录成功后，都尝试获取用户的性别信息
			if (json.has("UGender")) {
				String strRegisterTime = json.getString("UGender");
				if (strRegisterTime != null && !strRegisterTime.equals("null")) {
					user.setSex(AppContextHolder.getContext(), authTime, strRegisterTime);
				}
			} else {
				user.setSex(AppContextHolder.getContext(), authTime, "");
			}

			if (json.has("IsNonRealNameUser")) {
				// This marks FundUserManager's current user, not the user parameter. Any value
				// that optBoolean does not read as true, such as false or "false", sets it, and a
				// missing key leaves it unchanged.
				if(!json.optBoolean("IsNonRealNameUser")){
					FundUserManager.getInstance().getUser().setValided(authTime, true);
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * 绑定成功后标记登录状态并通知回调
	 */
	private void onLoginSuccess() {
		// Marks the login state and calls onAccountInfo with null instead of a request; called
		// only from the 2900 success branch.
		FundUserManager.getInstance().setPassFlag(true);
		callback.onAccountInfo(null);
		UserEM.setPassportLogin();
	}

	/**
	 * Also sent as AppType in third-party logins.
	 */
	private static String getProductType(){
		return "fund";
	}
}
