/*
 * Attaches the transfer page to a bare FragmentActivity and checks its three-tab strip, then taps
 * tabs and finds the child page for each one by a tag equal to the page's simple class name. After
 * each tap, the page's child fragment manager runs its pending transactions so the switch is
 * applied before the lookups and visibility checks.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The transfer page (no file of the app opens it: shown here in an activity): three
 * tabs, the first page shown at once and another page on a tap of its tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransferFragmentTest {

    @Test
    public void showsTheTabbedTransferPages() {
        // AppContext is initialised with the test application before the page is created or
        // attached.
        AppContext.init(RuntimeEnvironment.getApplication());
        TransferFragment page = new TransferFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewGroup tabs = (ViewGroup) page.getView().findViewById(R.id.tab_switch_view);
        assertEquals(3, tabs.getChildCount());
        assertEquals("券商转银行", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_item_text)).getText().toString());
        // Child pages are added by a commit, so pending transactions are run before looking them
        // up by tag.
        page.getChildFragmentManager().executePendingTransactions();
        Fragment first = page.getChildFragmentManager().findFragmentByTag("TransferBankToBrokerFragment");
        assertTrue(first instanceof TransferBankToBrokerFragment);
        assertTrue(first.isVisible());

        // Taps the second tab's view, at index 1, as a user would.
        tabs.getChildAt(1).performClick();
        page.getChildFragmentManager().executePendingTransactions();
        assertTrue(page.getChildFragmentManager().findFragmentByTag("TransferBrokerToBankFragment") instanceof TransferBrokerToBankFragment);

        tabs.getChildAt(2).performClick();
        page.getChildFragmentManager().executePendingTransactions();
        Fragment details = page.getChildFragmentManager().findFragmentByTag("TransferDetailsFragment");
        assertNotNull(details);
        assertTrue(details.isVisible());
        // Switching tabs hides the first page instead of removing it, so the same instance is
        // still present and reports hidden.
        assertTrue(first.isHidden());
        // currentTab holds the zero-based index of the last tapped tab.
        assertEquals(2, page.currentTab);
    }
}
