/*
 * Boots the app with LauncherApplication as its Application, as set by @Config. It then checks
 * that start-up pointed AppContext at that instance and filled LogEventConfig.sessionUrl.
 */
package com.elveza.android.berlin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class LauncherApplicationTest {

    @Test
    public void theApplicationRunsTheStartUp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LauncherApplication);
        // AppInitializer has run: the app context is set and the log addresses come from the config
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getApplication());
        assertNotNull(LogEventConfig.sessionUrl);
    }
}
