/*
 * Adapts Retrofit's callback into two hooks: onSuccess for successful responses, and onFail for
 * both transport failures and non-successful HTTP responses, the latter wrapped in an exception
 * carrying the status code.
 */
package com.elveza.android.network.connect;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class EMCallback<T> implements Callback<T> {
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        try {
            // isSuccessful means a 2xx code; a 404 reaches onFail as an
            // EMHttpResponseFailureException with code 404, and a null response uses -1.
            if (response != null && response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                onFail(call, new EMHttpResponseFailureException(
                        response != null ? response.code() : -1));
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable e) {
        try {
            onFail(call, e);
        } catch (Throwable ignored) {
        }
    }

    public static int getErrorCode(Throwable t) {
        // Returns -1 for null or for failures that did not come from an HTTP status, e.g. an
        // IOException.
        if (t == null || !(t instanceof EMHttpResponseFailureException)) {
            return -1;
        } else {
            return ((EMHttpResponseFailureException) t).getErrorResponseCode();
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(Call<T> call, Throwable t);

    public static class EMHttpResponseFailureException extends java.lang.Exception {
        private int errorResponseCode;

        public EMHttpResponseFailureException(int errorResponseCode) {
            this.errorResponseCode = errorResponseCode;
        }

        public int getErrorResponseCode() {
            return errorResponseCode;
        }

        @Override
        public String toString() {
            // For code 500 this reads "[Response.code=500]" followed by the exception's default
            // text.
            return new StringBuffer().append("[Response.code=").append(getErrorResponseCode())
                    .append("]").append(super.toString()).toString();
        }
    }
}
