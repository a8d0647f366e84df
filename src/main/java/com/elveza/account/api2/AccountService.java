/*
 * Declares the account operations that AccountLoginApi implements; each returns a RequestHandle
 * whose requestId later identifies the EventBus message that carries the result.
 */
package com.elveza.account.api2;

import android.support.annotation.NonNull;

import com.elveza.connect.RequestHandle;

public interface AccountService {

    RequestHandle loginByEMAccount(@NonNull String account, @NonNull String password);

    RequestHandle getVerifyCode(@NonNull String userName);

    RequestHandle loginByEMAccountExtraVerifyCode(@NonNull String account, @NonNull String password, String vcode,
                                                  String vCodeContext, String randomNum);

    RequestHandle getActiveCode(@NonNull String phoneNum, String cCode, String language);

    RequestHandle loginByPhoneActiveCode(@NonNull String phoneNum, String cCode, String activeCode, String language);

    RequestHandle loginByThirdCooper(final int thirdAccountType, String accessToken, final String openId,
                                     String extSign, String authCode);

    RequestHandle autoLoginByCToken(@NonNull String pi, @NonNull String cToken, @NonNull String appKey);

    RequestHandle autoLoginByUserAccount(@NonNull String userName, @NonNull String pwd);

    RequestHandle autoLoginByPI(@NonNull String pi);

    /**
     * Arguments bind by position, so the implementation's location parameter receives what is
     * passed here as c2.
     */
    RequestHandle autoLoginByC1C2(String pi, String c1, String c2, String token);

    RequestHandle getUserInfoUseApiContext(String apiContext);

    RequestHandle updateAlias(String pi, String alias, String userTick);

    /**
     * The fourth argument is the value AccountLoginApi sends unencrypted and echoes back in its
     * success message.
     */
    RequestHandle updatePassword(String pi, String password, String newPassword, String authSeession);

    RequestHandle getUserSimpleInfo(String pi);

    RequestHandle updateIntroduction(String pi, String introduction, String userTick);

    RequestHandle h5UpdatePasswordStep2(String apiContext);

    RequestHandle getUserVType(String userAccount, String userTick, String as);

    RequestHandle checkUserStatus();
}
