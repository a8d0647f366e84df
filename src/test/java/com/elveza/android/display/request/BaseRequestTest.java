/*
 * Calls handleResult and dispatchError of a minimal BaseRequest directly and runs the main looper
 * by hand, so it can check when each result reaches the callback.
 */
package com.elveza.android.display.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A request's result and error reach its callback on the main thread, posted after the caller's
 * own call; a callback cleared before then gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    static class Recorder implements DataCallback<Object> {
        Object data;
        String error;

        @Override
        public void onSuccess(Object data) {
            this.data = data;
        }

        @Override
        public void onError(int errorCode, String message) {
            error = errorCode + ":" + message;
        }
    }

    static class Request extends BaseRequest<Object> {
        Request(DataCallback<Object> callback) {
            super(callback);
        }

        /**
         * No connection is needed, because the test calls the result paths directly.
         */
        @Override
        protected EMRequest createConnection() {
            return null;
        }
    }

    @Test
    public void resultsArePostedToTheMainThread() {
        Recorder recorder = new Recorder();
        Request request = new Request(recorder);

        // The result is only posted, so the callback has nothing until the main looper runs.
        request.handleResult("quote", null);
        assertNull(recorder.data);
        ShadowLooper.idleMainLooper();
        assertEquals("quote", recorder.data);

        request.dispatchError(-1, "timeout", null);
        ShadowLooper.idleMainLooper();
        assertEquals("-1:timeout", recorder.error);

        // The callback is cleared after the post but before the looper runs, so the late result is
        // dropped and data stays "quote".
        request.handleResult("late", null);
        request.callback = null;
        ShadowLooper.idleMainLooper();
        assertEquals("quote", recorder.data);
    }
}
