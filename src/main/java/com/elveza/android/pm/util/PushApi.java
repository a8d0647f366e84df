package com.elveza.android.pm.util;

import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.bean.pushmessage.FundPMIndexMessageBean;
import com.elveza.android.pm.bean.BasePMBean;
import com.elveza.android.pm.bean.FundIndexUnReadBean;
import com.elveza.android.pm.bean.FundPMPageBean;
import com.elveza.android.pm.bean.FundUnreadCountBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The push-message server's service (AppPushManager.ashx): its form's Method names the call.
 */
public interface PushApi {
    @FormUrlEncoded
    @POST
    Call<BasePMBean<FundPMPageBean<FundPMBeanV2>>> requestPushManager(@Url String url, @FieldMap Map<String, String> params);

    /** The newest message and the unread corner of each category (Method GetIndexMessages). */
    @FormUrlEncoded
    @POST
    Call<BasePMBean<List<FundPMIndexMessageBean>>> requestIndexMessages(@Url String url, @FieldMap Map<String, String> params);

    /** The unread count in all and by category (Method GetUnreadCount). */
    @FormUrlEncoded
    @POST
    Call<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>> requestUnreadCount(@Url String url, @FieldMap Map<String, String> params);
}
