/*
 * Checks two entries registered at start-up. The launcher module's "feature" route is reached
 * through Modules.route, and its result is read as the next started activity. NSMActivity's
 * test-page button should open ConfigureActivity.
 */
package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.android.berlin.activity.FeatureManagerActivity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.update.NSMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the program's start registers for the launcher: the "launcher" route and the developers' test page. */
@RunWith(RobolectricTestRunner.class)
public class LauncherModuleTest {

    @Test
    public void theFeatureRouteOpensTheFeatureManagerOnItsAddPageWhenAsked() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle toAdd = new Bundle();
        toAdd.putBoolean("toAdd", true);
        // A true result means the route was handled; the bundle's "toAdd" flag should reach the
        // started intent as its "directAdd" extra.
        assertTrue(Modules.route(app, ModuleNames.LAUNCHER, "feature", toAdd));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FeatureManagerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("directAdd", false));

        assertTrue(Modules.route(app, ModuleNames.LAUNCHER, "feature", null));
        // Reading with a default of true means a false result proves the extra is present and set
        // to false, not merely absent.
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra("directAdd", true));
        // An unknown path under the launcher module is not handled and returns false.
        assertFalse(Modules.route(app, ModuleNames.LAUNCHER, "other", null));
    }

    @Test
    public void theServerTestPagesButtonOpensTheTestAddressSettings() {
        NSMActivity page = Robolectric.buildActivity(NSMActivity.class).setup().get();
        // Runs the main looper's pending work from setup before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.go_test_page).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfigureActivity.class.getName(), opened.getComponent().getClassName());
    }
}
