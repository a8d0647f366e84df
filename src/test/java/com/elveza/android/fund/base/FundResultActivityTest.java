package com.elveza.android.fund.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.activity.trade.FundMergerShareResultActivity;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundCoalesceShareBean;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.FundResultHeaderView;
import com.elveza.android.fund.util.api.FundApiUrls;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The trade result screen (FundResultActivity) as the share merge opens it: the merge reply of the
 * fund trade server's stand-in (FundStub, fund/shares.txt, posted as FundCoalesceShareBiz posts
 * it, to FundApiUrls.coalesceShareNpUrl) goes into the intent FundCoalesceShareBiz builds for the
 * merge result page; that page shows the trade, each card's shares (bank name and last four
 * digits) and the tips of the reply as title and steps.
 */
@RunWith(RobolectricTestRunner.class)
public class FundResultActivityTest {

    private static List<String> headerRows(FundResultActivity page) {
        LinearLayout headers = page.getHeaderContainer();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < headers.getChildCount(); i++) {
            FundResultHeaderView row = (FundResultHeaderView) headers.getChildAt(i);
            rows.add(row.getLeftText().getText() + "=" + row.getRightText().getText());
        }
        return rows;
    }

    /** The merge form of a customer's fund, posted to the trade server's merge address. */
    private static BaseTradeBean<FundCoalesceShareBean> merge(String url, String userId, String fundCode) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("UserId", userId).add("FundCode", fundCode).build()).build();
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            return new Gson().fromJson(response.body().string(),
                    new TypeToken<BaseTradeBean<FundCoalesceShareBean>>() { }.getType());
        } finally {
            response.close();
        }
    }

    @Test
    public void mergeReplyOpensTheResultPageWithEachCardsShares() throws Exception {
        BaseTradeBean<FundCoalesceShareBean> reply = merge(FundApiUrls.coalesceShareNpUrl, "880067890", "110011");
        assertNotNull(reply);
        assertTrue(reply.getFirstError(), reply.isSuccess());

        // The intent FundCoalesceShareBiz.onDataReceived builds from the reply.
        FundCoalesceShareBean data = reply.getData();
        Intent intent = new Intent();
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), FundMergerShareResultActivity.class.getName());
        intent.putExtra("sharesbean", data);
        intent.putExtra("fundname", "示例成长混合");
        intent.putExtra("ListTips", (Serializable) data.getListTips());
        intent.putExtra("RemarkDesc", data.getRemarkDesc());
        intent.putExtra("HelpUrl", data.getHelpUrl());

        org.robolectric.android.controller.ActivityController<FundMergerShareResultActivity> controller =
                Robolectric.buildActivity(FundMergerShareResultActivity.class, intent);
        // The theme the manifest gives the fund screens (AppCompat, no action bar).
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundResultActivity page = controller.setup().get();
        List<String> rows = headerRows(page);
        assertEquals("交易=份额合并", rows.get(0));
        assertEquals("基金名称=示例成长混合", rows.get(1));
        // Two cards give their shares to the main card, which then holds all 200 shares.
        assertTrue(rows.toString(), rows.contains("转出账户=农业银行 | 4444"));
        assertTrue(rows.toString(), rows.contains("转出份额=11.20 份"));
        assertTrue(rows.toString(), rows.contains("转出账户=中国银行 | 6666"));
        assertTrue(rows.toString(), rows.contains("转入账户=建设银行 | 2222"));
        assertTrue(rows.toString(), rows.contains("转入份额=200.00 份"));

        assertEquals("份额合并申请已受理", ((TextView) page.findViewById(R.id.f_result_title)).getText().toString());
        assertEquals("合并后份额 200.0 份", ((TextView) page.findViewById(R.id.f_result_sub_title)).getText().toString());
        LinearLayout steps = (LinearLayout) page.findViewById(R.id.f_result_steps_container);
        assertEquals(View.VISIBLE, steps.getVisibility());
        assertEquals(2, steps.getChildCount());
        assertEquals("合并期间份额不可卖出", ((TextView) page.findViewById(R.id.remark_txt)).getText().toString());
    }

    @Test
    public void aSecondMergeOfTheSameFundIsRefused() throws Exception {
        assertEquals(false, merge(FundApiUrls.coalesceShareNpUrl, "", "110011").isSuccess());
        assertEquals(false, merge(FundApiUrls.coalesceShareNpUrl, "880012345", "000001").isSuccess());
        BaseTradeBean<FundCoalesceShareBean> preview = merge(FundApiUrls.coalesceSharePreviewUrl, "880012345", "110011");
        assertTrue(preview.isSuccess());
        assertEquals("1500.50", preview.getData().getInShares().get(0).getVol());
        assertTrue(merge(FundApiUrls.coalesceShareNpUrl, "880012345", "110011").isSuccess());

        BaseTradeBean<FundCoalesceShareBean> again = merge(FundApiUrls.coalesceShareNpUrl, "880012345", "110011");
        assertEquals(false, again.isSuccess());
        assertEquals("该基金份额无需合并", again.getFirstError());
    }
}
