/*
 * Builds and sends the account HTTP requests: logins, verify codes, third-party login and binding,
 * registration, mobile activation, profile updates, session and token refresh, and avatar upload.
 * Most public methods read the device id once, fill a form map seeded by AccountUtils.buildParams
 * with it, and post through the shared AccountService with headers from AccountUtils.buildHeaders.
 * fetchVerifyCode instead sends a bare GET, and uploadAvatar a multipart body. Each method
 * enqueues its call on the given Retrofit callback and returns that call, and none of them parses
 * a response.
 */
package com.elveza.account.network;

import android.graphics.Bitmap;

import com.elveza.account.AccountManager;
import com.elveza.account.util.AccountUtils;
import com.elveza.android.network.connect.RequestHelper;
import com.elveza.android.network.connect.http.api.service.factory.ApiFactory;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elveza.android.util.image.BitmapUtils;
import com.elveza.config.AccountConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * 发送http请求工具类
 */
public class AccountApi extends RequestHelper {

    /**
     * The single AccountService instance is null until getService first runs, and every request
     * method here shares it.
     */
    private static AccountService service;

    /**
     * Creates the service through ApiFactory on the first call and returns that same instance on
     * every later call.
     */
    private static AccountService getService() {
        if (service == null) {
            service = ApiFactory.create(AccountService.class);
        }
        return service;
    }

