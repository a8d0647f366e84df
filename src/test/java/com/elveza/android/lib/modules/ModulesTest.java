/*
 * Drives Modules.init under Robolectric with SampleModule as the loaded module. It checks that
 * registration comes before post-create, that one factory-built service is shared by Modules and
 * ModuleFacade, and that routing works by navigator key and action. It also checks that a second
 * registration of the same service throws. Every test relies on the registry filled once by the
 * @Before guard, so the tests share that state and only the last test registers again, expecting
 * the failure.
 */
package com.elveza.android.lib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
// Its own instrumented package gives this class a sandbox of its own, so the process-wide registry
// it fills is not the one the program's start fills in other tests.
@Config(application = Application.class, instrumentedPackages = {"com.elveza.android.lib.modules"})
public class ModulesTest {

    // SampleModule.created doubles as the marker that init has already run in this sandbox, so
    // later tests reuse the filled registry.
    @Before
    public void initOnce() {
        // The registry lives for the whole process; a second init would register twice.
        if (!SampleModule.created) {
            Modules.init(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void initRegistersEveryModuleBeforePostCreate() {
        assertTrue(SampleModule.created);
        assertTrue(SampleModule.postCreated);
        // This is true only if the Greeter registered in onCreate was already reachable when
        // onPostCreate looked it up.
        assertTrue(SampleModule.serviceSeenInPostCreate);
    }

    @Test
    public void serviceIsMadeOnceAndSharedByBothFacades() {
        SampleModule.Greeter greeter = Modules.getService(SampleModule.Greeter.class);
        assertEquals("hi ann", greeter.greet("ann"));
        assertSame(greeter, ModuleFacade.getService(SampleModule.Greeter.class));
        // One factory call across both lookups shows that the service is built once and cached,
        // not rebuilt on each getService.
        assertEquals(1, SampleModule.factoryCalls);
        // A type that no module registered yields null, not an exception.
        assertNull(Modules.getService(Runnable.class));
    }

    @Test
    public void routeStartsThePageOnlyForAKnownKeyAndAction() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("code", "600000");
        // True here and false for "unknown" below both follow from SampleModule's navigator, which
        // returns false for every router but "open".
        assertTrue(Modules.route(app, "sample", "open", extras));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("sample.OPEN", started.getAction());
        assertEquals("600000", started.getStringExtra("code"));

        assertFalse(Modules.route(app, "sample", "unknown", extras));
        // An unregistered module key gives false instead of throwing.
        assertFalse(ModuleFacade.openPage(app, "no-such-module"));
        assertTrue(ModuleFacade.openPage(app, "sample", "open"));
    }

    @Test
    public void routeForResultClearsNewTaskAndUsesTheRequestCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The overload with an int request code starts the page for a result on the given
        // Activity.
        assertTrue(Modules.route(activity, "sample", "open", 42));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42, started.requestCode);
        // SampleModule's navigator adds FLAG_ACTIVITY_NEW_TASK, so a zero mask shows that the
        // for-result route removes that flag before starting.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test(expected = IllegalStateException.class)
    public void aServiceCannotBeRegisteredTwice() {
        // The instance is new but the registry already holds Greeter, so register must throw
        // IllegalStateException.
        new SampleModule().register(RuntimeEnvironment.getApplication(), Modules.registry);
    }
}
