/*
 * Wraps a Retrofit call or an OkHttp call in the Cancelable that RequestHandle stores, so a handle
 * can cancel either kind through one method.
 */
package com.elveza.connect;

import okhttp3.Call;

public class CancelFactory {

    /**
     * Retrofit's Call is tested first. Any other type throws, and a null target throws
     * NullPointerException from getClass() instead of the RuntimeException.
     */
    static RequestHandle.Cancelable createCancelable(Object target) {
        if (target instanceof retrofit2.Call) {
            retrofit2.Call call = (retrofit2.Call) target;
            return new RetrofitCallCancel(call);
        } else if (target instanceof Call) {
            Call call = (Call) target;
            return new CallCancel(call);
        } else {
            //just a check for developer.
            throw new RuntimeException("nonsupport " + target.getClass().getSimpleName() + " to generate EMRequest.Cancel");
        }
    }

    static class CallCancel implements RequestHandle.Cancelable {

        private Call call;

        public CallCancel(Call call) {
            this.call = call;
        }

        @Override
        public void cancel() {
            if (call != null) {
                call.cancel();
            }
        }
    }

    static class RetrofitCallCancel implements RequestHandle.Cancelable {

        private retrofit2.Call retrofitCall;

        public RetrofitCallCancel(retrofit2.Call retrofitCall) {
            this.retrofitCall = retrofitCall;
        }

        @Override
        public void cancel() {
            if (retrofitCall != null) {
                retrofitCall.cancel();
            }
        }
    }

}
