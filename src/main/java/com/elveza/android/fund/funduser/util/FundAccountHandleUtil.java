/*
 * Turns fund-server login and passport responses into stored account state, and builds the form
 * requests that surround them. handleLoginResult (used with an Activity) and handleLoginJson (used
 * without one) parse the login JSON. They write the customer fields and tokens into
 * AccountManager's user, save the trade API addresses through ServerAddressManager and mark the
 * user as logged in; a failed login still keeps any new CToken and addresses. The passport flow
 * runs as follows: querySceneInfo asks for an inference, and parseInferenceResult decides whether
 * a passport was found, must be chosen or failed. buildUnifiedAccounts lists the choices, and the
 * bind, change and allocate requests each have a matching parser. saveUserPassport is the shared
 * step that writes one passport into both AccountManager and FundUserManager, and results reach
 * callers as a LoginDataBean tagged with a LoginResultType.
 */
package com.elveza.android.fund.funduser.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.funduser.activity.Bean.FundUnifiedAccBean;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.pm.util.PushRequests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 通行证 和 帐号登录相关的 类
 */

public class FundAccountHandleUtil {
	/**
	 * Created on the first getInstance call; getInstance holds the class lock, so concurrent first
	 * calls share one object.
	 */
	private static FundAccountHandleUtil instance;

	public synchronized static FundAccountHandleUtil getInstance() {
		if (instance == null) {
			instance = new FundAccountHandleUtil();
		}
		return instance;
	}

