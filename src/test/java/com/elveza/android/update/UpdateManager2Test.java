/*
 * Robolectric tests that feed UpdateManager2.checkUpdate the upgrade info AppConfigManager derives
 * from a common config JSON written by announce(). The common config, the AppConfigManager and
 * UpdateManager2 singletons, AppFlags.isManualCheck and a GlobalPrefs key are all global, so setUp
 * saves the config and tearDown puts every one of them back. This keeps one test's announced
 * version or flag from reaching the next test.
 */
package com.elveza.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.config.AllAppConfig;
import com.elveza.config.flags.AppFlags;
import com.elveza.home.bean.UpGradeVersionInfo;
import com.elveza.home.config.AppConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateManager2Test {

    /**
     * Holds the common config as it was before the test, since announce() overwrites this global
     * value.
     */
    private String savedCommonConfig;
    private Activity activity;

    @Before
    public void setUp() {
        savedCommonConfig = AllAppConfig.commonConfig.get();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AllAppConfig.commonConfig.updateCurrentConfig(savedCommonConfig, false);
        // The manager is cleared after the config is restored, so the next getInstance reads the
        // restored config instead of keeping this test's upgrade info.
        AppConfigManager.getInstance().clearInstance();
        AppFlags.isManualCheck = false;
        GlobalPrefs.remove(UpdateManager2.DISABLE_UPDATE_DIALOG_UNTIL);
        UpdateManager2.reset();
    }

    /** The version the app's common config announces, as AppConfigManager reads it. */
    private static UpGradeVersionInfo announce(int versionCode) {
        // Only versioncode varies: the tests pass 999999 to be newer than the running app and 0 to
        // be not newer. The upgrade words hold two lines split by a JSON "\n".
        AllAppConfig.commonConfig.updateCurrentConfig("{\"upgradeconfig\":{\"version\":\"9.1.0\",\"versioncode\":" + versionCode
                + ",\"upgradeword\":\"新增自选股分组\\n修复已知问题\"}}", false);
        return AppConfigManager.getInstance().getUpgradeInfo();
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialog() {
        UpdateManager2.getInstance().checkUpdate(activity, announce(999999));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("V9.1.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        LinearLayout details = (LinearLayout) dialog.findViewById(R.id.update_detail);
        // The two lines of upgradeword become two child views of update_detail, in order, so child
        // 1 is the second line.
        assertEquals(2, details.getChildCount());
        assertEquals("修复已知问题", ((TextView) details.getChildAt(1)).getText().toString());
    }

    @Test
    public void aManualCheckWithoutANewerVersionSaysSoAndShowsNoDialog() {
        // Marks this as a check the user asked for, which is what makes an up-to-date result
        // produce a toast.
        AppFlags.isManualCheck = true;

        UpdateManager2.getInstance().checkUpdate(activity, announce(0));

        // Robolectric resets its shadows between tests, so null means this check built no alert
        // dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("您当前的版本就是最新版本，无需更新", ShadowToast.getTextOfLatestToast());
        // The manager clears the manual-check flag after answering, so a later automatic check
        // does not toast.
        assertFalse(AppFlags.isManualCheck);
    }
}
