package com.elveza.android.stocktable.ui.fragment.decision.api.request;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The fluctuation server (StockConfig.fluctuationUrl). Replies are JSON:
 * {"code": 0 on success, "message": text, "data": ...}.
 */
public interface FluctuationApi {

    /** The fluctuations of a trading day (date yyyyMMdd): data = {"date": "yyyy-MM-dd", "list": [...]}. */
    @GET("{http}")
    Call<String> getFluctuation(@Path(value = "http", encoded = true) String url, @Query("date") String date);

    /** Change ratios of stocks (codes with market, comma separated) on a day: data = [...]. */
    @GET("{http}")
    Call<String> getRelevantStocks(@Path(value = "http", encoded = true) String url, @Query("date") String date,
                                   @Query("codes") String codes);

    /** Whether the user's reminder named key is on: data = {"status": "1" on, "0" off}. */
    @GET("{http}")
    Call<String> queryRemindSwitch(@Path(value = "http", encoded = true) String url, @Query("uid") String uid,
                                   @Query("key") String key);

    /** Turns the user's reminder named key on (status 1) or off (status 0). */
    @GET("{http}")
    Call<String> setRemindSwitch(@Path(value = "http", encoded = true) String url, @Query("uid") String uid,
                                 @Query("key") String key, @Query("status") int status);
}
