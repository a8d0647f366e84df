/*
 * Fetches permission data and yearly or monthly page content as strings through DkService, with
 * URL prefixes read from DkConfig. Both methods build a complete URL, enqueue a GET and return the
 * Call so it can be cancelled.
 */
package com.elveza.account.api;

import android.util.Base64;

import com.elveza.android.util.EncodeUtil;
import com.elveza.config.DkConfig;
import com.elveza.connect.ParamUtil;

import retrofit2.Call;
import retrofit2.Callback;

public class DkApi extends ParamUtil {

    private static DkService service;

    private static DkService getService() {    // 返回DkService对象
        if (service == null) {  // 懒汉式
            service = com.elveza.connect.http.client.HttpClientFactory.Holder.INSTANCE.create(DkService.class);  // 创建DkService对象
        }
        return service;
    }

    public static Call getPermission(String uid, Callback<String> callback) {
        String param = "uid=" + uid + "&ver=103";
        // 参数加密后再做Base64编码
        String base64Param = Base64.encodeToString(
                EncodeUtil.Crypto.encrypt(DkConfig.dkPermissionKey.get(), param)
                        .getBytes(), Base64.NO_WRAP);
        // The Base64 text is appended straight to the configured prefix, and NO_WRAP keeps line
        // breaks out of it so the URL is not split.
        String url = DkConfig.dkPermission.get() + base64Param;
        Call<String> call = getService().getContent(url);
        call.enqueue(callback);
        return call;
    }

    public static Call getDkPage(boolean isYear, String uid, String num,
                                 Callback<String> callback) {
        String url;
        // For example, with isYear true, uid "42" and num "3", the URL is the dkYear prefix
        // followed by 42/3.
        if (isYear) {
            url = DkConfig.dkYear.get() + uid + "/" + num;
        } else {
            url = DkConfig.dkMonth.get() + uid + "/" + num;
        }
        Call<String> call = getService().getContent(url);
        call.enqueue(callback);
        return call;
    }

}
