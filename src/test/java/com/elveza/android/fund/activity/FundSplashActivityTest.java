/*
 * Runs three splash scenarios on Robolectric against the global config fetched from the stub
 * server. keep() snapshots each non-final static of FundApiUrls and ServerAddressManager before a
 * test. restore() writes them back, drops the config manager's held JSON and removes the
 * preference keys the splash flow writes, so singletons and preferences start each test alike.
 * loadGlobalConfig must run before a screen or splash that should show an ad; open themes an
 * activity before setup, and grant answers the permission fragment the splash adds.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.common.ActivityClassNames;
import com.elveza.android.fund.fundmore.activity.FundFontSettingActivity;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The fund splash as the fund base sends a screen there: a fund screen opened without the base's
 * permissions clears itself onto FundSplashActivity, which asks for them; granted, it shows the splash
 * ad that the global config of the config server's stand-in (FundConfigStub, fund/screens.txt) picks
 * for this app, for its show time, and goes on to the fund home. The fake splash covers a screen
 * resumed after the config's interval and closes onto it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSplashActivityTest {
    /**
     * grant() gives exactly these and sizes its result array from this one, so the two always line
     * up.
     */
    private static final String[] PERMS = {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS};
    /**
     * Filled by keep() and replayed by restore(); a field whose value was null is recorded too and
     * goes back to null.
     */
    private final Map<Field, Object> statics = new HashMap<Field, Object>();

    @Before
    public void keep() throws Exception {
        // a fund screen's resume (ServerAddressManager.reloadConfig) sets the addresses again
        for (Class<?> c : new Class<?>[] {FundApiUrls.class, ServerAddressManager.class}) {
            // getDeclaredFields includes private fields but not inherited ones, so only statics
            // declared on these two classes are saved.
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Final statics are skipped because Field.set cannot reassign them; only fields
                // the code can change need saving.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    // Opened once here, so both this read and the write in restore reach private
                    // fields.
                    f.setAccessible(true);
                    statics.put(f, f.get(null));
                }
            }
        }
    }

    @After
    public void restore() throws Exception {
        // HashMap order is unspecified, which does not matter because each field is set on its
        // own.
        for (Map.Entry<Field, Object> e : statics.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        // The manager is a singleton holding the config JSON in this private field; nulling it
        // keeps one test's config from reaching the next.
        Field json = FundGlobalConfigManager.class.getDeclaredField("globalConfigJson");
        json.setAccessible(true);
        json.set(FundGlobalConfigManager.getInstance(), null);
        // the fund preferences outlive a test
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().remove("fund_global_config")
                .remove("splashadinfo").remove("fund_screen_config").remove(AppStatusHelper.KEY_IS_CURRENT)
                .remove(AppStatusHelper.KEY_USE_TIME_TRADE).commit();
    }

    /** The global config as the splash-ad service asks for it, saved as its receiver saves it. */
    private static void loadGlobalConfig(Application app) throws Exception {
        // made first, the address settings set the config host from the saved environment
        ServerAddressManager.getInstance(app);
        // Set after getInstance, because building the address settings sets this host from the
        // saved environment and would overwrite an earlier value.
        FundApiUrls.appConfigHost = StubServer.shared().baseUrl() + "/appconfig/";
        // execute() runs the Retrofit call synchronously on the test thread; body() is the answer
        // text that saveGlobalConfig then stores.
        String answer = FundGlobalConfigManager.getInstance().getRetrofitRequest(app).execute().body();
        FundGlobalConfigManager.getInstance().saveGlobalConfig(app, answer);
    }

    /**
     * Generic so the same helper opens the splash and its fake subclass and returns the concrete
     * type, whose fields the tests read.
     */
    private static <T extends FundSplashActivity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The theme is applied before setup, because setup runs onCreate, which inflates the
        // layout under whatever theme is set.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static void grant(FundSplashActivity splash) {
        // The splash asks through a fragment found by this tag; null means it never asked.
        Fragment asking = splash.getSupportFragmentManager().findFragmentByTag("PermissionAssistFragment");
        assertNotNull("the splash asks for the permissions", asking);
        // The shadow grant comes first so that later permission checks pass; the callback alone
        // does not change what the system reports.
        shadowOf(splash.getApplication()).grantPermissions(PERMS);
        int[] granted = new int[PERMS.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The fragment's callback is called directly with every result granted, as the system
        // dialog would report it.
        asking.onRequestPermissionsResult(100, PERMS, granted);
        shadowOf(Looper.getMainLooper()).idle();
        // The request was itself queued as an activity start with the platform's permission
        // action; taking it here leaves the queue holding only what the splash starts after the
        // grant.
        assertEquals("the permissions were asked of the system", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(splash.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void aScreenWithoutPermissionsGoesThroughTheSplashToTheFundHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Loaded before any screen opens, so the splash finds an ad to pick.
        loadGlobalConfig(app);

        ActivityController<FundFontSettingActivity> screen = Robolectric.buildActivity(FundFontSettingActivity.class,
                new Intent(app, FundFontSettingActivity.class));
        screen.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // No permissions are granted in this test, so setup makes the screen finish and start the
        // splash.
        screen.setup();
        assertTrue("the screen gives way to the splash", screen.get().isFinishing());
        Intent toSplash = shadowOf(app).getNextStartedActivity();
        assertEquals(FundSplashActivity.class.getName(), toSplash.getComponent().getClassName());
        // Two splash intents are queued, one earlier in the lifecycle and one from resume; both
        // are taken so the queue is empty for the splash's own starts.
        assertEquals("its resume sends it there again", FundSplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        FundSplashActivity splash = open(FundSplashActivity.class, toSplash);
        assertFalse("the splash itself stays while it asks", splash.isFinishing());
        assertEquals("the splash-ad service is started", FundSplashActivity.SPLASH_AD_SERVICE,
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The ad view stays hidden until the permissions come back.
        assertEquals(View.GONE, splash.adView.getVisibility());

        grant(splash);
        // the expired ad and the other app's ad are left out: the current one of this app shows
        assertEquals("fund/img/splash-spring.png", splash.screenAd.getImageUrl());
        assertEquals(View.VISIBLE, splash.adView.getVisibility());
        // Only the prefix is checked: the ad's storage key followed by "@@"; the rest of the
        // stored string is left unchecked.
        assertTrue("the ad is recorded as shown", SharedPrefsHelper.getPreferences(app).getString("splashadinfo", "")
                .startsWith(splash.screenAd.getStorage() + "@@"));
        // Null means the start queue is empty: leaving for the home screen waits for the show
        // time.
        assertNull("nothing opens before the ad's show time", shadowOf(app).getNextStartedActivity());

        // Advancing the main looper's clock by 3 seconds runs the delayed move to the home screen;
        // the test relies on the ad's show time being at most 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityClassNames.FUND_ROOT_ACTIVITY, home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noAdLeftGoesOnAtOnceAndTheSkipGoesOnOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before opening, so grant() is never needed in this test.
        shadowOf(app).grantPermissions(PERMS);
        // without a config there is no ad: granted at once, the splash goes straight on
        FundSplashActivity splash = open(FundSplashActivity.class, new Intent(app, FundSplashActivity.class));
        // restore() cleared the held config and the saved preferences, so this first splash has no
        // ad to show.
        assertNull(splash.screenAd);
        // The splash-ad service start is taken and ignored, as this test checks only activity
        // starts.
        shadowOf(app).getNextStartedService();
        assertEquals(ActivityClassNames.FUND_ROOT_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        loadGlobalConfig(app);
        // The second splash, opened after the config load, gets an ad, which the skip then cuts
        // short.
        FundSplashActivity second = open(FundSplashActivity.class, new Intent(app, FundSplashActivity.class));
        assertNotNull(second.screenAd);
        // The skip starts home at once, so exactly one home intent is expected here.
        second.skipView.performClick();
        assertEquals(ActivityClassNames.FUND_ROOT_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Five seconds is past the show time, so a timed move still pending would have queued a
        // second home start by now.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertNull("the show time's end opens nothing more", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aScreenResumedAfterTheIntervalShowsTheFakeSplashWhichClosesOntoIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMS);
        loadGlobalConfig(app);
        // the app went to the background 31 minutes ago; the config's interval is 30 minutes
        SharedPrefsHelper.getPreferences(app).edit().putBoolean(AppStatusHelper.KEY_IS_CURRENT, false)
                .putLong(AppStatusHelper.KEY_USE_TIME_TRADE, System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        // With the stored state saying the app left more than the interval ago, and permissions
        // granted, resume sends the screen to the fake splash rather than to the permission flow.
        ActivityController<FundFontSettingActivity> screen = Robolectric.buildActivity(FundFontSettingActivity.class,
                new Intent(app, FundFontSettingActivity.class));
        screen.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        screen.setup();
        Intent toFake = shadowOf(app).getNextStartedActivity();
        assertEquals(FundSplashFakeActivity.class.getName(), toFake.getComponent().getClassName());

        FundSplashFakeActivity fake = open(FundSplashFakeActivity.class, toFake);
        assertEquals("fund/img/splash-spring.png", fake.screenAd.getImageUrl());
        // The real splash started the ad service in the earlier tests; the fake one starts none.
        assertNull("the fake splash starts no service", shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // After the show time the fake splash finishes without starting anything.
        assertTrue(fake.isFinishing());
        assertNull("it opens nothing: the screen beneath shows again", shadowOf(app).getNextStartedActivity());
    }
}
