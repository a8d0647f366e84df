/*
 * Retrofit calls whose address is supplied per call through @Url; each response is typed as a raw
 * String for callers to parse.
 */
package com.elveza.android.fund.fundmore.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FundApiService {

	@GET
	Call<String> queryData(@Url String url, @QueryMap Map<String, String> params);

	@GET
	Call<String> queryInfo(@Url String url, @QueryMap Map<String, String> params);
	
	/**
	 * Sends the map as a form-encoded request body instead of a query string.
	 */
	@POST
	@FormUrlEncoded
	Call<String> postFields(@Url String url, @FieldMap Map<String, String> fields);
}
