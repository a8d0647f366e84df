/*
 * Tests FirstActivity's start-up routing under Robolectric. Each test opens the splash with a
 * crafted intent. Time-based cases advance the main looper by the 2000 ms splash delay, read the
 * next started activity from the application's shadow, and check that the splash finished. For a
 * signed-in account the test also polls until UserManager holds the loaded user. A VIEW link
 * carrying a page class name is routed during setup without any idling. A cached start image comes
 * from files written into the cache folder before the page opens. setUp and tearDown reset the
 * account, the user and the cache so the routing depends only on each test's own setup.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.user.UserManager;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The live app's splash (no file of the build opens it: it is opened by intent): after its 2 s a
 * signed-in user's facts are loaded from the live host's stand-in and the live home opens; without
 * a sign-in the login opens; a link naming a page opens that page at once; a cached start image is
 * shown with its skip.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private ActivityController<FirstActivity> controller;

    @Before
    public void setUp() {
        // The splash reads local data through the database, so it is initialised before any page
        // opens.
        DatabaseInitializer.initialize();
        // The live SDK's start (AppInitializer, kept out of the build) initialises the image
        // library on a device.
        if (!Fresco.hasBeenInitialized()) {
            // Fresco keeps process-wide state across tests in the same JVM, and initialising it a
            // second time is avoided by the guard.
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // A user left in UserManager by an earlier test would make the non-null check in the first
        // test pass before anything loaded.
        UserManager.logout();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.logout();
        UserManager.logout();
        // Removes the start-image entries the last test writes, so later splashes do not show the
        // image.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    private FirstActivity open(Intent intent) {
        controller = Robolectric.buildActivity(FirstActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void aSignedInUserIsLoadedAndTheLiveHomeOpens() throws Exception {
        Account account = new Account();
        account.setUid("80012");
        account.setCtoken("live-ctoken-12");
        AccountManager.login(account);
        FirstActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class));

        // Moves the main looper clock past the 2 s delay so the splash runs its routing step.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Loading the user is asynchronous; the loop gives it up to 250 rounds of 20 ms before the
        // assertions check it.
        for (int i = 0; i < 250 && UserManager.getUser2() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertNotNull(UserManager.getUser2());
        assertEquals("财经小林", UserManager.getUser2().getNickname());
    }

    @Test
    public void withoutASignInTheLoginOpens() {
        FirstActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class));
        // Before the delay has run the splash must still be open.
        assertTrue(!page.isFinishing());

        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        // Only checks that some activity was started; which login screen opens is not asserted.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkNamingAPageOpensIt() {
        // The page parameter carries the full class name of the screen to open.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("emlive://open?page=" + AboutUsActivity.class.getName()));
        link.setClass(RuntimeEnvironment.getApplication(), FirstActivity.class);
        // No idling follows: the link is routed inside setup, before any delay.
        FirstActivity page = open(link);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCachedStartImageIsShownWithItsSkip() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "live_cache");
        folder.mkdirs();
        // Written before open so the splash finds the cached start image entries when it creates
        // its views.
        write(new File(folder, "start_image_url"), "http://127.0.0.1/start.png");
        write(new File(folder, "start_page_url"), "http://127.0.0.1/start.html");
        write(new File(folder, "start_title"), "开播季");

        FirstActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class));

        assertEquals(View.VISIBLE, page.findViewById(R.id.image_start).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.jump_in_progress).getVisibility());
        // The skip control shares the jump_in_progress view with the progress display and shows
        // its own label when an image is cached.
        assertEquals("跳过", ((android.widget.TextView) page.findViewById(R.id.jump_in_progress)).getText().toString());
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
