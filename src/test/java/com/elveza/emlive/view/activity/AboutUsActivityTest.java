/*
 * Tests the about page reached from HomeActivity through IntentNavigator.openAboutUs. The open
 * helper builds the home activity, takes the intent it started and builds AboutUsActivity from it.
 * The first test reads the title and version, clicks the version row, waits for the update dialog
 * and presses its update button. It then runs UpdateApkService on the intent the page started, and
 * waits for the installer intent and the downloaded file. The second test clicks the two agreement
 * rows and checks the static_view_code each sends to ProtocolActivity.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.util.AppStateUtil;
import com.elveza.android.util.StorageUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.service.UpdateApkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The live "about" page, opened by the live module's navigator from the running home: its version,
 * its agreement links, and the update check against the stand-in's stub-server/live/versions.txt,
 * whose "update" button has UpdateApkService download the release.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void theVersionRowOffersTheNewerReleaseAndTheServiceDownloadsIt() throws Exception {
        AboutUsActivity page = open();
        // The page's content is the first fragment its manager holds, an AboutUsFragment.
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof com.elveza.emlive.view.fragment.AboutUsFragment);
        // The title is searched for in the joined text of every text view in the toolbar, not in a
        // fixed view id.
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("关于我们"));
        // The version line joins a fixed prefix and AppStateUtil.getVersionName with one space.
        assertEquals("当前版本 " + AppStateUtil.getVersionName(),
                ((TextView) page.findViewById(R.id.about_us_version)).getText().toString());

        page.findViewById(R.id.layout_version).performClick();
        AlertDialog dialog = null;
        // The version check answers asynchronously. Each round idles the looper 20 ms and asks for
        // the latest alert dialog, up to 250 rounds.
        for (int i = 0; i < 250 && dialog == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(20);
        }
        assertNotNull("the newer release is offered", dialog);
        assertEquals("发现新版本 8.2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("新增话题频道\n优化直播画质", shadowOf(dialog).getMessage().toString());
        // The positive button is the exit choice, so the download starts from the negative button
        // clicked below.
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // "update" hands the release's address to the update service
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's work before the started service is read.
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(page).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), start.getComponent().getClassName());
        // Only the end of the url is checked, so the host part of the address is free to differ.
        assertTrue(start.getStringExtra("url").endsWith("/data/live-update-8.2.0.apk"));

        // Marks external storage as mounted before the service runs, since its download goes to
        // StorageUtil's path on that storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Creates the service and delivers the intent with flags 0 and start id 1, as a start
        // request would.
        Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1);
        Intent install = null;
        for (int i = 0; i < 250 && install == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The installer intent is read from the application's shadow, not the page's, because
            // the service starts it outside the page.
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the downloaded package is handed to the installer", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(StorageUtil.getPath("emlive/update/update.apk"));
        // The installer intent points at StorageUtil.getPath("emlive/update/update.apk"), and that
        // file holds exactly the bytes served.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("stand-in package of release 8.2.0\nnot an installable file\n",
                new String(Files.readAllBytes(apk.toPath()), Charset.forName("UTF-8")));
    }

    @Test
    public void theAgreementRowsOpenTheAgreements() {
        AboutUsActivity page = open();
        page.findViewById(R.id.layout_secret_protocal).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
        // The privacy row sends code 1 and the protocol row code 0. The -1 default would show that
        // the extra was absent.
        assertEquals(1, next.getIntExtra("static_view_code", -1));
        page.findViewById(R.id.layout_protocol).performClick();
        assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("static_view_code", -1));
    }

    /**
     * Goes through the home activity and the navigator, then asserts that the intent targets
     * AboutUsActivity before building from it.
     */
    private static AboutUsActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IntentNavigator.openAboutUs(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
    }

    /**
     * A TextView adds its text followed by "|". A ViewGroup adds its children's results in child
     * order, and any other view adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
