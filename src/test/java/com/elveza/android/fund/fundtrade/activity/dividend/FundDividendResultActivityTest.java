package com.elveza.android.fund.fundtrade.activity.dividend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundSetDividen;
import com.elveza.android.fund.util.api.FundApiUrls;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The dividend result screen as the dividend method change opens it: the form
 * FundDividendBiz.modifyDividendMethod posts (DividendsId, the opposite DividendsMethod, UserId,
 * Password) goes to the fund account server's stand-in (FundStub, fund/dividends.txt) at
 * FundApiUrls.setDividendsMethodUrl; its reply goes into the intent FundDividendBiz.onDataReceived
 * builds, and the page shows the reply's tips as title and steps and its remark.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDividendResultActivityTest {

    private static BaseTradeBean<FundSetDividen> setMethod(String url, String userId, String dividendsId, String method) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("DividendsId", dividendsId).add("DividendsMethod", method)
                        .add("UserId", userId).add("Password", "secret").build()).build();
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            return new Gson().fromJson(response.body().string(),
                    new TypeToken<BaseTradeBean<FundSetDividen>>() { }.getType());
        } finally {
            response.close();
        }
    }

    @Test
    public void theChangedMethodIsShownWithItsSteps() throws Exception {
        // The holding pays cash (method 0), so the change asks for reinvestment (1).
        BaseTradeBean<FundSetDividen> reply = setMethod(FundApiUrls.setDividendsMethodUrl, "880012345", "D110011", "1");
        assertNotNull(reply);
        assertTrue(reply.getFirstError(), reply.isSuccess());

        // The intent FundDividendBiz.onDataReceived builds from the reply.
        FundSetDividen data = reply.getData();
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundDividendResultActivity.class.getName());
        intent.putExtra("ListTips", (Serializable) data.getListTips());
        intent.putExtra("RemarkDesc", data.getRemarkDesc());
        intent.putExtra("HelpUrl", data.getHelpUrl());

        ActivityController<FundDividendResultActivity> controller =
                Robolectric.buildActivity(FundDividendResultActivity.class, intent);
        // The theme the manifest gives the fund screens (AppCompat, no action bar).
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundResultActivity page = controller.setup().get();

        assertEquals("分红方式修改申请已受理", ((TextView) page.findViewById(R.id.f_result_title)).getText().toString());
        assertEquals("示例成长混合 修改为红利再投资", ((TextView) page.findViewById(R.id.f_result_sub_title)).getText().toString());
        LinearLayout steps = (LinearLayout) page.findViewById(R.id.f_result_steps_container);
        assertEquals(View.VISIBLE, steps.getVisibility());
        assertEquals(2, steps.getChildCount());
        assertEquals("权益登记日前修改的分红方式对本次分红生效", ((TextView) page.findViewById(R.id.remark_txt)).getText().toString());
    }

    @Test
    public void onlyAChangeOfAKnownHoldingIsAccepted() throws Exception {
        // unknown holding, another customer's holding, an unknown method, the current method
        assertFalse(setMethod(FundApiUrls.setDividendsMethodUrl, "880012345", "D999999", "1").isSuccess());
        assertFalse(setMethod(FundApiUrls.setDividendsMethodUrl, "880012345", "D000961", "1").isSuccess());
        assertFalse(setMethod(FundApiUrls.setDividendsMethodUrl, "880012345", "D040040", "2").isSuccess());
        BaseTradeBean<FundSetDividen> same = setMethod(FundApiUrls.setDividendsMethodUrl, "880012345", "D040040", "1");
        assertFalse(same.isSuccess());
        assertEquals("分红方式未改变", same.getFirstError());

        // The change is kept: back to cash is accepted once, then it is the current method.
        BaseTradeBean<FundSetDividen> toCash = setMethod(FundApiUrls.setDividendsMethodNpUrl, "880012345", "D040040", "0");
        assertTrue(toCash.getFirstError(), toCash.isSuccess());
        assertEquals("现金分红", toCash.getData().getDividendsMethodName());
        assertFalse(setMethod(FundApiUrls.setDividendsMethodNpUrl, "880012345", "D040040", "0").isSuccess());
    }
}
