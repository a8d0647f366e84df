/*
 * Declares a Retrofit call that posts a map of fields as a form-encoded body to a URL chosen at
 * call time, returning the body as a BaseNewsBean wrapping FundCaifuhaoDataBean.
 */
package com.elveza.android.fund.news.util;

import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface NewsApi {
    /**
     * 以表单方式请求财富号数据
     */
    @FormUrlEncoded
    @POST
    Call<BaseNewsBean<FundCaifuhaoBean.FundCaifuhaoDataBean>> requestCaifuhao(@Url String url, @FieldMap Map<String,String> params);
}
