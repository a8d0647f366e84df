package com.elveza.service.trade.push;

import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.event.TradeEvent;

import java.io.IOException;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Quotes of the trade pages from the quote push server (used when the quote switch of the stock's
 * market is 0): each connect asks the given address once and posts what it answered as a
 * TradeEvent of type {@link #TYPE_QUOTE} on the EventBus (success with the JSON text, or a failed
 * event when the address cannot be reached or answers an error).
 */
public class QuotePushManager {

    private static final String TAG = "QuotePushManager";
    public static final int TYPE_QUOTE = 111;

    private static final QuotePushManager INSTANCE = new QuotePushManager();

    private final OkHttpClient client = new OkHttpClient();

    public static QuotePushManager getInstance() {
        return INSTANCE;
    }

    public void connect(String url) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Logger2.warn(TAG, "bad quote push url: " + url);
            post(-1, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    post(response.isSuccessful() ? 0 : response.code(), response.body() == null ? null : response.body().string());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void post(int status, String message) {
        EventBus.getDefault().post(new TradeEvent(0, TYPE_QUOTE, status, message));
    }
}
