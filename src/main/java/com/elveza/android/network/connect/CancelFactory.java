/*
 * Wraps a Retrofit or OkHttp call in an EMRequest.Cancelable, so EMRequest can cancel either kind
 * through one interface.
 */
package com.elveza.android.network.connect;

import okhttp3.Call;

public class CancelFactory {
    static EMRequest.Cancelable createCanceler(Object job) {
        // Retrofit calls are checked first; any other type throws RuntimeException naming its
        // simple class, and a null job falls through to the else branch, where getClass() throws
        // NullPointerException.
        if (job instanceof retrofit2.Call) {
            retrofit2.Call retorfit2Call = (retrofit2.Call) job;
            return new RequestCanceller(retorfit2Call);
        } else if (job instanceof Call) {
            Call okHttpCall = (Call) job;
            return new CallCanceller(okHttpCall);
        } else {
            throw new RuntimeException("nonsupport " + job.getClass().getSimpleName() + " to generate EMRequest.Cancel");
        }
    }

    /**
     * {@link Call#cancel()}
     */
    static class CallCanceller implements EMRequest.Cancelable {

        private Call call;

        public CallCanceller(Call call) {
            this.call = call;
        }

        @Override
        public void cancel() {
            // A null call makes cancel a no-op.
            if (call != null) {
                call.cancel();
            }
        }
    }

    /**
     * {@link retrofit2.Call#cancel()}
     */
    static class RequestCanceller implements EMRequest.Cancelable {

        private retrofit2.Call request;

        public RequestCanceller(retrofit2.Call request) {
            this.request = request;
        }

        @Override
        public void cancel() {
            // A null request makes cancel a no-op.
            if (request != null) {
                request.cancel();
            }
        }
    }

}
