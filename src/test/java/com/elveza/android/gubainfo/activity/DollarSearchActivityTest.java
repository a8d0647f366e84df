/*
 * Tests picking a stock for a post, seeded with one self stock. The test waits for
 * SelfStockManager to finish starting up, adds one stock, opens the screen and expects that stock
 * as the only row. It then types a code and polls until the search leaves a single matching row.
 * Clicking that row must finish the screen with RESULT_OK and the formatted stock.
 * SelfStockManager is a singleton, so the @After step removes the anonymous user's data for later
 * tests.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.LauncherApplication;
import com.elveza.android.gubalib.R;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Naming a stock in a post (DollarSearchActivity): it offers the self stocks first, searches the
 * stock table for what is typed between the two "$", and gives back the picked stock as
 * "$name(code.market)$".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class DollarSearchActivityTest {

    /**
     * Without this, the stock added in the test stays in the shared singleton for later tests.
     */
    @After
    public void reset() {
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    /**
     * Inflates a fresh row for position i, with no recycled view, and returns the text of the view
     * with the given id.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void offersTheSelfStocksThenTheStocksFoundAndGivesOneBack() throws Exception {
        // Waits up to about 5 s for initialisation; addStockByCode is asserted only afterwards, or
        // once the wait runs out.
        for (int waited = 0; waited < 100 && !SelfStockManager.getInstance().isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000002", "Gamma", false));

        DollarSearchActivity activity = Robolectric.buildActivity(DollarSearchActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_search);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("SZ000002", row(list, 0, R.id.ds_tv));
        assertEquals("Gamma", row(list, 0, R.id.ds_tv2));

        EditText input = (EditText) activity.findViewById(R.id.et_search);
        // Inserting at offset 1 puts the code after the box's first character; the field must
        // already hold at least one character on opening, or Editable.insert throws
        // IndexOutOfBoundsException.
        input.getText().insert(1, "600001");
        // Stops only when there is exactly one row and its name matches; any other count compares
        // against "", which never matches, so it keeps waiting without reading a missing row 0.
        for (int i = 0; i < 100 && !"Alpha Bank".equals(list.getAdapter().getCount() == 1 ? row(list, 0, R.id.ds_tv2) : ""); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("SH600001", row(list, 0, R.id.ds_tv));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The code "SH600001" shown in the row comes back as "600001.SH": the market prefix moves
        // behind a dot and follows the name in parentheses.
        assertEquals("$Alpha Bank(600001.SH)$", shadowOf(activity).getResultIntent().getStringExtra("stock"));
    }
}
