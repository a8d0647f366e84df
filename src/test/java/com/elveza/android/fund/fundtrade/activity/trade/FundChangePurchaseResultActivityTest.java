/*
 * Tests for the change purchase result flow. changePurchase posts the change-purchase form with
 * OkHttp straight to FundApiUrls.unifiedBuyFundUrl and parses the JSON reply with Gson into
 * BaseTradeBean<UnifiedBuyFund>. The first test turns a successful reply into the intent extras
 * the result page reads. It then opens FundChangePurchaseResultActivity under Robolectric and
 * checks its header rows, titles and steps. The second test checks which redemption and fund pairs
 * the server refuses, and that a redemption can be spent only once. Its final refusal shows that
 * server state carries over between calls.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.base.R;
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
 * The change purchase result screen as the change purchase opens it: the form the purchase posts
 * (BuyFundHelper.submitSubscribe: UserId, AppSheetSerialNo of the redemption, FundCode to buy)
 * goes to the fund trade server's stand-in (FundStub, fund/redemptions.txt) at
 * FundApiUrls.unifiedBuyFundUrl; its reply goes into the intent BuyFundHelper.onDataReceived
 * builds, and the page shows the trade, the fund bought, the redemption's money and the card.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangePurchaseResultActivityTest {

    /**
     * A synchronous call on the test thread: a network failure throws out of execute and fails the
     * test.
     */
    private static BaseTradeBean<UnifiedBuyFund> changePurchase(String userId, String serialNo, String fundCode) throws Exception {
        Request request = new Request.Builder().url(FundApiUrls.unifiedBuyFundUrl)
                .post(new FormBody.Builder().add("UserId", userId).add("AppSheetSerialNo", serialNo)
                        .add("FundCode", fundCode).add("TraceID", "trace-1").build()).build();
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            // The anonymous TypeToken subclass keeps the generic argument UnifiedBuyFund at run
            // time, so getData() is parsed into that type and not into a raw map.
            return new Gson().fromJson(response.body().string(),
                    new TypeToken<BaseTradeBean<UnifiedBuyFund>>() { }.getType());
        } finally {
            // The finally block closes the response even when reading or parsing throws; string()
            // has already read the whole body by then.
            response.close();
        }
    }

    private static List<String> headerRows(FundResultActivity page) {
        // Each child of the header container is cast to FundResultHeaderView, so a child of any
        // other type fails the cast.
        LinearLayout headers = page.getHeaderContainer();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < headers.getChildCount(); i++) {
            FundResultHeaderView row = (FundResultHeaderView) headers.getChildAt(i);
            // Each row becomes left=right, so one assertion compares both texts at once.
            rows.add(row.getLeftText().getText() + "=" + row.getRightText().getText());
        }
        return rows;
    }

    @Test
    public void theRedemptionsMoneyBuysTheChosenFund() throws Exception {
        BaseTradeBean<UnifiedBuyFund> reply = changePurchase("880012345", "20261214000101", "110011");
        assertNotNull(reply);
        // getFirstError is the assertion message, printed when isSuccess is false.
        assertTrue(reply.getFirstError(), reply.isSuccess());

        // The intent BuyFundHelper.onDataReceived builds from the reply and the paying card.
        UnifiedBuyFund.SubscriptioResultBean bean = reply.getData().getSubscriptioResult();
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundChangePurchaseResultActivity.class.getName());
        intent.putExtra("CODE", "110011");
        intent.putExtra("NAME", bean.getFundName());
        intent.putExtra("AMOUNT", bean.getApplyAmount());
        // STATE is passed as text made from the status by String.valueOf.
        intent.putExtra("STATE", String.valueOf(bean.getStatus()));
        intent.putExtra("serialNo", bean.getAppSheetSerialNo());
        intent.putExtra("btype", bean.getBtype());
        // The cast picks the putExtra overload that stores the list as a Serializable.
        intent.putExtra("ListTip", (Serializable) bean.getListTips());
        intent.putExtra("RemarkDesc", bean.getRemarkDesc());
        intent.putExtra("HelpUrl", bean.getHelpUrl());
        BankInfo card = new BankInfo();
        card.setAccountNo("A001");
        card.setBankName("招商银行");
        card.setBankCardNo("6225880112345678");
        card.setBankCode("007");
        // The card goes under result_bankinfo, and the fourth header row is checked for its last
        // four digits, 5678.
        intent.putExtra("result_bankinfo", card);

        ActivityController<FundChangePurchaseResultActivity> controller =
                Robolectric.buildActivity(FundChangePurchaseResultActivity.class, intent);
        // The theme the manifest gives the fund screens (AppCompat, no action bar).
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The page is held as FundResultActivity, the base type whose getHeaderContainer
        // headerRows reads.
        FundResultActivity page = controller.setup().get();

        List<String> rows = headerRows(page);
        assertEquals("交易=换购", rows.get(0));
        assertEquals("买入=示例成长混合", rows.get(1));
        // Only the start and the end of the amount row are fixed: 5000 is shown with a thousands
        // separator and a space before the unit, and anything in between is left open.
        assertTrue(rows.toString(), rows.get(2).startsWith("金额=5,000"));
        assertTrue(rows.toString(), rows.get(2).endsWith(" 元"));
        assertTrue(rows.toString(), rows.get(3).startsWith("支付/转入方式=") && rows.get(3).endsWith(" | 5678"));
        assertEquals("换购申请已受理", ((TextView) page.findViewById(R.id.f_result_title)).getText().toString());
        // The subtitle shows the same amount with two decimals and no separator, unlike the header
        // row.
        assertEquals("赎回资金 5000.00 元将买入示例成长混合",
                ((TextView) page.findViewById(R.id.f_result_sub_title)).getText().toString());
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.f_result_steps_container)).getChildCount());
    }

    @Test
    public void aRedemptionIsSpentOnceAndOnlyOnABuyableFund() throws Exception {
        // unknown redemption, a fund closed to buying, the redeemed fund itself
        assertFalse(changePurchase("880012345", "20990101000000", "110011").isSuccess());
        assertFalse(changePurchase("880012345", "20261214000102", "003095").isSuccess());
        assertFalse(changePurchase("880012345", "20261214000102", "110011").isSuccess());
        // another customer's redemption is not found under this customer
        assertFalse(changePurchase("880012345", "20261213000207", "110011").isSuccess());

        // The owning customer's first use succeeds; the reply carries the amount as a two-decimal
        // string, 20000.00, and a fund name.
        BaseTradeBean<UnifiedBuyFund> first = changePurchase("880067890", "20261213000207", "040040");
        assertTrue(first.getFirstError(), first.isSuccess());
        assertEquals("20000.00", first.getData().getSubscriptioResult().getApplyAmount());
        assertEquals("示例纯债债券", first.getData().getSubscriptioResult().getFundName());

        // The same redemption with another fund is refused once it has been spent, with the
        // message checked below.
        BaseTradeBean<UnifiedBuyFund> again = changePurchase("880067890", "20261213000207", "000961");
        assertFalse(again.isSuccess());
        assertEquals("该赎回申请不可换购", again.getFirstError());
    }
}