    /**
     * 账号密码登陆
     */
    public static Call loginByPassword(final String host, final String userName, final String password, Callback<String> callback) {
        // The one device id feeds both buildParams and buildHeaders, so the body and the headers
        // carry the same value.
        String From = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(From);
        params.put("Account", userName);
        params.put("Password", password);
        // Retrofit inserts host unescaped into the path, so it may be a whole relative path, while
        // Account and Password go in the form body.
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(From), params);
        // enqueue runs the request asynchronously and reports to callback; a Retrofit Call runs
        // only once, so the returned call serves for cancelling or checking state, not for sending
        // again.
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取验证码
     */
    public static Call<byte[]> fetchVerifyCode(final String host, final String vcodeTarget, Callback<byte[]> callback) {
        // Unlike the form requests, this map gets no buildParams defaults and the request gets no
        // headers.
        Map<String, String> params = new HashMap<String, String>();
        params.put("vcodeTarget", vcodeTarget);
        // The current time in milliseconds makes the query string differ between fetches made at
        // different moments.
        params.put("rnd", String.valueOf(System.currentTimeMillis()));

        // The body comes back as raw bytes, and nothing here decodes them.
        Call<byte[]> call = getService().getBytes(host, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 带验证码登陆
     * 
     * @param vCodeContext
     *            验证码令牌
     * @param apiContext
     *            api请求令牌
     */
    public static Call loginWithVerifyCode(final String host, final String username, final String password,
            final String vCode, final String vCodeContext, final String apiContext, Callback<String> callback) {
        // The three extra values go to Retrofit's FieldMap unchecked, and that map does not accept
        // null values, unlike loginByMobile, which substitutes empty strings.
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        params.put("Account", username);
        params.put("Password", password);
        params.put("VCode", vCode);
        params.put("VCodeContext", vCodeContext);
        params.put("ApiContext", apiContext);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 第三方登陆
     */
    public static Call thirdPartyLogin(String host, int lastLoginAcountType, String appId, String openId,
            String thirdPartyData, String alias, Callback<String> callback) {
        String from = DeviceIdentifier.getId();
        // AppType comes from AccountUtils.getAppType rather than from a parameter, and the account
        // type is sent as its decimal string, e.g. 2 becomes "2".
        String appType = AccountUtils.getAppType();
        Map<String, String> params = AccountUtils.buildParams(from);
        params.put("ThirdAccountType", String.valueOf(lastLoginAcountType));
        params.put("OpenId", openId);
        params.put("AppId", appId);
        params.put("", thirdPartyData);
        params.put("AppType", appType);
        params.put("Alias", alias);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 绑定第三方账号
     */
    public static Call bindByUid(final String host, final String UID, final String apiContext, final String appType, Callback<String> callback) {
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        // The auth entries go in after the defaults and before UID, so they can replace a default
        // with the same key, while UID is written last.
        AccountUtils.putAuthParams(params, apiContext, appType);
        params.put("UID", UID);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 账号登陆
     */
    public static Call loginByAccount(final String host, final String username, final String password, Callback<String> callback) {
        // Sends the same fields as loginByPassword, so only host decides which endpoint handles
        // it.
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        params.put("Account", username);
        params.put("Password", password);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 发送验证码
     */
    public static Call requestCode(final String host, final String phoneNumber, Callback<String> callback) {
        // Only the phone number is added on top of the buildParams defaults.
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        params.put("", phoneNumber);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 注册
     */
    public static Call register(final String host, final String account, final String password, final String codeContext, final String InvitedCode, Callback<String> callback) {
        String from = DeviceIdentifier.getId();
        // The account and password go as named fields, along with the code context and the
        // invitation code.
        Map<String, String> params = AccountUtils.buildParams(from);
        params.put("Account", account);
        params.put("Password", password);
        params.put("", codeContext);
        params.put("", InvitedCode);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 手机号快捷登陆
     */
    public static Call loginByMobile(final String host, final String phoneNumber, final String code, final String codeContext, Callback<String> callback) {
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        params.put("UMobphone", phoneNumber);
        // A null code or codeContext becomes an empty string because Retrofit's FieldMap does not
        // accept null values, so a call with code null still sends VCode with an empty value.
        params.put("VCode", code == null ? "" : code);
        params.put("VCodeContext", codeContext == null ? "" : codeContext);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 手机号激活
     */
    public static Call activateMobile(final String host, final String phoneNumber, final String code, final String codeContext, final String apiContext, Callback<String> callback) {
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        // Unlike loginByMobile, code and codeContext are sent as given, under the ActiveCode and
        // MobileActiveCodeContext keys.
        params.put("UMobphone", phoneNumber);
        params.put("ActiveCode", code);
        params.put("MobileActiveCodeContext", codeContext);
        params.put("ApiContext", apiContext);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 修改昵称
     */
    public static Call updateAlias(final String host, final String apiContext, final String appType, final String alias, Callback<String> callback) {
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        // The auth entries go in before Alias, the same order every profile update in this class
        // uses.
        AccountUtils.putAuthParams(params, apiContext, appType);
        params.put("Alias", alias);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 修改个人签名
     */
    public static Call updateIntroduction(final String host, final String apiContext, final String appType, final String userIntroduction, Callback<String> callback) {
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        AccountUtils.putAuthParams(params, apiContext, appType);
        params.put("UserIntroduction", userIntroduction);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 更新用户信息
     */
    public static Call updateProfile(final String host, final String apiContext, final String appType, final String ApiContext, final String alias, final String password,
            Callback<String> callback) {
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        // apiContext goes to putAuthParams, and ApiContext is then put under the ApiContext key,
        // so if putAuthParams writes that key too, the later value is the one sent.
        AccountUtils.putAuthParams(params, apiContext, appType);
        params.put("ApiContext", ApiContext);
        params.put("Alias", alias);
        params.put("Password", password);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 刷新用户
     */
    public static Call fetchContext(final String host, final String ApiContext, Callback<String> callback) {
        // Builds the same request as refreshContext: the defaults plus ApiContext, with no auth
        // entries.
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        params.put("ApiContext", ApiContext);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 设置扩展数据
     */
    public static Call updateExtra(final String host, final String apiContext, final String appType, final String bonusPoint, Callback<String> callback) {
        String from = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(from);
        // bonusPoint is already a String and is sent unchanged after the auth entries.
        AccountUtils.putAuthParams(params, apiContext, appType);
        params.put("", bonusPoint);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(from), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 登录信息初始化
     */
    public static Call requestSession(final String host, Callback<String> callback) {
        String From = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(From);
        // putInitParams adds its entries to the defaults, and the caller supplies nothing here
        // except the host.
        AccountUtils.putInitParams(params);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(From), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 以ApiContext刷新令牌
     */
    public static Call refreshContext(final String host, final String ApiContext, Callback<String> callback) {
        String From = DeviceIdentifier.getId();
        Map<String, String> params = AccountUtils.buildParams(From);
        params.put("ApiContext", ApiContext);
        Call<String> call = getService().postForm(host, AccountUtils.buildHeaders(From), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 上传头像
     */
    public static Call uploadAvatar(final String host, Bitmap file, long modifiedAvatarTiggerTime, Callback<String> callback) {
        // These are multipart parts rather than form fields, and toTextBody wraps each text value
        // as a text/plain part.
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        // 上传头像标识
        params.put("uptype", toTextBody(""));
        params.put("", toTextBody(AccountManager.AccountInfo2.getPI()));
        // The token values are read from AccountManager.AccountInfo2 at call time, so that account
        // state must be filled before uploading.
        params.put("CToken", toTextBody(AccountManager.AccountInfo2.getCToken()));
        params.put("UToken", toTextBody(AccountManager.AccountInfo2.getUToken()));
        // The file name joins UID and trigger time, e.g. UID 42 and time 1000 give
        // avatar_42_1000.jpg in the app files directory, so a new trigger time always yields a new
        // file.
        String path = AppContext.get().getFilesDir().getAbsolutePath() + File.separator + "avatar_" + AccountManager.AccountInfo2.getUID() + "_" + modifiedAvatarTiggerTime + ".jpg";
        // When a file with that name already exists, it is sent as it is and the passed Bitmap
        // goes unused.
        if (!new File(path).exists()) {
            // BitmapUtils.scale receives the bounds 1024 and 1024, and its result, not the
            // original bitmap, is saved to path.
            Bitmap b = BitmapUtils.scale(file, 1024, 1024);
            BitmapUtils.save(b, path);
        }
        // The trigger time and path are stored in AccountConfig before the request is even
        // enqueued, so they stay recorded whatever the upload's outcome.
        AccountConfig.modifiedAvatarTiggerTime.update(modifiedAvatarTiggerTime);
        AccountConfig.modifiedAvatarPath.update(path);
        File f = new File(path);
        RequestBody image = RequestBody.create(MediaType.parse("image/png"), f);
        // Retrofit's PartMap places the key inside name="..." in Content-Disposition, so embedding
        // the closing quote yields name="uploadfile"; filename="avatar_42_1000.jpg" for the file
        // part.
        params.put("uploadfile\"; filename=\"" + f.getName(), image);
        // The request goes out without a headers map, unlike the form requests.
        Call<String> call = getService().postMultipart(host, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Wraps a string as a text/plain request body, and every text part of the avatar upload is
     * built this way.
     */
    public static RequestBody toTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

}
