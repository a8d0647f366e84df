/*
 * Calls HttpRequester.get against StubServer.shared() and records the outcome through an
 * EMCallback. On success the callback stores the body, and on failure the error code, both in one
 * AtomicReference. await polls that reference and idles the main looper between 50 ms sleeps,
 * because callbacks are delivered there. Only the first test calls HttpClientFactory.init before
 * its request.
 */
package com.elveza.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Response;

/**
 * HttpRequester.get splits the address into path and query and answers on the main thread
 * through EMCallback: a found file is a success, a missing one a failure with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    /**
     * null means no answer yet; whichever callback fires sets the value that await returns.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private EMCallback<String> callback() {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                result.set(response.body());
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                // getErrorCode comes from EMCallback itself and turns the failure into a code; for
                // a missing file this test expects the Integer 404.
                result.set(getErrorCode(t));
            }
        };
    }

    private Object await() throws InterruptedException {
        // The loop stops at the first non-null value or after 100 rounds, about 5 s; a null then
        // fails the test's assertion.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void getAnswersWithTheFilteredLines() throws Exception {
        StubServer server = StubServer.shared();
        HttpClientFactory.init(RuntimeEnvironment.getApplication(), false, false, false);

        // The query q=fund filters the file's lines; the body expected is the single matching line
        // together with its trailing newline.
        HttpRequester.get(server.baseUrl() + "/data/notice.txt?q=fund", null, callback());

        assertEquals("{\"id\":3,\"title\":\"new fund listed\",\"type\":\"market\"}\n", await());
    }

    @Test
    public void missingAddressFailsWithItsCode() throws Exception {
        StubServer server = StubServer.shared();

        HttpRequester.get(server.baseUrl() + "/data/none.txt", null, callback());

        Object code = await();
        // Integer.valueOf(404).equals is used so that a code of any other type also fails, and the
        // actual value is printed as the message.
        assertTrue(String.valueOf(code), Integer.valueOf(404).equals(code));
    }
}
