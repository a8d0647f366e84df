/*
 * Robolectric tests of TradeSettingActivity. The first checks the preset price rows, picks a sell
 * quantity in the row's dialog, and verifies the choice in the row, in shared preferences, and in
 * a second instance that reads it back. The second checks that the back view finishes the screen.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The trade settings screen shows the stored defaults, and a pick in a row's dialog is stored under
 * the row's title and shown in the row.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSettingActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsDefaultsAndStoresThePickedSellQuantity() {
        TradeSettingActivity activity = Robolectric.buildActivity(TradeSettingActivity.class).setup().get();
        assertEquals("卖一价", ((TextView) activity.findViewById(R.id.portfolio_more_mrjg_tv)).getText().toString());
        assertEquals("买一价", ((TextView) activity.findViewById(R.id.portfolio_more_mcjg_tv)).getText().toString());

        // Clicking the sell-quantity row opens an AlertDialog with a list; ShadowAlertDialog hands
        // back the latest one.
        activity.findViewById(R.id.portfolio_more_mcsl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // "1/3" in the quantity options
        list.performItemClick(list.getChildAt(3), 3, 3);
        // Idling the main looper runs the click's effects before the row and preferences are
        // checked.
        ShadowLooper.idleMainLooper();

        assertEquals("1/3", ((TextView) activity.findViewById(R.id.portfolio_more_mcsl_tv)).getText().toString());
        // The preference key is the row's title text, not an id.
        assertEquals("1/3", activity.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认卖出数量", null));

        // a new screen preselects the stored choice and shows it
        TradeSettingActivity again = Robolectric.buildActivity(TradeSettingActivity.class).setup().get();
        assertEquals("1/3", ((TextView) again.findViewById(R.id.portfolio_more_mcsl_tv)).getText().toString());
        // findOptionIndex maps the stored text back to its position in sellQuantityOptions; 1/3 at
        // index 3 matches the item clicked above.
        assertEquals(3, again.findOptionIndex("1/3", again.sellQuantityOptions));
    }

    @Test
    public void backClosesTheScreen() {
        TradeSettingActivity activity = Robolectric.buildActivity(TradeSettingActivity.class).setup().get();
        ((PortfolioTitleBar) activity.findViewById(R.id.portfolio_title)).getBackView().performClick();
        assertTrue(activity.isFinishing());
    }
}
