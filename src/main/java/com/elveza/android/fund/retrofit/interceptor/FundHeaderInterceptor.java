/*
 * Labels every outgoing request with the client's identity before passing it on down the OkHttp
 * chain. It sets a fixed platform header, and adds the app version only when an application
 * context is held and a version name is found.
 */
package com.elveza.android.fund.retrofit.interceptor;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the fund servers which client calls: platform and app version headers on each request.
 */
public class FundHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any earlier value of the same name instead of adding a second one.
        Request.Builder builder = chain.request().newBuilder()
                .header("plat", "Android");
        if (AppContextHolder.getContext() != null) {
            String version = CommonUtils.getAppVersionName(AppContextHolder.getContext());
            if (version != null) {
                builder.header("version", version);
            }
        }
        return chain.proceed(builder.build());
    }
}