	/**
	 * 处理登录结果
	 *
	 * @param json
	 */
	public LoginDataBean handleLoginResult(Activity mContext, String tLoginName, String json, SharedPreferences preferences) {
		// resultType is set on every path: SUCCESS or SUCCESS_BUT_ACC_NOT_VALID on success,
		// LOGINERROR when Success is false, and CATCHERROR when any parse or store step throws.
		// After a throw, fields written before it stay written.
		LoginDataBean mLoginDataBean = new LoginDataBean();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getBoolean throws when "Success" is missing or not a boolean, which ends in the
			// catch as CATCHERROR.
			if (jsonObject.getBoolean("Success")) {
				if (FamilyUtils.isFamilyAccount()) {
					GlobalDataHolder.getInstance().getDataMap().put("familyopenaccountsuccess", true);
				}

				preferences.edit().putBoolean("had_logined", true).apply();
				preferences.edit().putBoolean("key_account_validate", true).apply();

				AccountManager.getInstance().getUser().setFingerprintLock(mContext, false);
				JSONObject userInfo = jsonObject.getJSONObject("Data");

				// getString throws if CustomerNo is absent; by then the had_logined and
				// key_account_validate flags are already stored.
				String customerNo = userInfo.getString("CustomerNo");

				if (FamilyUtils.isFamilyAccount()) {
					GlobalDataHolder.getInstance().getDataMap().put("familycustomrnumber", customerNo);
				}

				// The current account is logged out first. Only then does the customer number
				// become the current key, which setAccState below reads back.
				AccountManager.logoutAccount(mContext, false, false);
				AccountManager.getInstance().getUser().setCurrentKey(mContext,customerNo);
				AccountManager.getInstance().getUser().setKey(mContext,userInfo.optString("key"));

				// optString yields "" when a token is absent, so the checks below keep the old
				// CToken in that case and report a blank UToken through uploadClientLog instead of
				// storing it.
				String tmpcToken = userInfo.optString("CToken");
				String tmpuToken = userInfo.optString("UToken");

				//保存新的秘钥，不管是否成功
				if (!DisplayFormatUtil.isEmptyValue(tmpcToken)) {
					AccountManager.getInstance().getUser().setcToken(mContext, tmpcToken);
				}

				if (!DisplayFormatUtil.isEmptyValue(tmpuToken)) {
					AccountManager.getInstance().getUser().setuToken(mContext, tmpuToken);
				} else {
					FundTradeHelper.getInstance(mContext).uploadClientLog("UToken为空 UToken:" + tmpuToken);
				}

				AccountManager.getInstance().getUser().setmLoginName(mContext, tLoginName);
				AccountManager.getInstance().getUser().setUserName(mContext, tLoginName);
				AccountManager.getInstance().getUser().setCustomerNo(mContext, customerNo);
				// These six profile fields use getString, so any missing one throws and the whole
				// result becomes CATCHERROR; the two address fields use optString and may be "".
				AccountManager.getInstance().getUser().setNickName(mContext, userInfo.getString("CustomerName"));
				AccountManager.getInstance().getUser().setCertificateNo(mContext, userInfo.getString("CertificateNo"));
				AccountManager.getInstance().getUser().setMobilePhone(mContext, userInfo.getString("MobilePhone"));
				AccountManager.getInstance().getUser().setZone(mContext, userInfo.getString("Zone"));
				AccountManager.getInstance().getUser().setRiskName(mContext, userInfo.getString("RiskName"));
				AccountManager.getInstance().getUser().setRisk(mContext, userInfo.getString("Risk"));
				AccountManager.getInstance().getUser().setTradeApiBaseAddress(mContext, userInfo.optString("TradeApiBaseAddress"));
				AccountManager.getInstance().getUser().setTradeApiBaseAddressBackup(mContext, userInfo.optString("TradeApiBaseAddressBackup"));

				// Both addresses are also saved under the login address keys in preferences, as ""
				// when the response lacks them.
				ServerAddressManager.getInstance(mContext).saveAddresses(preferences, userInfo.optString("TradeApiBaseAddress"), userInfo.optString("TradeApiBaseAddressBackup"), ServerAddressManager.loginAddressKeys);

				// Both branches clear the unified and passport ids; only the binding flag differs,
				// "1" or "0".
				if (userInfo.optBoolean("IsBindingPassport", false)) {
					AccountManager.getInstance().getUser().setPassUnifiedId(mContext, "");
					AccountManager.getInstance().getUser().setPassportId(mContext, "");
					AccountManager.getInstance().getUser().setIsBindingPassportId(mContext, "1");
				} else {
					AccountManager.getInstance().getUser().setPassUnifiedId(mContext, "");
					AccountManager.getInstance().getUser().setPassportId(mContext, "");
					AccountManager.getInstance().getUser().setIsBindingPassportId(mContext,"0");
				}
				// Account state 0 is stored against the customer number set as the current key
				// above.
				AccountManager.getInstance().getUser().setAccState(mContext,AccountManager.getInstance().getUser().getCurrentKey(mContext),0);
				//保存登录流水
				AccountManager.updateLoginRecord(mContext);
				AccountManager.getInstance().setHasLogined(mContext,true);
				PushRequests.setLogin();
				// The SDK gets the raw token strings from the response even when they were empty
				// and not stored; family accounts skip this call.
				if (!FamilyUtils.isFamilyAccount())
					EmSdkUtil.setFundUserInfo(tmpcToken,tmpuToken,DeviceUtil.getDeviceId(mContext),customerNo);

				// Login state is already saved at this point. NeedVerifyDevice only changes the
				// result to SUCCESS_BUT_ACC_NOT_VALID and carries the phone and bound flag for the
				// device check.
				if(userInfo.optBoolean("NeedVerifyDevice",false)){
					mLoginDataBean.setMobileBound(userInfo.optBoolean("IsMobileBound",false));
					mLoginDataBean.setMobilePhone(userInfo.optString("MobilePhone"));
					mLoginDataBean.setResultType(LoginResultType.SUCCESS_BUT_ACC_NOT_VALID);
				}else {
					mLoginDataBean.setResultType(LoginResultType.SUCCESS);
				}

			} else {

				// On failure the addresses and CToken are read from the top level of the response,
				// not from Data, and a non-empty CToken still replaces the stored one.
				ServerAddressManager.getInstance(mContext).saveAddresses(preferences, jsonObject.optString("TradeApiBaseAddress"), jsonObject.optString("TradeApiBaseAddressBackup"), ServerAddressManager.loginAddressKeys);
				String tmpcToken = jsonObject.optString("CToken");
				if (!DisplayFormatUtil.isEmptyValue(tmpcToken)) {
					AccountManager.getInstance().getUser().setcToken(mContext, jsonObject.optString("CToken"));
				}

				mLoginDataBean.setResultType(LoginResultType.LOGINERROR);
				// getString throws if FirstError is missing, and the catch then overrides
				// LOGINERROR with CATCHERROR.
				mLoginDataBean.setFirstError(jsonObject.getString("FirstError"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The caught exception travels back in the bean, so the caller can inspect it
			// alongside CATCHERROR.
			mLoginDataBean.setException(e);
			mLoginDataBean.setResultType(LoginResultType.CATCHERROR);
		}
		return mLoginDataBean;
	}

	/**
	 * Copies one passport object into both user managers, with "" for any absent key:
	 * AccountManager gets the UID as its unified and passport id plus binding flag "1".
	 * FundUserManager's user is refilled with the UID, tokens and profile. passport must be
	 * non-null, since optString is called on it directly.
	 */
	private void saveUserPassport(Context mContext, JSONObject passport) {
		AccountManager.getInstance().getUser().setPassUnifiedId(mContext, passport.optString("UID", ""));
		AccountManager.getInstance().getUser().setPassportId(mContext, passport.optString("UID", ""));
		AccountManager.getInstance().getUser().setIsBindingPassportId(mContext, "1");

		// Order matters here: logout runs before the UID becomes the current key and the fields
		// are set, and loginPassport runs last, after every field is written.
		FundUserManager.getInstance().logout(mContext, true);
		FundUserManager.getInstance().getUser().setCurrentKey(mContext,passport.optString("UID", ""));
		FundUserManager.getInstance().getUser().setUid(passport.optString("UID", ""));
		FundUserManager.getInstance().getUser().setPI(mContext, passport.optString("PI", ""));
		FundUserManager.getInstance().getUser().setmEastUserName(mContext, passport.optString("UName", ""));
		FundUserManager.getInstance().getUser().setmEasNickName(mContext, passport.optString("Alias", ""));//昵称
		FundUserManager.getInstance().getUser().setPassportctoken(mContext, passport.optString("CToken", ""));//CToken
		FundUserManager.getInstance().getUser().setPassportutoken(mContext, passport.optString("UToken", ""));//UToken
		FundUserManager.getInstance().getUser().setCid(passport.optString("CId", ""));//CId
		FundUserManager.getInstance().getUser().setSSO(mContext, passport.optString("SSO", ""));
		FundUserManager.getInstance().getUser().setMobPhone(mContext, passport.optString("UMobPhone", ""));
		FundUserManager.getInstance().getUser().setRegisterTime(mContext, passport.optString("RegistTime", ""));
		FundUserManager.getInstance().getUser().setSex(mContext, passport.optString("UGender", ""));
		// The default of true means an absent flag leaves the valided state untouched; only an
		// explicit false marks the user as valided.
		if (!passport.optBoolean("IsNonRealNameUser", true))
			FundUserManager.getInstance().getUser().setValided(true);
		FundUserManager.getInstance().loginPassport(mContext);
	}

	/**
	 * 校验证券号
	 *
	 * @param userId
	 * @param callBack
	 */
	public static void checkSecuritiesAccount(Context context, String userId, final FundCallBack<Boolean> callBack) {
		// UserId is merged with the common trade params before the form is posted.
		Hashtable<String, String> params = new Hashtable<>();
		params.put("UserId", userId);
		Hashtable<String, String> dealParams = TradeParamUtil.fillCommonParams(context, params, false);
		FundCallBack<String> fundCallBack = new FundCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				FundLogger.debug(response);
				try {
					JSONObject result = new JSONObject(response);
					// optBoolean gives false when Data is missing or not a boolean, and a parse
					// failure also reports false, so the callback cannot tell "no account" from an
					// unreadable response.
					boolean hasSecAcc = result.optBoolean("Data");
					callBack.onSuccess(hasSecAcc);
				} catch (Exception e) {
					callBack.onSuccess(false);
				}
			}
		};
		// The call is enqueued right away; the caller only learns the answer through callBack.
		FundCall<String> call = new FundCall<>(
				FundRetrofit.getDefaultService().postForm(FundApiUrls.hasSecuritiesAccountUrl,
						dealParams), fundCallBack);
		call.enqueue();
	}

