/*
 * Runs account network operations and reports their results through the global EventBus instead of
 * return values; the operations cover logins, verification codes, profile updates, status checks
 * and avatar upload. Each public method creates an EMRequest, whose requestId tags every event for
 * that operation, and builds an AccountRequest named after the operation. It then registers a
 * ResultCallback, sends the first call through AccountApi and returns the EMRequest with that call
 * attached. In each callback, onFailure resends to a new URL and attaches the new call to the same
 * EMRequest. handleResponse posts a success LoginEvent carrying a per-operation code and returns
 * whether the response counts as an error. onException posts a failure LoginEvent with -1 and that
 * code. uploadAvatar also snapshots the avatar fields in AccountConfig, so resetModifiedAvatar can
 * roll them back if the upload fails.
 */
package com.elveza.account.login;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import b.l;

import com.elveza.account.callback.ResultCallback;
import com.elveza.account.event.LoginEvent;
import com.elveza.account.network.AccountApi;
import com.elveza.account.request.AccountRequest;
import com.elveza.account.util.AccountUtils;
import com.elveza.account.util.ActiveCodeUtils;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger2;
import com.elveza.config.AccountConfig;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the singleton reference. Every method builds its own EMRequest,
 * AccountRequest and callback, so calls made one after another don't share per-request data.
 */
public class LoginApi {
    /**
     * Declared volatile so a thread that passes the unlocked null check in getInstance sees a
     * fully constructed object. The double-checked locking below depends on this.
     */
    private static volatile LoginApi instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private LoginApi() {
    }

