package com.elveza.android.fund.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.R;
import com.elveza.android.fund.busi.data.bean.FundInfoListBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.stub.server.StubServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The fund notice page of the fund-info package (no file of the app opens it: opened by
 * intent as its code reads the extras): each notice of the list carries its own address, which
 * the page asks (here the news server's stand-in, FundNewsStub, fund/notice-contents.txt) for the
 * notice's text, shown under the list's title and date; "next" in the bottom bar loads the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class FundInfoContentActivityTest {

    private static FundInfoListBean notice(String id, String title, String time) throws Exception {
        FundInfoListBean bean = new FundInfoListBean();
        bean.setInfoCode(id);
        bean.setInfoTitle(title);
        bean.setInfoShowTime(time);
        bean.setInfoSource("基金公告");
        bean.setUrl(StubServer.shared().baseUrl() + "/fundnews/GetFundNoticeText?FCODE=110011&ID=" + id);
        return bean;
    }

    private static FundInfoContentActivity open(String fundName) throws Exception {
        ArrayList<FundInfoListBean> list = new ArrayList<FundInfoListBean>();
        list.add(notice("AN202612120001", "第四季度报告", "2026-12-12"));
        list.add(notice("AN202612010002", "暂停大额申购公告", "2026-12-01"));
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundInfoContentActivity.class.getName());
        intent.putExtra("position", 0);
        intent.putParcelableArrayListExtra("fundInfoListBeanArray", list);
        intent.putExtra("gong_gao_from", true);
        intent.putExtra("fundName", fundName);
        intent.putExtra("fundCode", "110011");
        return Robolectric.buildActivity(FundInfoContentActivity.class, intent).setup().get();
    }

    private static String shown(FundInfoContentActivity page) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(page.webView).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheNoticeTextFromItsAddressAndNextLoadsTheNextNotice() throws Exception {
        FundInfoContentActivity page = open("示例成长混合");
        assertEquals("示例成长混合\n110011", ((GTitleBar) page.findViewById(R.id.info_main_head)).getTitleNameView().getText().toString());
        waitFor(() -> shown(page).contains("mainContent"));
        String html = shown(page);
        assertTrue(html, html.contains("<p class=\"mainTitle\">第四季度报告</p>"));
        assertTrue(html, html.contains("2026-12-12 基金公告"));
        // each line of the text is a paragraph
        assertTrue(html, html.replace("\n", "").contains("示例成长混合基金2026年第四季度报告。<p></p>本报告期内基金份额净值增长率为3.21%。"));

        new FundInfoContentActivity.FundInfoBottomMenuListener(page).onItemClick(null, null, 2, 2);
        waitFor(() -> shown(page).contains("暂停大额申购公告"));
        assertEquals(1, page.position);
        assertTrue(shown(page).contains("暂停单日单个账户超过100万元的申购"));
        // the last notice: "next" leaves the page where it is
        new FundInfoContentActivity.FundInfoBottomMenuListener(page).onItemClick(null, null, 2, 2);
        assertEquals(1, page.position);
    }

    @Test
    public void aLongFundNameBreaksAfterEightCharactersWithTheCodeOnTheSecondLine() throws Exception {
        FundInfoContentActivity page = open("示例成长混合证券投资基金");
        assertEquals("示例成长混合证券\n投资基金   110011",
                ((GTitleBar) page.findViewById(R.id.info_main_head)).getTitleNameView().getText().toString());
    }
}
