/*
 * Drives the rare-character picker under Robolectric. setUp puts a four-word container into
 * WordContainerLoader and points the app config URL at StubServer's base URL. The test opens the
 * page by a bare intent, checks the order and the filtering of the list, then taps a row and reads
 * the result back. Both replaced values are static, so the instance fields keep the earlier values
 * and restore puts them back after each test; without that, later tests in the same JVM would see
 * this fixture's words and URL.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.rareword.WordContainerLoader;
import com.elveza.android.fund.ui.sortlistview.WordContainer;
import com.elveza.android.fund.ui.sortlistview.WordItem;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rare-character picker of the open-account name step, opened by intent as the screens that
 * open it (name/password step, forgotten-password step 1) are not in the build. It lists the
 * loaded rare characters by letter group, filters them by pinyin, and hands the tapped one back
 * (result 187, extra "raretext"). Its version check goes to the servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSearchRarelyWordActivityTest {
    /**
     * Read when JUnit builds the test instance, which happens before setUp, so it holds the
     * container that was in place before the fixture replaced it.
     */
    private final WordContainer containerBefore = WordContainerLoader.getWordContainer();
    private final String configUrlBefore = FundApiUrls.appConfigSecureUrl;

    private static WordItem word(String letter, String pinyin, String text) {
        WordItem item = new WordItem();
        item.setFirstLetter(letter);
        item.setPinyin(pinyin);
        item.setText(text);
        return item;
    }

    @Before
    public void setUp() throws Exception {
        // Replaced before the page is built so that its version check reaches StubServer; restore
        // sets the static field back afterwards.
        FundApiUrls.appConfigSecureUrl = StubServer.shared().baseUrl() + "/appconfig/";
        WordContainer container = new WordContainer();
        // The four words are added out of order, and two of them share the letter B, so only the
        // page's own sorting can produce the order asserted below.
        List<WordItem> words = new ArrayList<WordItem>();
        words.add(word("Z", "zhe", "喆"));
        words.add(word("B", "bing", "昺"));
        words.add(word("Y", "yan", "琰"));
        words.add(word("B", "bin", "玢"));
        container.setSourceDateList(words);
        WordContainerLoader.setWordContainer(container);
    }

    @After
    public void restore() {
        WordContainerLoader.setWordContainer(containerBefore);
        FundApiUrls.appConfigSecureUrl = configUrlBefore;
    }

    @Test
    public void theListIsSortedFilteredAndTheTappedWordGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSearchRarelyWordActivity.class);
        ActivityController<FundSearchRarelyWordActivity> controller = Robolectric.buildActivity(FundSearchRarelyWordActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundSearchRarelyWordActivity page = controller.setup().get();
        // Runs the work posted to the main looper so the adapter is filled before its count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) page.findViewById(R.id.country_lvcountry);
        assertEquals(4, list.getAdapter().getCount());
        // By letter group, then pinyin: B bin, B bing, Y yan, Z zhe.
        assertEquals("玢", ((WordItem) list.getAdapter().getItem(0)).getText());
        assertEquals("昺", ((WordItem) list.getAdapter().getItem(1)).getText());
        assertEquals("喆", ((WordItem) list.getAdapter().getItem(3)).getText());

        ((EditText) page.findViewById(R.id.filter_edit)).setText("bing");
        shadowOf(Looper.getMainLooper()).idle();
        // Only one row is left after typing "bing", so the filter keeps neither "bin" nor the
        // words in other letter groups; row 0 of the filtered adapter is now 昺.
        assertEquals(1, list.getAdapter().getCount());

        // Clicks row 0 of the filtered list, which is 昺, not the 玢 that was at row 0 before
        // filtering.
        list.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(page);
        // isFinishing, together with the shadow's result code and result intent, shows that the
        // click handler set the result and closed the page.
        assertTrue(page.isFinishing());
        assertEquals(187, shadow.getResultCode());
        assertEquals("昺", shadow.getResultIntent().getStringExtra("raretext"));
    }
}