    public static LoginApi getInstance() {
        // This first check takes no lock, so calls made after the instance exists never contend
        // for the class lock.
        if (instance == null) {
            synchronized (LoginApi.class) {
                // Checked again under the lock, so two threads that both saw null in the outer
                // check can't each create an instance.
                if (instance == null) {
                    instance = new LoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * Logs in with account and password under the operation name "LoginMobileV2". On success it
     * posts event code 1001 carrying {account, password} and the response content. On a network
     * exception it posts LoginEvent(requestId, -1, 1001). Subscribers match events to this call
     * through the returned EMRequest's requestId.
     */
    public EMRequest loginByEMAccount(@NonNull final String account, @NonNull final String password) {
        final EMRequest emRequest = new EMRequest();
        // The id is read once and captured by the callback, so the first send and every retry post
        // their events under the same id.
        final int requestId = emRequest.requestId;
        // Only the account goes through AccountUtils.encodeParam; the password is sent as given.
        // The logs and the success event use the raw account, not this encoded copy.
        final String mAccount = AccountUtils.encodeParam(account);
        final AccountRequest<String> request = new AccountRequest<>("LoginMobileV2");
        // The callback is installed before the first send, so the request already carries it when
        // AccountApi receives it below.
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                // The URL is stored on the request before resending, so later getUrl() reads
                // return the URL that was actually tried.
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:loginByEMAccount" + " tryUrl:" + tryUrl);
                // The retry reuses the same encoded account, password and request object, so this
                // same callback also handles the retry's outcome.
                b.b_2 call = AccountApi.loginByEMAccount(request.getUrl(), mAccount, password, request);
                // The retry call is attached to the EMRequest the caller already holds, and the
                // value attach returns is ignored here.
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:loginByEMAccount" + " account:" + account + " content:" + content);
                // AccountUtils.hasError on the content decides the result. The success event is
                // posted only when it is false, and the flag is returned to the callback's caller
                // either way.
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    // The payload array holds the account first and the password second, so
                    // subscribers read it by index.
                    EventBus.getDefault().post(new LoginEvent(requestId, 1001, new String[]{account, password}, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                // The code stays -1 when the throwable is null, because getErrorCode is only asked
                // about a non-null throwable.
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:loginByEMAccount" + " network errorCode:" + errorCode);
                // errorCode only reaches the log. The event always carries -1 as its result, plus
                // 1001 to name the operation.
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1001));
            }
        });
        // The first send goes to whatever URL the request holds after construction.
        b.b_2 call = AccountApi.loginByEMAccount(request.getUrl(), mAccount, password, request);
        // Returns the handle with the first call attached; any retries attach to this same object
        // later.
        return emRequest.attach(call);
    }

    /**
     * Fetches a verification picture for the account. The AccountRequest is also built with vType.
     * The account is passed unencoded here, unlike in loginByEMAccount. On success it posts code
     * 1002 with a null extra and an Object[] payload; on exception it posts LoginEvent(requestId,
     * -1, 1002).
     */
    public EMRequest getVerifyCode(@NonNull final String account, final String vType) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        // The request is typed byte[], so handleResponse receives the picture as raw bytes rather
        // than as a String.
        final AccountRequest<byte[]> request = new AccountRequest<>("VCode", vType);
        request.setCallback(new ResultCallback<byte[]>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:getVerifyCode" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.getVerifyCode(tryUrl, account, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<byte[]> response) {
                String vCodeContext = null;
                // The context is taken from the Set-Cookie header, not from the body. Any
                // exception while reading or slicing that header is swallowed and leaves
                // vCodeContext null.
                try {
                    String cookies = response.b().get("Set-Cookie");
                    int begin = cookies.indexOf("");
                    int end = cookies.indexOf(";", begin);
                    vCodeContext = cookies.substring("".length() + begin, end);
                } catch (Exception e) {
                }
                byte[] picBytes = response.d();
                Logger2.log("AccountLoginApi", "login:getVerifyCode" + " vCodeContext:" + vCodeContext);
                // An error here means only that no context could be extracted; the picture bytes
                // are not inspected.
                boolean hasError = vCodeContext == null;
                if (!hasError) {
                    // The payload is Object[]{picture bytes, context}, so subscribers cast each
                    // element by its position.
                    EventBus.getDefault().post(new LoginEvent(requestId, 1002, null, new Object[]{picBytes, vCodeContext}));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:getVerifyCode" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1002));
            }
        });
        b.b_2 call = AccountApi.getVerifyCode(request.getUrl(), account, request);
        return emRequest.attach(call);
    }

    public EMRequest loginByEMAccountExtraVerifyCode(@NonNull final String account, @NonNull final String password, final String verifyCodeContext, final String verifyCode, final String verifyVtype) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final String mAccount = AccountUtils.encodeParam(account);
        final AccountRequest<String> request = new AccountRequest<>("MobileLoginByVCode");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:loginByEMAccountLoginExtraVerifyCode" + " tryUrl:" + tryUrl);
                // The retry resends all five values unchanged to tryUrl.
                b.b_2 call = AccountApi.loginByVerifyCode(tryUrl, mAccount, password, verifyCodeContext, verifyCode, verifyVtype, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:loginByEMAccountLoginExtraVerifyCode" + " account:" + account + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    // Same payload shape as the 1001 event: {account, password} and the content.
                    EventBus.getDefault().post(new LoginEvent(requestId, 1003, new String[]{account, password}, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:loginByEMAccountLoginExtraVerifyCode" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1003));
            }
        });
        b.b_2 call = AccountApi.loginByVerifyCode(request.getUrl(), mAccount, password, verifyCodeContext, verifyCode, verifyVtype, request);
        return emRequest.attach(call);
    }

    /**
     * Logs in with third-party credentials under "AppThirdpartyLogin". Only bindUserId is encoded;
     * cooperateType, accessToken, openId and unionId are sent as given. Success posts code 1006
     * and an exception posts -1 with 1006.
     */
    public EMRequest loginByThirdCooper(final int cooperateType, final String accessToken, final String openId, final String unionId, final String bindUserId) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final String mBindUserId = AccountUtils.encodeParam(bindUserId);
        final AccountRequest<String> request = new AccountRequest<>("AppThirdpartyLogin");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:loginByThirdCooper" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.loginByThirdCooper(tryUrl, cooperateType, accessToken, openId, unionId, mBindUserId, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                // The log records cooperateType, openId and the content, but not the access token.
                Logger2.log("AccountLoginApi", "login:loginByThirdCooper" + " thirdAccountType:" + cooperateType + " openId:" + openId + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    // The extra is the boxed cooperateType rather than an account array, so 1006
                    // subscribers can read back which type produced the content.
                    EventBus.getDefault().post(new LoginEvent(requestId, 1006, Integer.valueOf(cooperateType), content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:loginByThirdCooper" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1006));
            }
        });
        b.b_2 call = AccountApi.loginByThirdCooper(request.getUrl(), cooperateType, accessToken, openId, unionId, mBindUserId, request);
        return emRequest.attach(call);
    }

    /**
     * Auto-login under "AutoLoginByCToken". uid, ctoken and versioncode are all sent unencoded.
     * Success posts code 1007 with a null extra, and an exception posts -1 with 1007.
     */
    public EMRequest autoLoginByCToken(final String uid, final String ctoken, final String versioncode) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final AccountRequest<String> request = new AccountRequest<>("AutoLoginByCToken");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:autoLoginByCToken" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.autoLoginByCToken(tryUrl, uid, ctoken, versioncode, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:autoLoginByCToken" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    // Subscribers get only the content here, with no credentials echoed back.
                    EventBus.getDefault().post(new LoginEvent(requestId, 1007, null, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:autoLoginByCToken" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1007));
            }
        });
        b.b_2 call = AccountApi.autoLoginByCToken(request.getUrl(), uid, ctoken, versioncode, request);
        return emRequest.attach(call);
    }

    /**
     * Auto-login under "AutoLoginMobile", with the account encoded and the password sent as given.
     * Unlike the 1001 event, its success event (code 1008) has a null extra, so the credentials
     * are not echoed. An exception posts -1 with 1008.
     */
    public EMRequest autoLoginByUserAccount(final String account, final String password) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final String mAccount = AccountUtils.encodeParam(account);
        final AccountRequest<String> request = new AccountRequest<>("AutoLoginMobile");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:autoLoginByUserAccount" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.autoLoginByUserAccount(tryUrl, mAccount, password, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:autoLoginByUserAccount" + " account:" + account + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    EventBus.getDefault().post(new LoginEvent(requestId, 1008, null, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:autoLoginByUserAccount" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1008));
            }
        });
        b.b_2 call = AccountApi.autoLoginByUserAccount(request.getUrl(), mAccount, password, request);
        return emRequest.attach(call);
    }

    /**
     * Auto-login under "AutoLoginByMPI" using only phoneIdentifier, sent unencoded. Success posts
     * code 1009 with the content, and an exception posts -1 with 1009.
     */
    public EMRequest autoLoginByPI(final String phoneIdentifier) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final AccountRequest<String> request = new AccountRequest<>("AutoLoginByMPI");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:autoLoginByPI" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.autoLoginByPI(tryUrl, phoneIdentifier, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:autoLoginByPI" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    EventBus.getDefault().post(new LoginEvent(requestId, 1009, null, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:autoLoginByPI" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1009));
            }
        });
        b.b_2 call = AccountApi.autoLoginByPI(request.getUrl(), phoneIdentifier, request);
        return emRequest.attach(call);
    }

    /**
     * Auto-login under "AutoLoginByC1C2". The account is encoded, while p1, p2 and versionCode are
     * sent unchanged. Success posts code 1010 with a null extra, and an exception posts -1 with
     * 1010.
     */
    public EMRequest autoLoginByC1C2(final String account, final String p1, final String p2, final String versionCode) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final String mAccount = AccountUtils.encodeParam(account);
        final AccountRequest<String> request = new AccountRequest<>("AutoLoginByC1C2");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "" + tryUrl);
                b.b_2 call = AccountApi.autoLoginByC1C2(tryUrl, mAccount, p1, p2, versionCode, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:autoLoginByC1C2" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    EventBus.getDefault().post(new LoginEvent(requestId, 1010, null, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:autoLoginByC1C2" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1010));
            }
        });
        b.b_2 call = AccountApi.autoLoginByC1C2(request.getUrl(), mAccount, p1, p2, versionCode, request);
        return emRequest.attach(call);
    }

    /**
     * Asks the server, under "SendActiveCodeForLogin", to send an active code for the account. The
     * account is passed unencoded, along with sendType and vType. Success posts code 1021, and an
     * exception posts -1 with 1021.
     */
    public EMRequest sendActiveCodeForLogin(final String account, final String sendType, final String vType) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final AccountRequest<String> request = new AccountRequest<>("SendActiveCodeForLogin");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:sendActiveCodeForLogin" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.sendActiveCodeForLogin(tryUrl, account, sendType, vType, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:sendActiveCodeForLogin" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    // The extra is the plain account String, not a String[] as in the login
                    // events.
                    EventBus.getDefault().post(new LoginEvent(requestId, 1021, account, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:sendActiveCodeForLogin" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1021));
            }
        });
        b.b_2 call = AccountApi.sendActiveCodeForLogin(request.getUrl(), account, sendType, vType, request);
        return emRequest.attach(call);
    }

    /**
     * Logs in with an active code under "LoginByActiveCode". Success posts code 1022 with
     * {account, activeCode} and the content; an exception posts -1 with 1022.
     */
    public EMRequest loginByActiveCode(final String account, final String activeCode, final String apiContext, final String activeCodeMobile, final String direction) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        // The account and code are combined once, before the first send, so every retry reuses the
        // same value. The account itself is not passed to AccountApi.loginByActiveCode.
        final String mActiveCode = ActiveCodeUtils.encodeActiveCode(account, activeCode);
        final AccountRequest<String> request = new AccountRequest<>("LoginByActiveCode");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:loginByActiveCode" + " tryUrl:" + tryUrl);
                // Reads the URL back through getUrl() right after setUrl(tryUrl), where the other
                // retries pass tryUrl directly.
                b.b_2 call = AccountApi.loginByActiveCode(request.getUrl(), mActiveCode, apiContext, activeCodeMobile, direction, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:loginByActiveCode" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    // The event carries the activeCode as the caller supplied it, not the combined
                    // mActiveCode that was sent.
                    EventBus.getDefault().post(new LoginEvent(requestId, 1022, new String[]{account, activeCode}, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:loginByActiveCode" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1022));
            }
        });
        b.b_2 call = AccountApi.loginByActiveCode(request.getUrl(), mActiveCode, apiContext, activeCodeMobile, direction, request);
        return emRequest.attach(call);
    }

    /**
     * Updates the alias under "UpdateAlias". Only apiContext is encoded; uid and alias are sent as
     * given. Success posts code 1011 and an exception posts -1 with 1011.
     */
    public EMRequest updateAlias(final String uid, final String alias, final String apiContext) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final String mApiContext = AccountUtils.encodeParam(apiContext);
        final AccountRequest<String> request = new AccountRequest<>("UpdateAlias");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:updateAlias" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.updateAlias(tryUrl, uid, alias, mApiContext, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:updateAlias" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    EventBus.getDefault().post(new LoginEvent(requestId, 1011, null, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:updateAlias" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1011));
            }
        });
        b.b_2 call = AccountApi.updateAlias(request.getUrl(), uid, alias, mApiContext, request);
        return emRequest.attach(call);
    }

    /**
     * Same flow as updateAlias, but sends the introduction under "UpdateIntro". Success posts code
     * 1012 and an exception posts -1 with 1012; apiContext is again the only encoded value.
     */
    public EMRequest updateIntroduction(final String uid, final String introduction, final String apiContext) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final String mApiContext = AccountUtils.encodeParam(apiContext);
        final AccountRequest<String> request = new AccountRequest<>("UpdateIntro");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:updateIntroduction" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.updateIntroduction(tryUrl, uid, introduction, mApiContext, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:updateIntroduction" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    EventBus.getDefault().post(new LoginEvent(requestId, 1012, null, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:updateIntroduction" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1012));
            }
        });
        b.b_2 call = AccountApi.updateIntroduction(request.getUrl(), uid, introduction, mApiContext, request);
        return emRequest.attach(call);
    }

    /**
     * Updates the alias and password together under "UpdateAliasAndPassword". apiContext is
     * encoded, while uid, alias, shareInstallAPPflag and password are sent as given. Success posts
     * code 1023 and an exception posts -1 with 1023.
     */
    public EMRequest updateAliasAndPassword(final String uid, final String alias, final String shareInstallAPPflag, final String apiContext, final String password) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final String mApiContext = AccountUtils.encodeParam(apiContext);
        final AccountRequest<String> request = new AccountRequest<>("UpdateAliasAndPassword");
        request.setCallback(new ResultCallback<String>() {
            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:updateAliasAndPassword" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.updateAliasAndPassword(tryUrl, uid, alias, shareInstallAPPflag, mApiContext, password, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:updateAliasAndPassword" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    // The extra is the password String exactly as passed in.
                    EventBus.getDefault().post(new LoginEvent(requestId, 1023, password, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:updateAliasAndPassword" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1023));
            }
        });
        b.b_2 call = AccountApi.updateAliasAndPassword(request.getUrl(), uid, alias, shareInstallAPPflag, mApiContext, password, request);
        return emRequest.attach(call);
    }

    /**
     * Requests the user credential under "GetUserCredentialForMobile". apiContext is sent
     * unencoded here, unlike in the update methods. Logs use the tag text
     * getUserInfoUseApiContext. Success posts code 1014 and an exception posts -1 with 1014.
     */
    public EMRequest getUserCredential(final String apiContext) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final AccountRequest<String> request = new AccountRequest<>("GetUserCredentialForMobile");
        request.setCallback(new ResultCallback<String>() {

            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:getUserInfoUseApiContext" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.getUserCredential(tryUrl, apiContext, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:getUserInfoUseApiContext" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    EventBus.getDefault().post(new LoginEvent(requestId, 1014, null, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:getUserInfoUseApiContext" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1014));
            }
        });
        b.b_2 call = AccountApi.getUserCredential(request.getUrl(), apiContext, request);
        return emRequest.attach(call);
    }

    /**
     * Queries the user's vType under "GetUserVType" with uid, sk and vType, all unencoded. Success
     * posts code 1015 with the content, and an exception posts -1 with 1015.
     */
    public EMRequest getUserVType(final String uid, final String sk, final String vType) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final AccountRequest<String> request = new AccountRequest<>("GetUserVType");
        request.setCallback(new ResultCallback<String>() {

            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:getUserVType" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.getUserVType(tryUrl, uid, sk, vType, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:getUserVType" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    EventBus.getDefault().post(new LoginEvent(requestId, 1015, null, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:getUserVType" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1015));
            }
        });
        b.b_2 call = AccountApi.getUserVType(request.getUrl(), uid, sk, vType, request);
        return emRequest.attach(call);
    }

    /**
     * Takes no arguments, so the callback's only inputs are the URL and the response. Success
     * posts code 1018 and an exception posts -1 with 1018.
     */
    public EMRequest checkUserStatus() {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final AccountRequest<String> request = new AccountRequest<>("CheckUserStatus");
        request.setCallback(new ResultCallback<String>() {

            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:checkUserStatus" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.checkUserStatus(tryUrl, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:checkUserStatus" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    // This is evaluated only after hasError is false, and the posted payload is
                    // this Boolean rather than the raw content.
                    boolean haveAuthenticated = AccountUtils.isAuthenticated(content);
                    EventBus.getDefault().post(new LoginEvent(requestId, 1018, null, Boolean.valueOf(haveAuthenticated)));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:checkUserStatus" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1018));
            }
        });
        b.b_2 call = AccountApi.checkUserStatus(request.getUrl(), request);
        return emRequest.attach(call);
    }

    /**
     * Fetches user info under "GetUserInfoForH5Password", sending apiContext unencoded. Logs use
     * the tag text h5UpdatePasswordStep2. Success posts code 1019 and an exception posts -1 with
     * 1019.
     */
    public EMRequest getUserInfoForH5Password(final String apiContext) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        final AccountRequest<String> request = new AccountRequest<>("GetUserInfoForH5Password");
        request.setCallback(new ResultCallback<String>() {

            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:h5UpdatePasswordStep2" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.getUserInfoForH5Password(tryUrl, apiContext, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:h5UpdatePasswordStep2" + " content:" + content);
                boolean hasError = AccountUtils.hasError(content);
                if (!hasError) {
                    EventBus.getDefault().post(new LoginEvent(requestId, 1019, null, content));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:h5UpdatePasswordStep2" + " network errorCode:" + errorCode);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1019));
            }
        });
        b.b_2 call = AccountApi.getUserInfoForH5Password(request.getUrl(), apiContext, request);
        return emRequest.attach(call);
    }

    /**
     * Uploads the bitmap under "UploadAvatar". It records the avatar trigger time and path from
     * AccountConfig before sending, so a failed upload can restore them through
     * resetModifiedAvatar. Success posts code 1020 with a {code, msg} payload; an exception rolls
     * back and then posts -1 with 1020.
     */
    public EMRequest uploadAvatar(final Bitmap bitmap) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        // Both values are snapshotted when the call starts; resetModifiedAvatar later compares
        // them with whatever AccountConfig holds at failure time.
        final long oldTriggerTime = AccountConfig.modifiedAvatarTiggerTime.get();
        final String oldPath = AccountConfig.modifiedAvatarPath.get();
        // The timestamp is fixed once here, so every retry sends the same timeStamp as the first
        // attempt.
        final long timeStamp = System.currentTimeMillis();
        final AccountRequest<String> request = new AccountRequest<>("UploadAvatar");
        request.setCallback(new ResultCallback<String>() {

            @Override
            public void onFailure(String tryUrl) {
                request.setUrl(tryUrl);
                Logger2.log("AccountLoginApi", "login:uploadImg" + " tryUrl:" + tryUrl);
                b.b_2 call = AccountApi.uploadAvatar(tryUrl, bitmap, timeStamp, request);
                emRequest.attach(call);
            }

            @Override
            public boolean handleResponse(l<String> response) {
                String content = response.d();
                Logger2.log("AccountLoginApi", "login:uploadImg" + " content:" + content);
                // These defaults survive if parsing fails. If "code" is missing or the body isn't
                // JSON, code stays "" and msg keeps the default. If only "msg" is missing, code is
                // set and msg keeps the default.
                String code = "";
                String msg = "上传成功,正在审核";
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                }
                // Any code other than "0", including the "" left by a parse failure, rolls back
                // the avatar fields. For example, {"code":"0","msg":"ok"} keeps them, while
                // {"code":"1"} resets them.
                if (code == null || !code.equals("0")) {
                    resetModifiedAvatar(oldTriggerTime, oldPath);
                }
                // Only "-999" counts as an error. A parse failure therefore leaves code "", which
                // gives a rollback but no error, so the event is still posted with {"", default
                // msg}. {"code":"-999"} rolls back, posts nothing and returns true.
                boolean hasError = code != null && code.equals("-999");
                if (!hasError) {
                    // The payload order is code, then msg. Subscribers must check code themselves,
                    // because non-"0" results also arrive here.
                    EventBus.getDefault().post(new LoginEvent(requestId, 1020, null, new String[]{code, msg}));
                }
                return hasError;
            }

            @Override
            public void onException(Throwable throwable) {
                int errorCode = -1;
                if (throwable != null) {
                    errorCode = request.getErrorCode(throwable);
                }
                Logger2.log("AccountLoginApi", "login:uploadImg" + " network errorCode:" + errorCode);
                // The rollback runs before the failure event, so subscribers already see the
                // restored AccountConfig values when they handle it.
                resetModifiedAvatar(oldTriggerTime, oldPath);
                EventBus.getDefault().post(new LoginEvent(requestId, -1, 1020));
            }
        });
        b.b_2 call = AccountApi.uploadAvatar(request.getUrl(), bitmap, timeStamp, request);
        return emRequest.attach(call);
    }

    /**
     * 上传未成功时恢复之前的头像修改记录，并删除新的头像文件
     */
    private static void resetModifiedAvatar(long oldTriggerTime, String oldPath) {
        // Reads the path as it stands now, which may differ from the snapshot taken when the
        // upload started.
        final String newPath = AccountConfig.modifiedAvatarPath.get();
        // The rollback happens only when a non-blank new path exists and differs from the old one.
        // With oldPath null and newPath "/x/a.png", the file is deleted and the path reset to "".
        // If both equal "/x/a.png", nothing changes.
        if (StringUtil.isNotBlank(newPath) && (oldPath == null || !oldPath.equals(newPath))) {
            File newFile = new File(newPath);
            if (newFile.exists()) {
                // The result of delete() is not checked; the fields below are restored whether or
                // not the file was removed.
                newFile.delete();
            }
            AccountConfig.modifiedAvatarTiggerTime.update(oldTriggerTime);
            // A null old path is stored as "" rather than null.
            AccountConfig.modifiedAvatarPath.update(oldPath == null ? "" : oldPath);
        }
    }
}
