/*
 * Robolectric tests for FundSelectedFragment hosted in a plain FragmentActivity. Each test sets
 * the favourite funds on the SelfFundManager2 singleton and adds the fragment. It then polls the
 * main looper until either the list container or the empty-state container becomes visible. One
 * test checks row order, row texts, purchase-button state and the detail intent a row click
 * starts. The other checks the empty page shown when no favourites are set. clearFavourites
 * empties the shared favourites after each test, so a test run after the first does not inherit
 * its four entries.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.selfmanager.SelfFundManager2;
import com.elveza.android.network.net.EmNetManager;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The favourite funds page of the purchase screen (hosted by a plain activity here): it sends the
 * codes of the user's favourites to the stand-in (FundHotSaleStub, fund/favorfunds.txt) and lists
 * the answer with the buyable funds first; a row opens the fund's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSelectedFragmentTest {

    @After
    public void clearFavourites() {
        SelfFundManager2.getInstance().setFunds(new Vector<String[]>());
    }

    private static FundSelectedFragment open(FragmentActivity host) {
        FundSelectedFragment page = new FundSelectedFragment();
        // The page asks in onCreateView, before its listener would be added in onResume.
        EmNetManager.getInstance().registerListener(page);
        // commitNow runs the transaction at once, so onCreateView has run and getView is non-null
        // when open returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static void waitFor(View shown) throws InterruptedException {
        // Each pass runs the tasks posted to the main looper since the last pass, and the sleep
        // gives work off the main thread time to finish. After 200 passes, about 10 seconds, the
        // method returns without failing, and the caller's assertions report a page that never
        // showed.
        for (int i = 0; i < 200 && shown.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void listsTheFavouritesBuyableFirstAndARowOpensTheFund() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Vector<String[]> favourites = new Vector<String[]>();
        // Each entry is a four-string array that starts with the code and the name; only the codes
        // and one shown name are read back.
        favourites.add(new String[] {"110011", "混示例成长混合", "2026-12-01", "0"});
        favourites.add(new String[] {"000197", "债示例定期宝30天", "2026-12-01", "0"});
        favourites.add(new String[] {"519674", "股示例创新驱动", "2026-12-01", "0"});
        favourites.add(new String[] {"161725", "指示例白酒指数", "2026-12-01", "0"});
        SelfFundManager2.getInstance().setFunds(favourites);
        // setup brings the host to the resumed state before the fragment is added to it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FundSelectedFragment page = open(host);

        waitFor(page.getView().findViewById(R.id.ll));
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.product_expand_list)).getRefreshableView();
        ListAdapter rows = list.getAdapter();
        // Header views sit before the data rows in the adapter a ListView exposes, so data row i
        // is at first + i.
        int first = list.getHeaderViewsCount();
        // Four data rows, one per favourite with none dropped or repeated, plus every header and
        // footer view.
        assertEquals(4 + first + list.getFooterViewsCount(), rows.getCount());
        // Asked for 519674, 110011, 000197, 161725 (by type); the buyable two come first.
        String[] codes = {"110011", "161725", "519674", "000197"};
        for (int i = 0; i < codes.length; i++) {
            // A null convertView makes the adapter build a fresh row on each call, so no recycled
            // row carries text from another position.
            assertEquals(codes[i], ((TextView) rows.getView(first + i, null, list).findViewById(R.id.code)).getText().toString());
        }
        // The shown name differs from the stored favourite's name in its first character, so the
        // row text is not a copy of the stored entry.
        assertEquals("示例白酒指数", ((TextView) rows.getView(first + 1, null, list).findViewById(R.id.name)).getText().toString());
        // Row 1 (161725) is one of the two buyable funds, so its purchase button is enabled; row 2
        // (519674) is the first of the rest, and its button is disabled.
        assertTrue(rows.getView(first + 1, null, list).findViewById(R.id.purchase).isEnabled());
        assertFalse(rows.getView(first + 2, null, list).findViewById(R.id.purchase).isEnabled());

        // Sets CommonUtils.lastClickTime, a private static, to 0 through reflection before the
        // click, so the click starts from the same state whatever ran earlier in this JVM.
        java.lang.reflect.Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        rows.getView(first + 1, null, list).findViewById(R.id.root).performClick();
        // Robolectric records started intents instead of launching them; the next one taken here
        // is the detail page's.
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmarket.activity.detail.FundDetailActivity", detail.getComponent().getClassName());
        // Position 1 is the clicked row's index counted without headers, and fund_list carries all
        // four listed funds.
        assertEquals(1, detail.getIntExtra("position", -1));
        assertEquals(4, detail.getParcelableArrayListExtra("fund_list").size());
    }

    @Test
    public void withoutFavouritesShowsTheEmptyPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FundSelectedFragment page = open(host);
        // Waits on the empty container rather than the list, since it is the one expected to
        // become visible here.
        waitFor(page.getView().findViewById(R.id.ll2_empty));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll2_empty).getVisibility());
        // GONE rather than INVISIBLE, so the list container takes no space on the empty page.
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll).getVisibility());
    }
}
