/*
 * Adapts Retrofit's Callback into two abstract methods. Successful responses go to onSuccess.
 * Non-2xx responses and transport failures both go to onError, with the HTTP code wrapped in
 * EMHttpResponseFailureException. Both entry points swallow anything the subclass throws.
 */
package com.elveza.connect;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class EMCallback<T> implements Callback<T> {      //该类是自己定义的回调类，其继承于Callback<T>接口。同时是一个泛型抽象类，其中有通过网络请求回来的对象泛型

    //将得到的响应成功或失败的消息分发至onSuccess和onError中；
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Anything thrown by onSuccess or onError is caught and dropped without logging.
        try {
            // isSuccessful means a code from 200 to 299. A null response is reported to onError
            // with code -1.
            if (response != null && response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                onError(call, new EMHttpResponseFailureException(response != null ? response.code() : -1));//自定义的异常类，用于封装http请求错误的消息；
            }
        } catch (Throwable ignored) {
        }
    }

    //失败消息的响应
    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        try {
            onError(call, t);
        } catch (Throwable ignored) {
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);
    /*  上面对于参数涵义的理解，call:    一个活动中用来执行请求的对象；
                                response:call对象request后发的http的响应 */

    public abstract void onError(Call<T> call, Throwable t);
    /*  上面对于参数涵义的理解，call: 同上；
                         t:    网络请求抛出的异常，或封装了响应码的自定义异常 */

    public static class EMHttpResponseFailureException extends Exception {

        private int errorResponseCode;

        //error response code
        public EMHttpResponseFailureException(int code) {
            super();
            errorResponseCode = code;
        }

        public int getErrorResponseCode() {
            return errorResponseCode;
        }

        @Override
        public String toString() {
            // Produces text such as "[Response.code=404]" followed by the exception's default
            // text.
            StringBuffer sb = new StringBuffer();
            sb.append("[Response.code=").append(getErrorResponseCode()).append("]").append(super.toString());
            return sb.toString();
        }
    }

    /**
     * Returns the stored HTTP code for a response-failure exception, or -1 for null and for any
     * other throwable, such as a network failure.
     */
    public static int getErrorCode(Throwable throwable) {
        int errorCode = -1;
        if (throwable == null) {
            return errorCode;
        }
        if (throwable instanceof EMHttpResponseFailureException) {
            errorCode = ((EMHttpResponseFailureException) throwable).getErrorResponseCode();
        }
        return errorCode;
    }
}
