/*
 * Sends the app's account requests as asynchronous Retrofit calls and returns each Call, covering
 * password, code, third-party and token logins, SMS and verification code requests, profile and
 * password updates, and user lookups. Every method except getVerifyCode reads the device id once
 * and starts from AccountEventHandler's base parameters for that id. It then adds its own form
 * fields, appends an endpoint path to AccountEventHandler's base URL and posts through
 * AccountService, sending the same id as a header. getVerifyCode instead issues a GET for raw
 * bytes to a URL from PassportConfigManager. Each Call is enqueued before it is returned, so the
 * callback gets the result and the caller only needs the Call to cancel it.
 */
package com.elveza.account.api;

import com.elveza.account.handler.AccountEventHandler;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.connect.ParamUtil;
import com.elveza.home.config.PassportConfigManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 用户账户相关api
 */
public class AccountApi extends ParamUtil {

    /**
     * Shared by every method of this class; it stays null until the first getService call creates
     * it and is reused afterwards.
     */
    private static AccountService service;

    private static AccountService getService() {    // 返回AccountService对象
        if (service == null) {  // 懒汉式
            // The service methods take a full URL, so this one instance serves every endpoint in
            // the class.
            service = com.elveza.connect.http.client.HttpClientFactory.Holder.INSTANCE.create(AccountService.class);  // 创建AccountService对象
        }
        return service;
    }

