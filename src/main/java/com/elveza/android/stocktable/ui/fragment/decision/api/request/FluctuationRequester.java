package com.elveza.android.stocktable.ui.fragment.decision.api.request;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.FluctuationDateResult;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.RelevantStockResult;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.ResultEvent;
import com.elveza.android.stocktable.ui.fragment.decision.api.model.SwitchStatusResult;
import com.elveza.config.StockConfig;
import com.elveza.connect.http.client.HttpClientFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends the fluctuation requests. Each returns its EMRequest at once; the answer comes later as a
 * ResultEvent on the default EventBus under that request's id.
 */
public class FluctuationRequester {

    private static volatile FluctuationRequester instance;

    private FluctuationApi service;

    private FluctuationRequester() {
    }

    public static FluctuationRequester getInstance() {
        if (instance == null) {
            synchronized (FluctuationRequester.class) {
                if (instance == null) {
                    instance = new FluctuationRequester();
                }
            }
        }
        return instance;
    }

    private synchronized FluctuationApi getService() {
        if (service == null) {
            service = HttpClientFactory.getService(FluctuationApi.class);
        }
        return service;
    }

    /** The fluctuations of the trading day date (yyyyMMdd); answers a FluctuationDateResult. */
    public EMRequest requestFluctuation(String date) {
        EMRequest request = new EMRequest();
        Call<String> call = getService().getFluctuation(StockConfig.fluctuationUrl.get() + "fluctuation", date);
        call.enqueue(new ResultCallback(request.requestId, FluctuationDateResult.class));
        return request.attach(call);
    }

    /** The change ratios of the stocks (codes with market, comma separated) on date; answers a RelevantStockResult. */
    public EMRequest requestRelevantStocks(String date, String stockCodes) {
        EMRequest request = new EMRequest();
        Call<String> call = getService().getRelevantStocks(StockConfig.fluctuationUrl.get() + "relevant", date, stockCodes);
        call.enqueue(new ResultCallback(request.requestId, RelevantStockResult.class));
        return request.attach(call);
    }

    /** Whether the user's reminder named key is on; answers a SwitchStatusResult. */
    public EMRequest queryRemindSwitch(String uid, String key) {
        EMRequest request = new EMRequest();
        Call<String> call = getService().queryRemindSwitch(StockConfig.fluctuationUrl.get() + "remind/query", uid, key);
        call.enqueue(new ResultCallback(request.requestId, SwitchStatusResult.class));
        return request.attach(call);
    }

    /** Turns the user's reminder named key on or off; the answer carries no data. */
    public EMRequest setRemindSwitch(String uid, String key, boolean on) {
        EMRequest request = new EMRequest();
        Call<String> call = getService().setRemindSwitch(StockConfig.fluctuationUrl.get() + "remind/set", uid, key, on ? 1 : 0);
        call.enqueue(new ResultCallback(request.requestId, SwitchStatusResult.class));
        return request.attach(call);
    }

    /**
     * Turns a reply into a ResultEvent: code 0 gives the reply read as resultType, any other code
     * a failure with the server's message; a reply that is no JSON object a failure too.
     */
    static ResultEvent toEvent(int requestId, String body, Class<?> resultType) {
        JsonObject reply;
        try {
            JsonElement element = new JsonParser().parse(body == null ? "" : body);
            if (!element.isJsonObject()) {
                return new ResultEvent(requestId, false, null, "数据格式错误");
            }
            reply = element.getAsJsonObject();
        } catch (RuntimeException e) {
            return new ResultEvent(requestId, false, null, "数据格式错误");
        }
        String message = reply.has("message") && !reply.get("message").isJsonNull() ? reply.get("message").getAsString() : null;
        int code = reply.has("code") ? reply.get("code").getAsInt() : -1;
        if (code != 0) {
            return new ResultEvent(requestId, false, null, message);
        }
        try {
            return new ResultEvent(requestId, true, new Gson().fromJson(reply, resultType), message);
        } catch (RuntimeException e) {
            return new ResultEvent(requestId, false, null, "数据格式错误");
        }
    }

    private static class ResultCallback extends EMCallback<String> {
        private final int requestId;
        private final Class<?> resultType;

        ResultCallback(int requestId, Class<?> resultType) {
            this.requestId = requestId;
            this.resultType = resultType;
        }

        @Override
        public void onSuccess(Call<String> call, Response<String> response) {
            EventBus.getDefault().post(toEvent(requestId, response.body(), resultType));
        }

        @Override
        public void onFail(Call<String> call, Throwable throwable) {
            EventBus.getDefault().post(new ResultEvent(requestId, false, null, null));
        }
    }
}
