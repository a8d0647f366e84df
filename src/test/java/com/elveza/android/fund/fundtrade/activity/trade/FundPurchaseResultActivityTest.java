/*
 * Drives the purchase result page with a real purchase reply. A card-payment buy request is posted
 * to unifiedBuyFundUrl and its reply is parsed with Gson. Its subscription result is then copied
 * into the intent extras the page reads. Once setup() has run, the test reads each header row as
 * "left=right" and checks trade, fund, amount, coupon and paid rows, then the payment row, step
 * count and title.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
import com.elveza.android.fund.ui.FundResultHeaderView;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The purchase result page as FundPurchase.openResultPage opens it (card payment): the purchase
 * reply of the fund trade server's stand-in (FundStub, UnifiedBuyFund on fund/redemptions.txt)
 * goes into that intent; the page shows the trade, the fund, the amount, and with a coupon the
 * discount and what was paid.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPurchaseResultActivityTest {

    @Test
    public void aPaidPurchaseShowsTheAmountLessTheCoupon() throws Exception {
        // The form carries the customer number, a sheet serial number and the fund code 000961.
        Request request = new Request.Builder().url(FundApiUrls.unifiedBuyFundUrl).post(new FormBody.Builder()
                .add("UserId", "880012345").add("AppSheetSerialNo", "20261214000102").add("FundCode", "000961").build()).build();
        // execute() blocks on the test thread and throws IOException if the server cannot be
        // reached, failing the test.
        Response response = new OkHttpClient().newCall(request).execute();
        BaseTradeBean<UnifiedBuyFund> reply;
        try {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds getData() as
            // an UnifiedBuyFund instead of a map. body().string() reads the whole body at once.
            reply = new Gson().fromJson(response.body().string(), new TypeToken<BaseTradeBean<UnifiedBuyFund>>() { }.getType());
        } finally {
            // In finally, so the response is closed even if reading or parsing throws.
            response.close();
        }
        // On failure the assertion message is the reply's first error.
        assertTrue(reply.getFirstError(), reply.isSuccess());
        UnifiedBuyFund.SubscriptioResultBean bean = reply.getData().getSubscriptioResult();

        // The extras FundPurchase.openResultPage puts in for a card payment (payWay 1).
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundPurchaseResultActivity.class.getName());
        Fund fund = new Fund();
        fund.setmFundCode(bean.getFundCode());
        fund.setmFundName(bean.getFundName());
        intent.putExtra("fund", fund);
        intent.putExtra("isHK", 0);
        // CODE is the same literal code that was sent in the request, not taken from the reply.
        intent.putExtra("CODE", "000961");
        intent.putExtra("NAME", bean.getFundName());
        intent.putExtra("AMOUNT", bean.getApplyAmount());
        intent.putExtra("STATE", String.valueOf(bean.getStatus()));
        intent.putExtra("serialNo", bean.getAppSheetSerialNo());
        intent.putExtra("btype", bean.getBtype());
        // The cast picks the Serializable overload of putExtra; it throws ClassCastException if
        // the returned list type is not Serializable.
        intent.putExtra("ListTip", (Serializable) bean.getListTips());
        intent.putExtra("RemarkDesc", bean.getRemarkDesc());
        intent.putExtra("HelpUrl", bean.getHelpUrl());
        BankInfo card = new BankInfo();
        card.setBankName("招商银行");
        card.setBankCardNo("6225880112345678");
        card.setBankCode("007");
        intent.putExtra("result_bankinfo", card);
        // Both flags false keep the page on the card-payment path, not the cash-account one.
        intent.putExtra("fundbuytype", false);
        intent.putExtra("isFundBuyForHQB", false);
        // The coupon value feeds the discount and paid rows: 1,288.50 minus 10.00 gives 1,278.50.
        intent.putExtra("fundcouponvalue", 10.0);

        ActivityController<FundPurchaseResultActivity> controller = Robolectric.buildActivity(FundPurchaseResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // Held as FundResultActivity to reach getHeaderContainer().
        FundResultActivity page = controller.setup().get();

        LinearLayout headers = page.getHeaderContainer();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < headers.getChildCount(); i++) {
            // Every child is cast to FundResultHeaderView; any other view type fails the test
            // here.
            FundResultHeaderView row = (FundResultHeaderView) headers.getChildAt(i);
            rows.add(row.getLeftText().getText() + "=" + row.getRightText().getText());
        }
        assertEquals("交易=银行卡支付买入", rows.get(0));
        assertEquals("买入=示例沪深300指数", rows.get(1));
        assertEquals("金额=1,288.50 元", rows.get(2));
        assertEquals("优惠=10.00 元", rows.get(3));
        assertEquals("实付=1,278.50 元", rows.get(4));
        // Only the prefix and the last four card digits are fixed; the middle text is not checked.
        assertTrue(rows.toString(), rows.get(5).startsWith("支付/转入方式=") && rows.get(5).endsWith(" | 5678"));
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.f_result_steps_container)).getChildCount());
        // The title is only required to be non-empty; its wording is not checked.
        assertTrue(((TextView) page.findViewById(R.id.f_result_title)).getText().length() > 0);
    }
}
