/*
 * Checks SelfStockNewsFragment, added straight to a home activity with a topMenuSelect argument,
 * and the selfDetail route to SelfNewsDetailActivity. open builds the fragment, polls its ListView
 * until enough data rows arrive and lays it out so the rows can be read. Counts and positions
 * always leave out header and footer views. The first test waits for the self stock manager and
 * adds two stocks before opening the lists, since the rows come from the user's self stocks. The
 * second test hands a LandMineInfo to the router and builds the detail activity from the started
 * intent.
 */
package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.news.activity.SelfNewsDetailActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The self stocks' information list of one kind ("topMenuSelect" 1 news, 2 announcements): the
 * stand-in's items of the user's A shares, newest first; a news row opens the news.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockNewsFragmentTest {

    private static ListView open(HomeActivity host, int menu, int expected) throws Exception {
        SelfStockNewsFragment fragment = new SelfStockNewsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("topMenuSelect", menu);
        fragment.setArguments(arguments);
        // Each fragment gets its own tag, landmine plus the menu number, so the news and
        // announcement lists can both be added to the same content container.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "landmine" + menu).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.self_stock_landmine_info);
        // The adapter count includes header and footer views, so they are subtracted to compare
        // only data rows with expected; for example, 1 header, 2 rows and 1 footer give 4 - 1 - 1
        // = 2.
        for (int waited = 0; waited < 100 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < expected; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The loading layout must be hidden once the rows are in.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.news_loading_layout).getVisibility());
        // Measured and laid out at a fixed 480 by 4000 px so the ListView creates row views for
        // getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void theListShowsTheSelfStocksNewsAndOpensOne() throws Exception {
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int waited = 0; waited < 100 && !SelfStockManager.getInstance().isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        SelfStockManager.getInstance().addStockByCode("SH600000", "浦发银行", false);
        SelfStockManager.getInstance().addStockByCode("SZ000001", "平安银行", false);

        // news: one of each stock, newest first
        ListView news = open(host, 1, 2);
        // Data rows start after the header views, so the first item is the child at index headers,
        // and the click below passes that position.
        int headers = news.getHeaderViewsCount();
        assertEquals(2, news.getAdapter().getCount() - headers - news.getFooterViewsCount());
        View first = news.getChildAt(headers);
        assertEquals("浦发银行发布三季度经营情况", ((TextView) first.findViewById(R.id.news_list_item_title)).getText().toString());
        assertEquals("浦发银行", ((TextView) first.findViewById(R.id.news_list_item_stock)).getText().toString());

        // performItemClick at position headers with id 0 runs the list's item click for the first
        // data row, which starts the news detail.
        news.performItemClick(first, headers, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("S0001", detail.getStringExtra("news_id"));

        // announcements: the date only
        ListView notices = open(host, 2, 2);
        // The second list is opened in the same host, and its first data row is again read past
        // the headers.
        View notice = notices.getChildAt(notices.getHeaderViewsCount());
        assertEquals("平安银行关于董事会决议的公告", ((TextView) notice.findViewById(R.id.news_list_item_title)).getText().toString());
        // Announcement rows show only the date as their time.
        assertEquals("2025-12-14", ((TextView) notice.findViewById(R.id.news_list_item_time)).getText().toString());
    }
    @Test
    public void anInformationLinkOpensItsDetailPage() {
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The info is built by hand, so this test needs no self stocks or loading.
        LandMineInfo info = new LandMineInfo();
        info.setRecordId("AN0001");
        info.setInfoType(2);
        info.setTitle("平安银行关于董事会决议的公告");
        info.setSource("平安银行");
        info.setPubTime("2025-12-14");
        Bundle params = new Bundle();
        // Passed as a Serializable under the key landMineInfo.
        params.putSerializable("landMineInfo", info);
        // Modules.route returns true when news/selfDetail is handled; the started intent then
        // targets SelfNewsDetailActivity.
        assertTrue(Modules.route(host, "news", "selfDetail", params));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SelfNewsDetailActivity.class.getName(), started.getComponent().getClassName());

        SelfNewsDetailActivity detail = Robolectric.buildActivity(SelfNewsDetailActivity.class, started).setup().get();
        assertEquals("平安银行关于董事会决议的公告",
                ((TextView) detail.findViewById(R.id.self_news_detail_title)).getText().toString());
        // The time line joins the publish time and the source with two spaces.
        assertEquals("2025-12-14  平安银行",
                ((TextView) detail.findViewById(R.id.self_news_detail_time)).getText().toString());
    }
}
