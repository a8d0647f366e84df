/*
 * Hosts the four-tab news fragment in a bare AppCompat activity. The test saves a list for tab 2
 * through the fragment's own saveList and marks one item as read in the history cache. It then
 * navigates to tab 2 and checks both the list view and the reloaded saved copy. The saved copy and
 * the read mark are written before onNavigate, so the tab has both when it first shows.
 */
package com.elveza.android.fund.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.fund.busi.data.FundHistoryCache;
import com.elveza.android.fund.busi.data.bean.FundInfoListBean;
import com.elveza.android.fund.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The news page of four tabs as the fund news pager holds it (FundNewsFragment adds it for styles
 * outside 0 to 3; that pager is not in the build, so the page is hosted here): a tab first shows
 * the copy saved from its last load, and a piece once opened stays marked as read.
 */
@RunWith(RobolectricTestRunner.class)
public class FundInfoHomeFragmentTest {

    /**
     * The comment id is built from the code, for example code 1001 gives c1001. The short title
     * repeats the full title.
     */
    private static FundInfoListBean item(String code, String title) {
        FundInfoListBean bean = new FundInfoListBean();
        bean.setInfoCode(code);
        bean.setInfoTitle(title);
        bean.setInfoSource("基金资讯");
        bean.setInfoShowTime("2026-12-16 09:30");
        bean.setInfoSimTitle(title);
        bean.setInfoCommentId("c" + code);
        return bean;
    }

    private static FundInfoHomeFragment host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        FundInfoHomeFragment page = new FundInfoHomeFragment();
        // commitNow attaches the fragment at once, so getView is available as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs work the fragment posted while attaching.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void aTabFirstShowsItsSavedCopyAndReadPiecesStayMarked() {
        FundInfoHomeFragment page = host();
        ArrayList<FundInfoListBean> saved = new ArrayList<FundInfoListBean>();
        saved.add(item("1001", "基金观点一"));
        saved.add(item("1002", "基金观点二"));
        page.saveList(saved, 2);
        // Only the second item is marked read, so the reloaded copy should read clicked false,
        // then true.
        new FundHistoryCache(page.getActivity()).markInfoViewed("1002");

        page.onNavigate(2);
        // The list is read through its adapter, which may hold rows that are not list items.
        ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.newinfolist)).getAdapter();
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Only FundInfoListBean rows are collected. The checks below use contains, so row
            // order and any extra rows do not matter.
            if (row instanceof FundInfoListBean) {
                titles.add(((FundInfoListBean) row).getInfoTitle());
            }
        }
        assertTrue(titles.contains("基金观点一"));
        assertTrue(titles.contains("基金观点二"));
        // Reads back what was saved for tab 2. Index 0 (code 1001) is expected unclicked and index
        // 1 (code 1002) clicked, matching the read mark set above.
        ArrayList<FundInfoListBean> again = page.loadSavedList(2);
        assertEquals(2, again.size());
        assertFalse(again.get(0).getClicked());
        assertTrue(again.get(1).getClicked());
    }
}