    /**
     * 密码登录
     */
    public static Call loginByPassword(String account, String password,
                                       Callback<String> callback) {
        // The id is read once so the base parameters and the em_clt_uiid header sent by postForm
        // carry the same value.
        String euid = EuidUtil.getEuid();
        // Request-specific fields are put on top of the base map, and a put with a key already in
        // the base map replaces that entry.
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        params.put("Account", account);
        params.put("Password", password);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/LoginMobileV2";
        Call<String> call = getService().postForm(url, euid, params);
        // enqueue sends the request in the background and reports to the callback. The returned
        // Call can be cancelled, but Retrofit refuses to enqueue or execute it a second time.
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取验证码
     */
    public static Call getVerifyCode(String vcodeTarget, Callback<byte[]> callback) {
        // Unlike the other requests, this one starts from an empty map rather than the base
        // parameters, sends no device id header and expects the body as raw bytes.
        String url = PassportConfigManager.getInstance().getVerifyCodeUrl();
        Map<String, String> params = new HashMap<>();
        params.put("vcodeTarget", vcodeTarget);
        // The current time in milliseconds makes the query differ on every fetch, so a repeated
        // request is not answered from a cache with the previous response.
        params.put("rnd", String.valueOf(System.currentTimeMillis()));
        Call<byte[]> call = getService().getBytes(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 验证码登录
     */
    public static Call loginByVCode(String account, String password, String vcode,
                                    String vcodeContext,
                                    String apiContext, Callback<String> callback) {
        // Sends the same account fields as loginByPassword plus the typed code, its context and an
        // ApiContext, all passed through unchanged.
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        params.put("Account", account);
        params.put("Password", password);
        params.put("VCode", vcode);
        params.put("VCodeContext", vcodeContext);
        params.put("ApiContext", apiContext);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/MobileLoginByVCode";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 发送短信
     */
    public static Call sendLoginActiveCode(String mobile, String vcode,
                                           String vcodeContext, Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        params.put("UMobphone", mobile);
        // The code fields are sent only when isNotEmpty(vcode) holds. With an empty vcode the form
        // holds just the base parameters and UMobphone, and vcodeContext is dropped even if set.
        if (StringUtil.isNotEmpty(vcode)) {
            params.put("VCode", vcode);
            params.put("VCodeContext", vcodeContext);
        }
        String url = AccountEventHandler.getBaseUrl()
                + "/api/MPassport/MobileSendActiveCodeForMobileLogin";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 短信登录
     */
    public static Call loginByActiveCode(String mobile, String activeCode,
                                         String activeCodeContext,
                                         String apiContext, Callback<String> callback) {
        // activeCodeContext is sent under the key MobileActiveCodeContext, not under a key
        // matching the parameter name.
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        params.put("UMobphone", mobile);
        params.put("ActiveCode", activeCode);
        params.put("MobileActiveCodeContext", activeCodeContext);
        params.put("ApiContext", apiContext);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/MobileLoginByActiveCode";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 第三方登录
     */
    public static Call loginByThirdParty(int thirdAccountType, String appId,
                                         String openId, String at, String alias, Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        // Only this method adds an AppType field, read from AccountEventHandler next to the base
        // parameters.
        String appType = AccountEventHandler.getAppType();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        // The numeric account type is sent as its decimal string, for example 3 becomes "3".
        params.put("ThirdAccountType", String.valueOf(thirdAccountType));
        params.put("OpenId", openId);
        params.put("AppId", appId);
        params.put("At", at);
        params.put("AppType", appType);
        params.put("Alias", alias);
        String url = AccountEventHandler.getBaseUrl() + "/api/ThirdParty/AppThirdpartyAccountLogin";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * CToken登录
     */
    public static Call autoLoginByCToken(String uid, String c1,
                                         String c2, Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        // Here c1 and c2 are the two arguments given to putTokenParams, and the uid goes in as a
        // separate UID field. The update and VType methods instead pass uid and c1.
        AccountEventHandler.putTokenParams(params, c1, c2);
        params.put("UID", uid);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/AutoLoginMobileByCToken";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 自动登录
     */
    public static Call autoLoginMobile(String account, String password,
                                       Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        params.put("Account", account);
        params.put("Password", password);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/AutoLoginMobile";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * MPI登录
     */
    public static Call autoLoginByMpi(String mpi, Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        params.put("MPI", mpi);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/AutoLoginMobileByMPI";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * C1C2登录
     */
    public static Call autoLoginByC1C2(String account, String password,
                                       String c1, String c2, Callback<String> callback) {
        // Account, password and both tokens are put as four plain fields; putTokenParams is not
        // used here.
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        params.put("Account", account);
        params.put("Password", password);
        params.put("C1", c1);
        params.put("C2", c2);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/AutoLoginMobileByC1C2";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 修改用户昵称
     */
    public static Call updateAlias(String uid, String c1,
                                   String nick, Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        // uid and c1 are handed to putTokenParams in that order, as in updateUserIntroduction,
        // updatePassword and getUserVType.
        AccountEventHandler.putTokenParams(params, uid, c1);
        params.put("Alias", nick);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/UpdateAliasForMobile";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 修改个人介绍
     */
    public static Call updateUserIntroduction(String uid, String c1,
                                              String introduction, Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        AccountEventHandler.putTokenParams(params, uid, c1);
        params.put("UserIntroduction", introduction);
        String url = AccountEventHandler.getBaseUrl()
                + "/api/MPassport/UpdateUserIntroductionForMobile";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 修改密码
     */
    public static Call updatePassword(String uid, String c1,
                                      String oldPwd, String newPwd, Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        AccountEventHandler.putTokenParams(params, uid, c1);
        // The old and new passwords go out as two separate fields, exactly as given.
        params.put("OldPassword", oldPwd);
        params.put("NewPassword", newPwd);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/UpdatePasswordForMobile";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户凭证
     */
    public static Call getUserCredential(String apiContext,
                                         Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        // No token parameters are added, so ApiContext is the only request-specific field.
        params.put("ApiContext", apiContext);
        String url = AccountEventHandler.getBaseUrl()
                + "/api/MPassport/MobileGetUserCredentialForMobile";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户VType
     */
    public static Call getUserVType(String uid, String c1, String pi,
                                    Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        AccountEventHandler.putTokenParams(params, uid, c1);
        // PI is added next to whatever putTokenParams wrote for uid and c1.
        params.put("PI", pi);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/GetUserVType";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户信息
     */
    public static Call getUserSimpleInfo(String fcId,
                                         Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        // fcId is sent as the UID field, so the lookup targets whichever id the caller supplies.
        params.put("UID", fcId);
        String url = AccountEventHandler.getBaseUrl() + "/api/MPassport/GetUserSimpleInfo";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 检查用户状态
     */
    public static Call checkUserStatus(Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        // The user fields come from putCurrentUserParams rather than from arguments, which is why
        // this method takes only a callback.
        AccountEventHandler.putCurrentUserParams(params);
        String url = AccountEventHandler.getBaseUrl()
                + "/api/MPassport/CheckUserStatus";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * H5修改密码第二步
     */
    public static Call h5UpdatePasswordStep2(String apiContext,
                                             Callback<String> callback) {
        String euid = EuidUtil.getEuid();
        Map<String, String> params = AccountEventHandler.getBaseParams(euid);
        // Has the same shape as getUserCredential, with base parameters plus ApiContext, but posts
        // to a different endpoint.
        params.put("ApiContext", apiContext);
        String url = AccountEventHandler.getBaseUrl()
                + "/api/MPassport/H5UpdatePasswordStep2";
        Call<String> call = getService().postForm(url, euid, params);
        call.enqueue(callback);
        return call;
    }
}
