/*
 * Opens the page routed as "gdlchome" through FundPageOpener and checks its title text. This runs
 * once normally and once after an empty JSON object is stored under key_highend_config in the
 * app's shared preferences. The second test removes that key in finally so the stored config
 * cannot leak into other tests.
 */
package com.elveza.android.fund.centralis.activity.highend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elveza.android.fund.centralis.activity.FundPageOpener;
import com.elveza.android.fund.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The high-end finance home as its fund page link opens it (LinkRouter: fund://page/gdlchome): its title bar,
 * also over a cached config that lacks the module list.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHighEndFMActivityTest {

    @Test
    public void opensAndShowsItsPage() throws Exception {
        Intent intent = FundPageOpener.route("gdlchome");
        assertEquals(FundHighEndFMActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = FundPageOpener.open(intent);
        List<String> shown = FundPageOpener.texts(page);
        assertTrue(shown.toString(), shown.contains("高端理财"));
    }

    @Test
    public void opensOverACachedConfigWithoutModules() throws Exception {
        SharedPreferences prefs = SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the value is in place before the activity is opened on
        // the next lines.
        prefs.edit().putString("key_highend_config", "{}").commit();
        try {
            Activity page = FundPageOpener.open(FundPageOpener.route("gdlchome"));
            assertTrue(FundPageOpener.texts(page).contains("高端理财"));
        } finally {
            prefs.edit().remove("key_highend_config").commit();
        }
    }
}
