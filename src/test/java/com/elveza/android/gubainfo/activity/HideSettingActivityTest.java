/*
 * Tests the privacy settings' visibility choice, from the first load through a reopened screen.
 * The test waits for the first visibility text, opens the permission screen for a result and picks
 * "none" there. It then feeds the returned intent back through receiveResult. A stale cached
 * HideInfo is then written through GubaSessionManager, and a reopened settings screen must end up
 * with the value sent earlier. A second test writes the cache with external storage mounted and
 * checks which file it lands in.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.db.util.Configure;
import com.elveza.android.gubainfo.network.bean.HideInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The privacy settings, opened as the guba module's navigator opens them ("privacySetting"), over
 * the guba server's stand-in: the visibility of the self-selected stocks comes from the server;
 * choosing another one in the permission screen sends it, and the settings show it then and when
 * opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class HideSettingActivityTest {

    /**
     * Sets AppContext before every test, ahead of any screen or GubaSessionManager.
     */
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static HideSettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HideSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(HideSettingActivity.class, intent).setup().get();
    }

    /**
     * Calls done up to 100 times, 50 ms apart, idling the main looper between calls; it returns
     * silently if done never holds, so callers assert afterwards.
     */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aVisibilityChosenInThePermissionScreenIsSentAndShown() throws Exception {
        HideSettingActivity settings = open();
        final TextView permission = (TextView) settings.findViewById(R.id.tv_permission_introduction);
        // The first text comes from the server's answer, so this waits for it.
        waitUntil(() -> "所有人可见".equals(permission.getText().toString()));
        assertEquals("所有人可见", permission.getText().toString());

        settings.findViewById(R.id.permission_setting_layout).performClick();
        // The current setting is passed as 0 while the first label shows.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SelectedPermissionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.intent.getIntExtra("permission", -1));

        // Built from the recorded intent, so the permission extra reaches the chooser.
        final SelectedPermissionActivity choose = Robolectric.buildActivity(SelectedPermissionActivity.class, started.intent).setup().get();
        choose.findViewById(R.id.guba2_permission_none).performClick();
        waitUntil(choose::isFinishing);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("仅自己可见", result.getStringExtra("permission"));

        // receiveResult delivers the result with the request code that was recorded for this
        // intent; the text is asserted straight after, so it is updated during the call.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("仅自己可见", permission.getText().toString());

        // a stale cached setting: what shows at last is what the server answers
        HideInfo stale = new HideInfo();
        stale.setType(1);
        // A HideInfo of type 1 is written under the same key the settings use; the reopened screen
        // must replace it with the server's answer, or the wait times out and the assertion fails.
        GubaSessionManager cache = new GubaSessionManager(settings);
        cache.insert("permission_hideinfo", stale, 7);
        // Closing releases the DAO, so the next screen's manager opens the database afresh.
        cache.close(cache.getGubaDao());
        HideSettingActivity again = open();
        final TextView shown = (TextView) again.findViewById(R.id.tv_permission_introduction);
        waitUntil(() -> "仅自己可见".equals(shown.getText().toString()));
        assertEquals("仅自己可见", shown.getText().toString());
    }

    @Test
    public void theSettingsCacheIsKeptInTheAppsOwnFiles() {
        // Even with external storage reported as mounted, the database must be written under
        // getFileStreamPath and not under Configure.PATH.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GubaSessionManager cache = new GubaSessionManager(RuntimeEnvironment.getApplication());
        cache.insert("permission_hideinfo", new HideInfo(), 7);
        cache.close(cache.getGubaDao());
        assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath(Configure.DATABASE_NAME).exists());
        assertFalse(new File(Configure.PATH + Configure.DATABASE_NAME).exists());
    }
}
