/*
 * Declares the Retrofit endpoints that QaApi calls. Each method takes its target as an encoded
 * path value, followed by a header map, a query map and a request map. The first four send the
 * request map as form fields, and their path value is a whole URL. The rest send the request map
 * as a request body and append a fixed /QA/ path to a base URL.
 */
package com.elveza.service.guba.qa2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.service.guba.bean.MyAnswerTotal;
import com.elveza.service.guba.bean.qa.DZ;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAGetRedDot;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QANativeList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;

import java.util.Map;

public interface QaService {
    /**
     * encoded = true inserts the path value without percent-encoding, so its scheme and slashes
     * survive. Because the value is a full URL, resolving it against Retrofit's base URL yields
     * that same URL.
     */
    @FormUrlEncoded
    @POST(value = "{headUrl}")
    Call<String> addQuestion(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @FieldMap Map<String, Object> map3);

    @FormUrlEncoded
    @POST(value = "{headUrl}")
    Call<String> addPrivateQuestion(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @FieldMap Map<String, Object> map3);

    @FormUrlEncoded
    @POST(value = "{headUrl}")
    Call<String> answerQuestion(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @FieldMap Map<String, Object> map3);

    @FormUrlEncoded
    @POST(value = "{headUrl}")
    Call<MyAnswerTotal> getMyAnswerTotal(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @FieldMap Map<String, Object> map3);

    @POST(value = "{headUrl}/QA/GetNativeList")
    @Deprecated
    Call<QANativeList> getNativeList(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @Body Map map3);

    @POST(value = "{headUrl}/QA/GetHotList")
    Call<QAHotList> getHotList(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @Body Map map3);

    @POST(value = "{headUrl}/QA/GetRedDot")
    Call<QAGetRedDot> getRedDot(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @Body Map map3);

    @POST(value = "{headUrl}/QA/GetNativeListV2")
    Call<QANativeListV2> getNativeListV2(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @Body Map map3);

    @POST(value = "{headUrl}/QA/IsDZ")
    Call<DZ> checkLike(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @Body Map map3);

    @POST(value = "{headUrl}/QA/GetAllMyQAList")
    Call<QAHotList> getAllMyQaList(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @Body Map map3);

    @POST(value = "{headUrl}/QA/GetMyQuestionList")
    Call<MyQuestionList> getMyQuestionList(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @Body Map map3);

    @POST(value = "{headUrl}/QA/GetMyAnswerList")
    Call<QAHotList> getMyAnswerList(@Path(value = "headUrl", encoded = true) String str, @HeaderMap Map<String, Object> map, @QueryMap Map<String, Object> map2, @Body Map map3);
}