	/**
	 * 发送环境请求
	 *
	 * @param key
	 * @param ctoken
	 * @param mContext
	 */
	public static void sendContextRequest(String key, String ctoken, HttpListenerActivity mContext) {
		// The fixed requestId 15010 tags this request when its response returns through mContext.
		TextRequest request2 = new TextRequest(FundApiUrls.replaceParams(
				FundApiUrls.certResultRegUrl,
				null));
		request2.requestId = 15010;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("ContextID", key);
		Map<String, String> dealparams = TradeUrlUtil.fillParamsMapWithFlag(mContext,
				params, false);

		// An explicit ctoken wins and a null one falls back to the stored cToken; the put follows
		// the fill, so it replaces any cToken value the fill added.
		dealparams.put(TradeParamUtil.cTokenKey, ctoken == null ? AccountManager.getInstance().getUser().getcToken(mContext): ctoken);

		// The body is built from the filled dealparams, which hold ContextID, the cToken and the
		// common params. Each entry is written as "&key=value", with a leading "&". The map gives
		// no key order.
		StringBuilder sbuild = new StringBuilder();
		for (String mKey : dealparams.keySet()) {
			sbuild.append("&" + mKey + "=" + dealparams.get(mKey));
		}
		request2.body = sbuild.toString();
		mContext.sendRequest(request2);
	}

