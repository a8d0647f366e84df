/*
 * Builds the more-results search page from hand-made intents and reads its tip text after the main
 * looper has run. Before each build the tip helper creates the search upload service. It also
 * registers that service's binder with the shadow application, so a bind to it succeeds under
 * Robolectric. One test covers a topic search and a search with no kind given. The other adds a
 * keyword to the holding-fund kind, whose tip embeds that keyword.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search's "more results" page as the all-results page opens it outside the search screen
 * ("search_keyword", the kind under "search_gaoduan"): the tip names the kind searched; without a kind it searches funds.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMoreSearchActivityTest {

    /**
     * Each call creates a fresh service and a fresh page, so calls from one test do not share a
     * page.
     */
    private static String tip(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // As on a device, the search's upload service binds with its own binder.
        Intent serviceIntent = new Intent(RuntimeEnvironment.getApplication(), FundSearchUploadService.class);
        // create() runs onCreate first, so onBind below returns the binder of a created service.
        FundSearchUploadService service = Robolectric.buildService(FundSearchUploadService.class, serviceIntent).create().get();
        // Registered before the page is built, so any bind the page makes during setup receives
        // this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), FundSearchUploadService.class), service.onBind(serviceIntent));
        // setup() creates, starts and resumes the page from the given intent; the idle then runs
        // what was posted.
        FundMoreSearchActivity page = Robolectric.buildActivity(FundMoreSearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) page.findViewById(R.id.fund_tips_content)).getText().toString();
    }

    @Test
    public void theTipNamesTheKindSearched() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundMoreSearchActivity.class)
                .putExtra("search_gaoduan", FundMoreSearchActivity.SearchType.SearchTopic);
        // A topic kind gives the tip 话题; the second call, with no search_gaoduan extra, falls back
        // to 基金.
        assertEquals("话题", tip(intent));
        assertEquals("基金", tip(new Intent(RuntimeEnvironment.getApplication(), FundMoreSearchActivity.class)));
    }

    @Test
    public void theHoldingSearchNamesTheStockInItsTip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundMoreSearchActivity.class)
                .putExtra("search_keyword", "茅台")
                .putExtra("search_gaoduan", FundMoreSearchActivity.SearchType.SearchHoldFund);
        // The keyword 茅台 is placed between 持仓含 and 的基金 in the tip.
        assertEquals("持仓含茅台的基金", tip(intent));
    }
}
