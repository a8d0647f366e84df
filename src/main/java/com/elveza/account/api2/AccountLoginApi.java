/*
 * Sends account login, verification-code and profile requests through AccountApi, and reports each
 * outcome on the default EventBus instead of returning it. Every public method follows one
 * pattern: it creates a RequestHandle, copies its requestId into a final local, passes the
 * AccountApi call and an EMCallback to bindCall, and returns what bindCall returns. On success the
 * callback posts an ActionMessage with the requestId, a per-method code and the response body or a
 * value derived from it. On failure it posts the requestId, -1 and the same code. The returned
 * handle is the caller's only link to that later message, and the singleton itself holds no
 * per-request state.
 */
package com.elveza.account.api2;

import android.support.annotation.NonNull;

import com.elveza.account.message.ActionMessage;
import com.elveza.account.api.AccountApi;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.android.util.helper.Logger2;
import com.elveza.connect.EMCallback;
import com.elveza.connect.RequestHandle;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

/**
 * All data a callback needs is captured in final locals or parameters, so requests in flight at
 * the same time share nothing through this object.
 */
public class AccountLoginApi implements AccountService {

    /**
     * volatile makes sure a thread that reads a non-null reference in getInstance sees a fully
     * constructed object, which the double-checked locking depends on.
     */
    private static volatile AccountLoginApi instance;
    /**
     * Every Logger2 line here uses this tag, and each message starts with "login:" and the method
     * name, so log lines can be filtered per request type.
     */
    private static final String TAG = "AccountLoginApi";

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AccountLoginApi() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static AccountLoginApi getInstance() {
        if (instance == null) {
            synchronized (AccountLoginApi.class) {
                if (instance == null) {
                    instance = new AccountLoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * Only the account goes through AccountEventHandler.encrypt before sending; the password is
     * forwarded as given.
     */
    @Override
    public RequestHandle loginByEMAccount(@NonNull final String account, @NonNull final String password) {
        // Each call gets its own handle, and the id it carries is what ties the later EventBus
        // message back to this request.
        RequestHandle requestHandle = new RequestHandle();
        // The id is read into a final local before the call is bound so both anonymous callbacks
        // can capture it.
        final int requestId = requestHandle.requestId;
        // bindCall receives the Call that AccountApi returns, and its return value becomes this
        // method's result.
        return requestHandle.bindCall(AccountApi.loginByPassword(AccountEventHandler.encrypt(account), password,
                new EMCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        // The body is forwarded unparsed; whatever body() returns, null included,
                        // reaches subscribers as the content.
                        String content = response.body();
                        Logger2.info(TAG, "login:loginByEMAccount account:" + account);
                        // The extra slot holds the plain account and password, not the encrypted
                        // account sent in the request, as a String[] in that order.
                        EventBus.getDefault().post(new ActionMessage(
                                requestId, 1001, new String[]{account, password}, content));
                    }

                    @Override
                    public void onError(Call<String> call, Throwable t) {
                        Logger2.info(TAG, "login:loginByEMAccount network errorCode:" + getErrorCode(t));
                        // Failures use the three-argument form, with -1 where success puts the
                        // code and 1001 after it, so a subscriber keyed on 1001 sees both outcomes
                        // of this request type.
                        EventBus.getDefault().post(new ActionMessage(
                                requestId, -1, 1001));
                    }
                }));
    }

    /**
     * Fetches the verify code as raw bytes and reads a context string from the response cookies.
     * loginByEMAccountExtraVerifyCode takes a parameter of the same name, vCodeContext.
     */
    @Override
    public RequestHandle getVerifyCode(@NonNull final String userName) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.getVerifyCode(userName, new EMCallback<byte[]>() {
            @Override
            public void onSuccess(Call<byte[]> call, Response<byte[]> response) {
                String vCodeContext = null;
                // 从 Set-Cookie 中取出 EmPaVCodeCo 的值，取不到时为 null
                try {
                    // Every Set-Cookie value is searched for the cookie. A missing header or
                    // cookie leaves vCodeContext null.
                    okhttp3.Headers headers = response.headers();
                    for (String cookieStr : headers.values("Set-Cookie")) {
                        int startIndex = cookieStr.indexOf("EmPaVCodeCo=");
                        if (startIndex < 0) {
                            continue;
                        }
                        // Example: with "EmPaVCodeCo=ab12; Path=/", startIndex is 0 and endIndex is
                        // 16, so substring(12, 16) gives "ab12". If no ";" follows the value, the
                        // value runs to the end of the header.
                        int endIndex = cookieStr.indexOf(";", startIndex);
                        if (endIndex < 0) {
                            endIndex = cookieStr.length();
                        }
                        vCodeContext = cookieStr.substring(startIndex + "EmPaVCodeCo=".length(), endIndex);
                        // Stops at the first match, so if several Set-Cookie lines contain the
                        // cookie, only the earliest one is used.
                        break;
                    }
                } catch (Exception e) {

                }

                // The body bytes are posted even when vCodeContext is still null, so a missing
                // cookie still produces a success message with code 1002.
                byte[] codeBytes = response.body();
                Logger2.info(TAG, "login:getVerifyCode vCodeContext:" + vCodeContext);
                // The extra slot is null here. The payload is an Object[] of {codeBytes,
                // vCodeContext} in that order, so subscribers must cast each element themselves.
                EventBus.getDefault().post(new ActionMessage(requestId,
                        1002, null, new Object[]{codeBytes, vCodeContext}));
            }

            @Override
            public void onError(Call<byte[]> call, Throwable t) {
                // A failure carries only -1 and 1002, with neither the image bytes nor a context.
                Logger2.info(TAG, "login:getVerifyCode network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1002));
            }
        }));
    }

    /**
     * Adds vcode, vCodeContext and randomNum to the password login. These three go to
     * AccountApi.loginByVCode unchanged, and only the account is encrypted.
     */
    @Override
    public RequestHandle loginByEMAccountExtraVerifyCode(@NonNull final String account,
                                                         @NonNull final String password, String vcode,
                                                         String vCodeContext, String randomNum) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.loginByVCode(AccountEventHandler.encrypt(account), password,
                vcode, vCodeContext, randomNum, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:loginByEMAccountLoginExtraVerifyCode account:" + account);
                // As in loginByEMAccount, the extra slot holds the plain account and password, but
                // the code here is 1003.
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1003, new String[]{account, password}, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:loginByEMAccountLoginExtraVerifyCode network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1003));
            }
        }));
    }

    /**
     * The phone number, cCode and language are forwarded as given; unlike the account in the
     * password logins, nothing here is encrypted.
     */
    @Override
    public RequestHandle getActiveCode(@NonNull final String phoneNum, String cCode, String language) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.sendLoginActiveCode(phoneNum, cCode, language, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:getActiveCode phoneNo:" + phoneNum + " content:" + content);
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1004, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:getActiveCode network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1004));
            }
        }));
    }

    /**
     * Sends phoneNum, cCode, activeCode and language to AccountApi.loginByActiveCode, and on
     * success posts the unparsed body under 1005 with a null extra.
     */
    @Override
    public RequestHandle loginByPhoneActiveCode(@NonNull final String phoneNum, String cCode, String activeCode, String language) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.loginByActiveCode(phoneNum, cCode, activeCode, language, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:loginByPhoneActiveCode phoneNo:" + phoneNum);
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1005, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:loginByPhoneActiveCode network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1005));
            }
        }));
    }

    /**
     * Only authCode goes through AccountEventHandler.encrypt; accessToken, openId and extSign are
     * sent as given. thirdAccountType and openId are final because the success callback reads
     * them.
     */
    @Override
    public RequestHandle loginByThirdCooper(final int thirdAccountType, String accessToken, final String openId,
                                            String extSign, String authCode) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.loginByThirdParty(
                thirdAccountType, accessToken, openId, extSign, AccountEventHandler.encrypt(authCode),
                new EMCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        String content = response.body();
                        // openId is logged together with the type, while accessToken and authCode
                        // are not written to the log.
                        Logger2.info(TAG, "login:loginByThirdCooper thirdAccountType:" + thirdAccountType +
                                " openId:" + openId);
                        // thirdAccountType is autoboxed into the extra slot, so subscribers get an
                        // Integer there (2 arrives as Integer 2) telling them which account type
                        // the content belongs to.
                        EventBus.getDefault().post(new ActionMessage(
                                requestId, 1006, thirdAccountType, content));
                    }

                    @Override
                    public void onError(Call<String> call, Throwable t) {
                        Logger2.info(TAG, "login:loginByThirdCooper network errorCode:" + getErrorCode(t));
                        EventBus.getDefault().post(new ActionMessage(
                                requestId, -1, 1006));
                    }
                }));
    }

    /**
     * pi, cToken and appKey are all sent without encryption, and the log line records only the
     * method name.
     */
    @Override
    public RequestHandle autoLoginByCToken(String pi, String cToken, String appKey) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.autoLoginByCToken(pi, cToken, appKey, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:autoLoginByCToken");
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1007, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:autoLoginByCToken network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1007));
            }
        }));
    }

    /**
     * userName is encrypted for the request. Unlike loginByEMAccount, the success message carries
     * a null extra, so the credentials are not echoed back to subscribers.
     */
    @Override
    public RequestHandle autoLoginByUserAccount(final String userName, String pwd) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.autoLoginMobile(AccountEventHandler.encrypt(userName), pwd,
                new EMCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        String content = response.body();
                        Logger2.info(TAG, "login:autoLoginByUserAccount account:" + userName);
                        EventBus.getDefault().post(new ActionMessage(
                                requestId, 1008, null, content));
                    }

                    @Override
                    public void onError(Call<String> call, Throwable t) {
                        Logger2.info(TAG, "login:autoLoginByUserAccount network errorCode:" + getErrorCode(t));
                        EventBus.getDefault().post(new ActionMessage(
                                requestId, -1, 1008));
                    }
                }));
    }

    /**
     * Sends pi as given to AccountApi.autoLoginByMpi and posts the body under 1009.
     */
    @Override
    public RequestHandle autoLoginByPI(String pi) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.autoLoginByMpi(pi, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:autoLoginByPI");
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1009, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:autoLoginByPI network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1009));
            }
        }));
    }

    /**
     * Here pi is the encrypted argument. location is the third positional parameter, which
     * AccountService declares under the name c2; arguments bind by position, not by name.
     */
    @Override
    public RequestHandle autoLoginByC1C2(String pi, String c1, String location, String token) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.autoLoginByC1C2(AccountEventHandler.encrypt(pi), c1, location, token, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:autoLoginByC1C2");
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1010, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:autoLoginByC1C2 network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1010));
            }
        }));
    }

    /**
     * userTicket goes through AccountEventHandler.encrypt, while userId and newAlias are sent as
     * given; the body is posted under 1011.
     */
    @Override
    public RequestHandle updateAlias(String userId, String newAlias, String userTicket) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.updateAlias(userId, newAlias, AccountEventHandler.encrypt(userTicket), new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:updateAlias content:" + content);
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1011, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:updateAlias network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1011));
            }
        }));
    }

    /**
     * Same shape as updateAlias but with code 1012: the introduction text is forwarded as given
     * and userTicket is encrypted.
     */
    @Override
    public RequestHandle updateIntroduction(String userId, String introduction, String userTicket) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.updateUserIntroduction(userId, introduction,
                AccountEventHandler.encrypt(userTicket), new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:updateIntroduction content:" + content);
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1012, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:updateIntroduction network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1012));
            }
        }));
    }

    /**
     * Unlike updateAlias, userTicket is sent without encryption. It is final because the success
     * message returns it in the extra slot under 1013.
     */
    @Override
    public RequestHandle updatePassword(String pi, String oldPwd, String newPwd, final String userTicket) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.updatePassword(pi, oldPwd, newPwd, userTicket, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:updatePassword");
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1013, userTicket, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:updatePassword network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1013));
            }
        }));
    }

    /**
     * Passes apiContext to AccountApi.getUserCredential and posts the unparsed body under 1014.
     */
    @Override
    public RequestHandle getUserInfoUseApiContext(final String apiContext) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.getUserCredential(apiContext, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:getUserInfoUseApiContext");
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1014, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:getUserInfoUseApiContext network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1014));
            }
        }));
    }

    /**
     * userId, userTicket and cloudApileSignature are forwarded as given; the full body is logged
     * and posted under 1015.
     */
    @Override
    public RequestHandle getUserVType(String userId, String userTicket, String cloudApileSignature) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.getUserVType(userId, userTicket, cloudApileSignature, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:getUserVType content:" + content);
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1015, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:getUserVType network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1015));
            }
        }));
    }

    /**
     * userId alone selects the user; the full body is logged and posted under 1016.
     */
    @Override
    public RequestHandle getUserSimpleInfo(String userId) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.getUserSimpleInfo(userId, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:getUserSimpleInfo content:" + content);
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1016, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:getUserSimpleInfo network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1016));
            }
        }));
    }

    /**
     * Takes no arguments, and the result is reduced to a boolean before it is posted.
     */
    @Override
    public RequestHandle checkUserStatus() {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.checkUserStatus(new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:checkUserStatus content:" + content);
                // The payload is the boolean from AccountEventHandler.parseUserStatus, not the
                // body text, so subscribers for 1018 receive a Boolean; the raw content appears
                // only in the log line above.
                boolean exist = AccountEventHandler.parseUserStatus(content);
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1018, null, exist));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:checkUserStatus network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1018));
            }
        }));
    }

    /**
     * Passes apiContext to AccountApi.h5UpdatePasswordStep2 and posts the body under 1019, or -1
     * with 1019 on a network failure.
     */
    @Override
    public RequestHandle h5UpdatePasswordStep2(final String apiContext) {
        RequestHandle requestHandle = new RequestHandle();
        final int requestId = requestHandle.requestId;
        return requestHandle.bindCall(AccountApi.h5UpdatePasswordStep2(apiContext, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.info(TAG, "login:h5UpdatePasswordStep2");
                EventBus.getDefault().post(new ActionMessage(
                        requestId, 1019, null, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.info(TAG, "login:h5UpdatePasswordStep2 network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new ActionMessage(
                        requestId, -1, 1019));
            }
        }));
    }
}
