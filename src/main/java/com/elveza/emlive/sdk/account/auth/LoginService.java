/*
 * Builds the two kinds of login request, a token pair or a profile (nickname, gender, context,
 * registration time), and returns each as an unsent Retrofit call to the account URL. Each public
 * method sets its own fields first and then calls fillBody, which adds the device and app fields
 * shared by both. The device id is set inside the body and is also passed to the API as a separate
 * argument. The LoginApi proxy is created once, when ApiHolder is first used.
 */
package com.elveza.emlive.sdk.account.auth;

import android.os.Build;

import com.elveza.emlive.sdk.account.AccountConfig2;
import com.elveza.emlive.sdk.account.model.BaseLoginBody;
import com.elveza.emlive.sdk.account.model.EmAuthBody;
import com.elveza.emlive.sdk.account.model.LoginByEMTokenBody;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ThreadUtil;
import com.elribex.android.util.DeviceInfo;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.config.AppConfig2;
import com.elribex.connect.http.connector.HttpClient;

import java.net.URLEncoder;

public class LoginService {

    public static retrofit2.Call<LoginResponse> loginByEMToken(String eMCToken, String eMUToken) {
        LoginByEMTokenBody body = new LoginByEMTokenBody();
        body.seteMCToken(eMCToken);
        body.seteMUToken(eMUToken);
        fillBody(body);
        return ApiHolder.api.tokenLogin(AccountConfig2.accountUrl, DeviceIdentifier.getDeviceId(), body);
    }

    public static retrofit2.Call<LoginResponse> loginByEMAccount(String nickName, int gender, String apiContext, String registerTime) {
        EmAuthBody body = new EmAuthBody();
        // The nickname is URL-encoded before it goes into the body, so a value such as "a b" is
        // sent as "a+b".
        nickName = urlEncode(nickName);
        body.setDisplayName(nickName);
        body.setuGender(gender);
        body.setApiContext(apiContext);
        body.setRegisterTime(registerTime);
        fillBody(body);
        return ApiHolder.api.emAuthLogin(AccountConfig2.accountUrl, DeviceIdentifier.getDeviceId(), body);
    }

    /**
     * Returns the input unchanged when it is null or "". If encoding throws, the error is logged
     * and the original text is returned, so the login still goes ahead with the raw name.
     */
    private static String urlEncode(String nickName) {
        if (nickName != null && !nickName.equals("")) {
            try {
                nickName = URLEncoder.encode(nickName, "UTF-8");
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        return nickName;
    }

    private static void fillBody(BaseLoginBody body) {
        body.setUniqueID(DeviceIdentifier.getDeviceId());
        body.setDomainName(AppConfig2.appId);
        body.setProductType(AppConfig2.appAlias);
        body.setVersion(ThreadUtil.getVersion());
        // There is no separator between the prefix and the OS release, so release "13" gives
        // "Android13".
        body.setDeviceType("Android" + Build.VERSION.RELEASE);
        String model = DeviceInfo.getModel();
        // On an emulator the model gets a suffix, for example "Pixel" becomes "Pixel|Simulator".
        if (DeviceInfo.isEmulator(AppContext.getContext())) {
            model += "|Simulator";
        }
        body.setDeviceModel(model);
    }

    /**
     * The JVM initialises a holder class on first access and does so thread-safely, so the proxy
     * is built lazily and only once.
     */
    private static class ApiHolder {
        private static final LoginApi api = HttpClient.ClientHolder.retrofit.create(LoginApi.class);
    }
}
