/*
 * Checks how H5Module fits into the module registry. PageHostModule supplies an H5ActivityHost
 * whose pages open in a plain Activity, and ClientModule hands a presenter factory to the
 * H5HostDelegate service. registerOnce fills the registry through ModuleTestSupport behind a
 * static flag, so both tests run against the same registered modules. The first test reads and
 * then overwrites the factory map in the H5Manager singleton. The second drives the "h5" route
 * through ModuleFacade.openPage and inspects the intent it starts.
 */
package com.elveza.android.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.api.ChromeClient;
import com.elveza.android.lib.h5.api.JsHandler;
import com.elveza.android.lib.h5.api.PluginFactory;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.lib.modules.ModuleTestSupport;
import com.elveza.android.lib.modules.provider.Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so the registry filled here is not the one other tests fill.
@Config(application = Application.class, instrumentedPackages = {"com.elveza.android.h5"})
public class H5ModuleTest {

    // Static because JUnit makes a new test instance for each test method, and an instance field
    // would reset and register the modules again.
    private static boolean registered;

    /** The shell's page host as the H5 route sees it: pages open in a plain activity here. */
    static class PageHostModule extends Module {
        @Override
        protected void onCreate(Application application) {
            // Each get call returns a new anonymous host. Only createIntent, getIntent and
            // getFragmentClass give usable values; the other methods return null or do nothing.
            registerService(H5ActivityHost.class, new Provider<H5ActivityHost>() {
                @Override
                public H5ActivityHost get() {
                    return new H5ActivityHost() {
                        public EastmoenyBaseH5Fragment getFragment() { return null; }
                        // Targeting Activity.class lets the route test compare the started
                        // component, and the delegate's launch intent, with Activity's class name.
                        public Intent createIntent(Context context) { return new Intent(context, Activity.class); }
                        public IH5IntegralManager getIntegralManager() { return null; }
                        public void setJsHandler(ChromeClient jsHandler) { }
                        public void setRequestHandler(JsHandler requestHandler) { }
                        public void setPageListener(PluginFactory plugin) { }
                        // Built from the Robolectric application, because getIntent receives no
                        // context of its own.
                        public Intent getIntent() { return createIntent(RuntimeEnvironment.getApplication()); }
                        public Class getFragmentClass() { return EastmoenyBaseH5Fragment.class; }
                    };
                }
            });
        }
    }

    /** A module that, like AccountModule, sets its presenter factory on the delegate in onPostCreate. */
    static class ClientModule extends Module {
        @Override
        protected void onCreate(Application application) {
        }

        @Override
        protected void onPostCreate(Application application) {
            // The delegate is looked up in onPostCreate, not onCreate. The first test expects this
            // factory in H5Manager's map under Runnable's class name, with presenters named
            // "first".
            ModuleFacade.getService(H5HostDelegate.class).setClientFactory(factory(Runnable.class, "first"));
        }
    }

    // Carries a label, so a test can tell which factory made a given presenter.
    static class NamedPresenter extends BasePresenter {
        final String name;

        NamedPresenter(H5View view, Class jsClass, String name) {
            super(view, jsClass);
            this.name = name;
        }
    }

    // jsClass may be null, and the first test relies on that to check that a factory without a
    // JS-method class is not kept.
    static H5ClientFactory factory(final Class jsClass, final String name) {
        return new H5ClientFactory() {
            @Override
            public Class getH5JsMethodsClass() {
                return jsClass;
            }

            @Override
            public BasePresenter create(H5View view) {
                return new NamedPresenter(view, jsClass, name);
            }
        };
    }

    @Before
    public void registerOnce() {
        // Only the first test to run registers. Later tests reuse the modules already in
        // ModuleFacade, so registering again is never attempted.
        if (!registered) {
            registered = true;
            ModuleTestSupport.registerAll(RuntimeEnvironment.getApplication(),
                    new H5Module(), new PageHostModule(), new ClientModule());
        }
    }

    @Test
    public void delegateServiceTakesTheModulesFactoriesIntoH5Manager() {
        H5HostDelegate delegate = ModuleFacade.getService(H5HostDelegate.class);
        assertNotNull(delegate);
        // A second lookup yields the very same object, so the delegate is one shared service, not
        // made anew on each lookup.
        assertSame(delegate, ModuleFacade.getService(H5HostDelegate.class));
        // The map is keyed by the JS-method class's name, so Runnable.class gives the key
        // "java.lang.Runnable".
        H5ClientFactory first = H5Manager.getInstance().getJsMethodsMap().get(Runnable.class.getName());
        assertEquals("first", ((NamedPresenter) first.create(null)).name);

        // one factory per JS-method class: a second one replaces the first; a factory without a class is dropped
        delegate.setClientFactory(factory(Runnable.class, "second"));
        delegate.setClientFactory(factory(null, "none"));
        // Worked through: "first", then "second" under the same key, then "none" with a null class
        // leave exactly one entry.
        assertEquals(1, H5Manager.getInstance().getJsMethodsMap().size());
        H5ClientFactory second = H5Manager.getInstance().getJsMethodsMap().get(Runnable.class.getName());
        assertEquals("second", ((NamedPresenter) second.create(null)).name);
    }

    @Test
    public void h5RouteOpensTheHostPageWithTheCallersExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("url", "https://m.example.com/page.html");
        // openPage returns true for a registered route. The caller's extras must arrive on the
        // started intent unchanged.
        assertTrue(ModuleFacade.openPage(app, "h5", extras));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://m.example.com/page.html", started.getStringExtra("url"));
        // NEW_TASK is expected here, as Android needs it when an activity is started from an
        // Application context rather than an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The delegate's launch intent resolves to the same class that PageHostModule's
        // createIntent targets.
        assertEquals(Activity.class.getName(),
                ModuleFacade.getService(H5HostDelegate.class).getLaunchIntent().getComponent().getClassName());
        // An unknown route name returns false rather than throwing.
        assertFalse(ModuleFacade.openPage(app, "no-such-page", extras));
    }
}
