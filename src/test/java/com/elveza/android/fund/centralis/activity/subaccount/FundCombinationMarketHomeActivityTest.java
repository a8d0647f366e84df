/*
 * Opens the combination market home with an explicit intent through the shared opener helper, then
 * checks a title text and the fragment placed in the layout's container.
 */
package com.elveza.android.fund.centralis.activity.subaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.fund.centralis.activity.FundPageOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The combination market (no file of the build opens it, so it is opened by intent): its title bar over the market fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCombinationMarketHomeActivityTest {

    @Test
    public void opensAndShowsItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCombinationMarketHomeActivity.class);
        // With an explicit class intent this only confirms the component the intent names.
        assertEquals(FundCombinationMarketHomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = FundPageOpener.open(intent);
        List<String> shown = FundPageOpener.texts(page);
        assertTrue(shown.toString(), shown.contains("实盘秀"));
        // The fragment is looked up by its container id. A layout that puts a different fragment,
        // or none, in that container fails the instanceof check.
        assertTrue(((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(com.elveza.android.fund.centralis.R.id.fragment_combinaton_market) instanceof FundCombinationMarketHomeFragment);
    }
}