	/**
	 * 处理登录结果 not activity
	 *
	 * @param context
	 * @param tLoginName
	 * @param json
	 */
	public static boolean handleLoginJson(Context context, String tLoginName, String json) {
		// Any exception returns false, and values stored before the throw remain in place.
		boolean result = false;
		try {
			FundLogger.debug("LLL", "handleLoginJson");
			SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
			JSONObject jsonObject = new JSONObject(json);
			// Success decides the return value; on the failure path the addresses and any new
			// CToken are still stored before false is returned.
			result = jsonObject.getBoolean("Success");
			if (result) {
				JSONObject userInfo = jsonObject.getJSONObject("Data");

				String customerNo = userInfo.getString("CustomerNo");
				// Unlike handleLoginResult, both tokens use getString, so a missing token throws
				// and returns false. The profile fields below use optString and may be stored as
				// "". This path does not log out the previous account first.
				String tmpcToken = userInfo.getString("CToken");
				String tmpuToken = userInfo.getString("UToken");

				AccountManager.getInstance().getUser().setCurrentKey(context,customerNo);

				//保存新的秘钥，不管是否成功
				if (!DisplayFormatUtil.isEmptyValue(tmpcToken)) {
					AccountManager.getInstance().getUser().setcToken(context, tmpcToken);
				}

				if (!DisplayFormatUtil.isEmptyValue(tmpuToken)) {
					AccountManager.getInstance().getUser().setuToken(context, tmpuToken);
				} else {
					FundTradeHelper.getInstance(context).uploadClientLog("UToken为空 UToken:" + tmpuToken);
				}
				AccountManager.getInstance().getUser().setUserName(context, tLoginName);
				AccountManager.getInstance().getUser().setmLoginName(context, tLoginName);
				AccountManager.getInstance().getUser().setCustomerNo(context, customerNo);
				AccountManager.getInstance().getUser().setNickName(context, userInfo.optString("CustomerName"));
				AccountManager.getInstance().getUser().setCertificateNo(context, userInfo.optString("CertificateNo"));
				AccountManager.getInstance().getUser().setMobilePhone(context, userInfo.optString("MobilePhone"));
				AccountManager.getInstance().getUser().setZone(context, userInfo.optString("Zone"));
				AccountManager.getInstance().getUser().setRiskName(context, userInfo.optString("RiskName"));
				AccountManager.getInstance().getUser().setRisk(context, userInfo.optString("Risk"));
				//通行证ID
				AccountManager.getInstance().getUser().setIsBindingPassportId(context, userInfo.optBoolean("IsBindingPassport") ? "1" : "0");
				AccountManager.getInstance().getUser().setPassportId(context, userInfo.optString("PassportID"));
				AccountManager.getInstance().getUser().setOldPassportId(context, userInfo.optString("OldPassportID"));
				AccountManager.getInstance().getUser().setOpenID(context, userInfo.optString("OpenID"));
				AccountManager.getInstance().getUser().setTradeApiBaseAddress(context, userInfo.optString("TradeApiBaseAddress"));
				AccountManager.getInstance().getUser().setTradeApiBaseAddressBackup(context, userInfo.optString("TradeApiBaseAddressBackup"));
				AccountManager.getInstance().getUser().setAccState(context,AccountManager.getInstance().getUser().getCurrentKey(context),0);
				//保存登录流水
				AccountManager.updateLoginRecord(context);

				ServerAddressManager.getInstance(context).saveAddresses(preferences, userInfo.optString("TradeApiBaseAddress"), userInfo.optString("TradeApiBaseAddressBackup"), ServerAddressManager.loginAddressKeys);

				PushRequests.setLogin();
				// Risk is read back from the stored user. For example, a stored "0" sets the
				// global risklevel0 flag, while "3" leaves it unset.
				String riskLevel = AccountManager.getInstance().getUser().getRisk(context);
				if (!DisplayFormatUtil.isEmptyValue(riskLevel) && riskLevel.equals("0")) {
					GlobalDataHolder.getInstance().getDataMap().put("risklevel0", true);
				}
				AccountManager.getInstance().setHasLogined(context,true);
				preferences.edit().putBoolean("had_logined", true).apply();
				// This path has no family-account check around the SDK call.
				EmSdkUtil.setFundUserInfo(tmpcToken,tmpuToken,DeviceUtil.getDeviceId(context),customerNo);
			} else {
				//账号登录中存储新的token
				ServerAddressManager.getInstance(context).saveAddresses(preferences, jsonObject.optString("TradeApiBaseAddress"), jsonObject.optString("TradeApiBaseAddressBackup"), ServerAddressManager.loginAddressKeys);
				String tmpcToken = jsonObject.optString("CToken");
				if (!DisplayFormatUtil.isEmptyValue(tmpcToken)) {
					AccountManager.getInstance().getUser().setcToken(context, jsonObject.optString("CToken"));
				}
			}
		} catch (Exception mE) {
			return false;
		}
		return result;
	}

