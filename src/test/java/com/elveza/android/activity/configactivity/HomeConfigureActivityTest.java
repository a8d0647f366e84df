/*
 * Saves a test address in HomeConfigureActivity, turns its test switch on, then restores, checking
 * HomeConfigManager's URL and the enable flag in the test preferences after each step.
 * getHomeConfigURL(true) is read before the screen is built, so it holds the config's own address.
 */
package com.elveza.android.activity.configactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.BaseConfigManager;
import com.elveza.home.config.HomeConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home config screen stores a test address that HomeConfigManager then fetches the config
 * from, and restoring brings the config's own address back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeConfigureActivityTest {

    private static final String TEST_URL = "http://config.test/home_config_main.txt";

    @Before
    public void setUp() {
        // Runs before the test body, so AppContext is set before HomeConfigManager.getInstance()
        // is first called there.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void testAddressIsSavedUsedAndRestored() {
        String own = HomeConfigManager.getInstance().getHomeConfigURL(true);
        HomeConfigureActivity activity = Robolectric.buildActivity(HomeConfigureActivity.class).setup().get();
        assertEquals("首页", ((TextView) activity.findViewById(R.id.config_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.config_url_input)).setText(TEST_URL);
        // The address is saved first, then the switch writes key_homepage_testurl_enable into the
        // BaseConfigManager.SP_TEST_NAME file read below.
        activity.findViewById(R.id.config_save).performClick();
        ((Switch) activity.findViewById(R.id.config_test_switch)).setChecked(true);

        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(BaseConfigManager.SP_TEST_NAME, Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("key_homepage_testurl_enable", false));
        // With the switch on, both argument values return the test address.
        assertEquals(TEST_URL, HomeConfigManager.getInstance().getHomeConfigURL(true));
        assertEquals(TEST_URL, HomeConfigManager.getInstance().getHomeConfigURL(false));

        activity.findViewById(R.id.config_restore).performClick();

        // Because the default passed here is true, this passes only if restore wrote false, not if
        // it just removed the key.
        assertFalse(prefs.getBoolean("key_homepage_testurl_enable", true));
        assertEquals(own, HomeConfigManager.getInstance().getHomeConfigURL(true));
        // Restore also puts the own address back into the input field.
        assertEquals(own, ((EditText) activity.findViewById(R.id.config_url_input)).getText().toString());
    }
}
