/*
 * Declares Retrofit calls that take their full endpoint URL from each call's @Url argument, so
 * callers choose the host and path. The GET methods send the map as query parameters, and
 * getFixedProductCalendar sends it as form body fields in a POST. Each method returns an
 * unexecuted Call that the caller must execute or enqueue.
 */
package com.elveza.android.fund.centralis.retrofit;

import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaoDynamicListBean;
import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaoListBean;
import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaoStarManBean;
import com.elveza.android.fund.centralis.retrofit.bean.FundFixedProductCalendarBean;
import com.elveza.android.fund.centralis.retrofit.bean.FundFixedProductCalenderExpansionBean;
import com.elveza.android.fund.retrofit.bean.BaseCFHBean;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FundCaifuhaoApi {
    @GET
    Call<FundCaifuhaoStarManBean> getCaifuhaoStarMan(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<BaseCFHBean<FundCaifuhaoListBean>> getCaifuhaoList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<BaseCFHBean<FundCaifuhaoDynamicListBean>> getCaifuhaoDynamicList(@Url String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<ArrayList<FundFixedProductCalendarBean>, FundFixedProductCalenderExpansionBean>> getFixedProductCalendar(@Url String url, @FieldMap Map<String, String> map);
}