	//<editor-fold desc="************************************通行证相关************************************">

	/**
	 * 请求通行证推定信息
	 *
	 * @param mContext
	 * @param sceneType 场景类型
	 * @return
	 */
	public Call<String> querySceneInfo(Context mContext, int sceneType) {
		// Returns the Call unsent; the caller enqueues or executes it and feeds the body to
		// parseInferenceResult.
		Hashtable<String, String> params = new Hashtable<>();
		params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(mContext));
		// LocalPassportId is sent only when a local passport flag is loaded, which lets the server
		// report LocalPassportIsBound.
		if (FundUserManager.getInstance().loadPassFlag()) {//有Uid
			params.put("LocalPassportId", FundUserManager.getInstance().getUser().getUid());
		}
		params.put("SceneType", sceneType + "");
		params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
		Map<String, String> hashParams = TradeUrlUtil.fillParamsMap(mContext, params);
		return FundRetrofit.getDefaultService().postForm(
				FundApiUrls.replaceParams(
						FundApiUrls.inferencePassportUrl,
						null), hashParams);
	}

	/**
	 * 解析 通行证相关返回结果
	 *
	 * @param mContext
	 * @param response
	 * @throws Exception
	 */
	public LoginDataBean parseInferenceResult(Context mContext, String response, boolean isOldReg) throws Exception {
		FundLogger.verbose("HHH", "parseInferenceResult");
		LoginDataBean mLoginDataBean = new LoginDataBean();
		// Invalid JSON, or a successful response without a Data object, throws to the caller
		// instead of producing a bean.
		JSONObject jsonObject = new JSONObject(response.toString());
		if (jsonObject.optBoolean("Success")) {
			JSONObject data = jsonObject.getJSONObject("Data");
			// optString returns the JSON text of a Passport object, so any non-empty object counts
			// as an inferred passport and is saved at once.
			if (!DisplayFormatUtil.isEmptyValue(data.optString("Passport"))) {
				//保存passport相关数据
				saveUserPassport(mContext, data.optJSONObject("Passport"));
				mLoginDataBean.setResultType(LoginResultType.SUCCESS);
			} else {
				//已经绑定通行证
				if (AccountManager.getInstance().getUser().getIsBindingPassportId(mContext).equals("1")) {
					mLoginDataBean.setResultType(LoginResultType.FAIL);
					mLoginDataBean.setFirstError("用户已经绑定通行证");
				} else if (FundUserManager.getInstance().loadPassFlag() && !data.optBoolean("LocalPassportIsBound")) {
					mLoginDataBean.setResultType(LoginResultType.INFERENCE_NEED_TO_PASS);
				} else if (!DisplayFormatUtil.isEmptyValue(data.optString("Passports"))) {
					mLoginDataBean.setResultType(LoginResultType.INFERENCE_NEED_TO_PASS);
				} else {
					mLoginDataBean.setResultType(LoginResultType.FAIL);
					mLoginDataBean.setFirstError("没有可推定通行证");
				}
			}
		} else {
			mLoginDataBean.setResultType(LoginResultType.FAIL);
			// getString throws if FirstError is missing, so that failure reaches the caller as an
			// exception.
			mLoginDataBean.setFirstError(jsonObject.getString("FirstError"));
		}
		return mLoginDataBean;
	}


	/**
	 * 获取推定后的账号列表
	 *
	 * @param mContext
	 */
	public List<FundUnifiedAccBean> buildUnifiedAccounts(Context mContext, String response) throws Exception {
		// The list holds the local passport first, marked as current, followed by the inferred
		// passports. For example, local UID A and Passports [A, B] give [A (current), B].
		List<FundUnifiedAccBean> mFundUnifiedAccBeen = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(response.toString());
		JSONObject data = jsonObject.getJSONObject("Data");
		String uid = "";
		//1.本地通行证信息
		if (FundUserManager.getInstance().loadPassFlag() && !DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().getUid()) && !data.optBoolean("LocalPassportIsBound")) {
			FundUnifiedAccBean mFundUnifiedAccBean = new FundUnifiedAccBean();
			UserEM mUser = FundUserManager.getInstance().getUser();
			mFundUnifiedAccBean.setUID(mUser.getUid());
			uid = mUser.getUid();
			mFundUnifiedAccBean.setAlias(mUser.getmEasNickName(mContext));
			mFundUnifiedAccBean.setPhone(mUser.getMobPhone(mContext));
			mFundUnifiedAccBean.setRegistTime(mUser.getRegisterTime(mContext));
			mFundUnifiedAccBean.setCurrentPassport(true);
			mFundUnifiedAccBeen.add(mFundUnifiedAccBean);
		}
		//2.获取推定通行证
		if (!DisplayFormatUtil.isEmptyValue(data.optString("Passports"))) {
			JSONArray PassportsArray = data.getJSONArray("Passports");
			for (int i = 0; i < PassportsArray.length(); i++) {
				JSONObject singlePassport = PassportsArray.getJSONObject(i);
				// An inferred passport with the local UID is skipped, so the local one is not
				// listed twice.
				if (!uid.equals(singlePassport.getString("UID"))) {
					FundUnifiedAccBean mFundUnifiedAccBean = new FundUnifiedAccBean();
					// Each inferred passport needs UID, Alias, RegistTime and Phone; a missing one
					// throws, and the whole list is lost.
					mFundUnifiedAccBean.setUID(singlePassport.getString("UID"));
					mFundUnifiedAccBean.setAlias(singlePassport.getString("Alias"));
					mFundUnifiedAccBean.setRegistTime(singlePassport.getString("RegistTime"));
					mFundUnifiedAccBean.setPhone(singlePassport.getString("Phone"));
					mFundUnifiedAccBean.setCurrentPassport(false);
					mFundUnifiedAccBeen.add(mFundUnifiedAccBean);
				}
			}
		}
		return mFundUnifiedAccBeen;
	}

	/**
	 * 绑定通行证请求
	 *
	 * @param mContext
	 * @param UserId          用户 id
	 * @param PassportId      通行证 id
	 * @param PassportCToken  通行证 cToken
	 * @param PassportUToken  通行证 uToken
	 * @param MPIPassportCToken
	 * @param BoundCToken
	 * @return 绑定请求
	 */
	public Call<String> bindPassportRequest(Context mContext, String UserId, String PassportId, String PassportCToken, String PassportUToken, String MPIPassportCToken, String BoundCToken) {
		// Hashtable.put throws NullPointerException on a null value, so every argument must be
		// non-null; MPIPassportCToken is sent under the key "MPI".
		Hashtable<String, String> params = new Hashtable<>();
		params.put("UserId", UserId);
		params.put("PassportId", PassportId);
		params.put("PassportCToken", PassportCToken);
		params.put("PassportUToken", PassportUToken);
		params.put("MPI", MPIPassportCToken);
		params.put("BoundCToken", BoundCToken);
		Map<String, String> hashParams = TradeUrlUtil.fillParamsMap(mContext, params);
		return FundRetrofit.getDefaultService().postForm(FundApiUrls.replaceParams(FundApiUrls.bindPassportUrl, null), hashParams);
	}

	/**
	 * 解析绑定通行证 结果
	 */
	public LoginDataBean parseBindResult(String response) throws Exception {
		// A response with Success true but Data false gives FAIL with no FirstError; Success false
		// requires FirstError, or getString throws.
		LoginDataBean mLoginDataBean = new LoginDataBean();
		JSONObject jsonObject = new JSONObject(response.toString());
		if (jsonObject.optBoolean("Success")) {
			//返回绑定结果
			if (jsonObject.optBoolean("Data", false)) {
				mLoginDataBean.setResultType(LoginResultType.SUCCESS);
			} else {
				mLoginDataBean.setResultType(LoginResultType.FAIL);
			}
		} else {
			mLoginDataBean.setResultType(LoginResultType.FAIL);
			mLoginDataBean.setFirstError(jsonObject.getString("FirstError"));
		}
		return mLoginDataBean;
	}

	/**
	 * 切换
	 *
	 * @param mContext
	 * @param UserId          用户 id
	 * @param PassportId      通行证 id
	 * @param PassportCToken  通行证 cToken
	 * @param PassportUToken  通行证 uToken
	 * @param MPIPassportCToken
	 * @param BoundCToken
	 * @return 更换请求
	 */
	public Call<String> changePassportRequest(Context mContext, String UserId, String PassportId, String PassportCToken, String PassportUToken, String MPIPassportCToken, String BoundCToken) {
		// Takes the same six params as bindPassportRequest and differs only in the URL it posts
		// to.
		Hashtable<String, String> params = new Hashtable<>();
		params.put("UserId", UserId);
		params.put("PassportId", PassportId);
		params.put("PassportCToken", PassportCToken);
		params.put("PassportUToken", PassportUToken);
		params.put("MPI", MPIPassportCToken);
		params.put("BoundCToken", BoundCToken);
		Map<String, String> hashParams = TradeUrlUtil.fillParamsMap(mContext, params);
		return FundRetrofit.getDefaultService().postForm(FundApiUrls.replaceParams(FundApiUrls.changePassportUrl, null), hashParams);
	}


	/**
	 * 解析更换通行证 结果
	 */
	public LoginDataBean parseChangeResult(String response) throws Exception {
		// Follows the same rules as parseBindResult: FAIL without FirstError when Data is false,
		// and a throw when a failed response lacks FirstError.
		LoginDataBean mLoginDataBean = new LoginDataBean();
		JSONObject jsonObject = new JSONObject(response.toString());
		if (jsonObject.optBoolean("Success")) {
			//返回更换结果
			if (jsonObject.optBoolean("Data", false)) {
				mLoginDataBean.setResultType(LoginResultType.SUCCESS);
			} else {
				mLoginDataBean.setResultType(LoginResultType.FAIL);
			}
		} else {
			mLoginDataBean.setResultType(LoginResultType.FAIL);
			mLoginDataBean.setFirstError(jsonObject.getString("FirstError"));
		}
		return mLoginDataBean;
	}

	/**
	 * 请求 自动分配通行证
	 *
	 * @param mContext
	 * @return
	 */
	public Call<String> queryAllocatedPassport(Context mContext) {
		// Only the stored customer number is sent, along with the params that fillParamsMap adds.
		Hashtable<String, String> params = new Hashtable<>();
		params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(mContext));
		Map<String, String> dealparams = TradeUrlUtil.fillParamsMap(mContext, params);
		return FundRetrofit.getDefaultService().postForm(FundApiUrls.replaceParams(FundApiUrls.allocatedPassportUrl, null), dealparams);
	}

	/**
	 * 解析自动分配通行证data
	 *
	 * @param mContext
	 * @param response
	 */
	public LoginDataBean allocatePassport(Context mContext, String response) throws Exception {
		LoginDataBean mLoginDataBean = new LoginDataBean();
		JSONObject jsonObject = new JSONObject(response.toString());
		if (jsonObject.optBoolean("Success")) {
			JSONObject dataObj = jsonObject.optJSONObject("Data");
			// IsBound true means the server has already assigned a passport, which is saved
			// through saveUserPassport before SUCCESS is returned.
			if (dataObj.optBoolean("IsBound", false)) {//自动分配成功
				saveUserPassport(mContext, dataObj.optJSONObject("Passport"));
				mLoginDataBean.setResultType(LoginResultType.SUCCESS);
			} else {
				mLoginDataBean.setResultType(LoginResultType.FAIL);
				mLoginDataBean.setFirstError("自动分配不成功");
			}
		} else {
			mLoginDataBean.setResultType(LoginResultType.FAIL);
			mLoginDataBean.setFirstError(jsonObject.getString("FirstError"));
		}
		return mLoginDataBean;
	}
	// </editor-fold>

	/**
	 * 请求 FundMNFavorCount
	 */
	public Call<String> queryFavorCount(Context mContext,String accounArr){
		// accounArr is sent as UID, and the URL is the new-API base with "FundMNFavorCount"
		// appended; the Call is returned unsent.
		Hashtable<String, String> params = new Hashtable<>();
		params.put("UID",accounArr);
		Hashtable<String,String> hashParam =  TradeUrlUtil.fillCommonParams(mContext,params);
		return FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl() + "FundMNFavorCount", hashParam);
	}

	/**
	 * Carries a login or passport outcome back to the caller. exception is set only for
	 * CATCHERROR, firstError on failure paths, and the phone fields only for
	 * SUCCESS_BUT_ACC_NOT_VALID. As an inner class it is created through an enclosing
	 * FundAccountHandleUtil.
	 */
	public class LoginDataBean implements Serializable {

		private Exception exception;
		private LoginResultType resultType;
		private String firstError;
		private String needVerifyDevice;
		private String MobilePhone;
		private boolean IsMobileBound;

		public Exception getException() {
			return exception;
		}

		public void setException(Exception exception) {
			this.exception = exception;
		}

		public LoginResultType getResultType() {
			return resultType;
		}

		public void setResultType(LoginResultType resultType) {
			this.resultType = resultType;
		}

		public String getFirstError() {
			return firstError;
		}

		public void setFirstError(String firstError) {
			this.firstError = firstError;
		}

		public String getNeedVerifyDevice() {
			return needVerifyDevice;
		}

		public void setNeedVerifyDevice(String needVerifyDevice) {
			this.needVerifyDevice = needVerifyDevice;
		}

		public String getMobilePhone() {
			return MobilePhone;
		}

		public void setMobilePhone(String mobilePhone) {
			MobilePhone = mobilePhone;
		}

		public boolean isMobileBound() {
			return IsMobileBound;
		}

		public void setMobileBound(boolean mobileBound) {
			IsMobileBound = mobileBound;
		}
	}


	/**
	 * LOGINERROR, CATCHERROR and SUCCESS_BUT_ACC_NOT_VALID come only from handleLoginResult, and
	 * INFERENCE_NEED_TO_PASS only from parseInferenceResult; the passport parsers report FAIL or
	 * SUCCESS.
	 */
	public enum LoginResultType {
		FAIL,//失败
		SUCCESS,//成功
		CATCHERROR,//捕获异常
		SUCCESS_BUT_ACC_NOT_VALID,//登录成功，但是 需要账号验证
		LOGINERROR,//登录失败
		INFERENCE_NEED_AUTO_ASSIGN_PASS,//需要在查询一下是否自动分入通行证
		INFERENCE_NEED_TO_PASS//推定通行证不为空，需要选择去通行证
	}

}
