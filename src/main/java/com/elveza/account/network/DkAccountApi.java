/*
 * Fetches user info from a permission URL built from the uid. The uid argument is encrypted with a
 * configured key, then Base64-encoded and appended to a configured base URL. The static DkService
 * is created on first use and then shared.
 */
package com.elveza.account.network;

import android.util.Base64;

import com.elveza.android.network.connect.RequestHelper;
import com.elveza.android.network.connect.http.client.api.factory.ApiFactory;
import com.elveza.android.util.EncodeUtil;
import com.elveza.config.DkConfig;

import retrofit2.Call;
import retrofit2.Callback;

public class DkAccountApi extends RequestHelper {

    private static DkService service;

    private static DkService getService() {
        if (service == null) {
            service = ApiFactory.create(DkService.class);
        }
        return service;
    }

    /**
     * uid参数加密并Base64编码后拼接到权限地址上请求
     */
    public static Call fetchUserInfo(String uid, Callback<String> callback) {
        String args = "uid=" + uid + "";
        String urlEx = EncodeUtil.Crypto.encrypt(DkConfig.dkPermissionKey.get(), args);
        // NO_WRAP keeps the Base64 text on one line so no newline enters the URL, and fetchUrl
        // inserts the text unescaped as an encoded path.
        String str = Base64.encodeToString(urlEx.getBytes(), Base64.NO_WRAP);
        String url = DkConfig.dkPermission.get() + str;
        Call<String> call = getService().fetchUrl(url);
        call.enqueue(callback);
        return call;

    }
}
