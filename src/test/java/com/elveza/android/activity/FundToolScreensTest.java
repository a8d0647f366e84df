/*
 * Exercises the fund debug tool screens: changing the trade host, the request log, the configured
 * address list and the stop toggle. open grants the permissions the fund pages require, sets an
 * AppCompat theme and runs the screen through setup. These screens change process-wide state, so
 * keep snapshots several things before each test: every non-final static of FundApiUrls, UrlConfig
 * and ServerAddressManager, the envFlags array, the shared preferences and the stopped flag.
 * restore puts those back after the test, together with the data directory, tingkuEnabled and the
 * request history captured by field initializers.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.RequestHistory;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The fund debug tool screens (IP change, request log, config addresses, other functions), each
 * opened with the plain Intent the IP select page sends from its tool menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FundToolScreensTest {

    /**
     * Maps each static field found by reflection to its value before the test, so no field list
     * has to be kept by hand.
     */
    private final Map<Field, Object> statics = new HashMap<Field, Object>();
    private Map<String, ?> savedPrefs;
    private boolean[] savedFlags;
    private boolean stoppedBefore;
    /**
     * JUnit creates a new instance for each test method, so these initializers capture the values
     * from just before each test.
     */
    private final File dataDirBefore = Environment.getDataDirectory();
    private final boolean tingkuBefore = FundOtherFunctionsActivity.tingkuEnabled;
    /**
     * A copy is kept because restore clears the live history list.
     */
    private final ArrayList<String> historyBefore = new ArrayList<String>(RequestHistory.getRequestHistory());

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static <T extends Activity> T open(Class<T> screen) {
        Context app = RuntimeEnvironment.getApplication();
        // The fund pages send the user to the splash until these are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(app, screen));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static SharedPreferences prefs() {
        return SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication());
    }

    @Before
    public void keep() throws Exception {
        // Only non-final statics are kept, since Field.set cannot write a static final field.
        for (Class<?> c : new Class<?>[] {FundApiUrls.class, UrlConfig.class, ServerAddressManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    statics.put(f, f.get(null));
                }
            }
        }
        // A copy is kept because restore writes the values back element by element into the same
        // envFlags array.
        savedFlags = ServerAddressManager.envFlags.clone();
        savedPrefs = new HashMap<String, Object>(prefs().getAll());
        stoppedBefore = ActivityUtil.isStopped();
    }

    @After
    public void restore() throws Exception {
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", dataDirBefore);
        for (Map.Entry<Field, Object> e : statics.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        System.arraycopy(savedFlags, 0, ServerAddressManager.envFlags, 0, savedFlags.length);
        // Clearing first removes keys added during the test. Each saved value is then put back
        // with the setter for its runtime type, with String as the fallback.
        SharedPreferences.Editor editor = prefs().edit().clear();
        for (Map.Entry<String, ?> e : savedPrefs.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else if (v instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) v);
            else editor.putString(e.getKey(), (String) v);
        }
        // commit writes synchronously, so the next test reads the restored preferences.
        editor.commit();
        ActivityUtil.setStopped(stoppedBefore);
        FundOtherFunctionsActivity.tingkuEnabled = tingkuBefore;
        // Clearing and refilling keeps the same history list object, which the log records are
        // added to.
        RequestHistory.clearHistory();
        RequestHistory.getRequestHistory().addAll(historyBefore);
    }

    @Test
    public void changeIpPointsTheTradeAddressesAtTheTypedHost() {
        String current = FundApiUrls.tradeApiBaseUrl;
        FundChangeIpActivity page = open(FundChangeIpActivity.class);
        EditText ip = (EditText) page.findViewById(R.id.etIp);
        // The field starts out showing the current trade base URL.
        assertEquals(current, ip.getText().toString());

        ip.setText("127.0.0.1:18080/");
        page.findViewById(R.id.btnChange).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:18080/", prefs().getString(ServerAddressManager.baseBackupAddressKey, null));
        assertTrue(prefs().getBoolean("manullyinputIp", false));
        assertEquals("http://127.0.0.1:18080", FundApiUrls.tradeApiBaseUrl);
        assertEquals("http://127.0.0.1:18080/Business/hqb/", FundApiUrls.hqbUrl);
    }

    @Test
    public void requestHistoryListsTheSavedRecordsNewestFirstAndFilters() throws Exception {
        // The log file lies under the system data folder (/data/data/<package>/request.txt on a
        // phone): here that folder is a temporary one.
        File data = folder.newFolder("data");
        // Under the temporary folder, data/<package> takes the place of /data/data/<package>.
        new File(data, "data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
        // Replacing DIR_ANDROID_DATA makes Environment.getDataDirectory return the temporary
        // folder. restore sets it back.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        ServerAddressManager.getInstance(RuntimeEnvironment.getApplication()).setDebugMode(prefs(), true);
        LinkedHashMap<String, String> first = new LinkedHashMap<String, String>();
        first.put(RequestHistory.KEY_REQUEST_URL, "http://127.0.0.1/first");
        RequestHistory.recordRequest(first);
        LinkedHashMap<String, String> second = new LinkedHashMap<String, String>();
        second.put(RequestHistory.KEY_REQUEST_URL, "http://127.0.0.1/second");
        RequestHistory.recordRequest(second);

        FundRequestHistoryActivity page = open(FundRequestHistoryActivity.class);
        ListView list = (ListView) page.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // "second" was recorded last and is listed first.
        assertTrue(((String) list.getAdapter().getItem(0)).contains("second"));

        ((EditText) page.findViewById(R.id.edittext)).setText("FIRST");
        // Advancing the looper by the watcher's delay lets the delayed filter run. "FIRST"
        // matching "first" shows the filter ignores case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SimpleTextWatcher.DELAY_MILLIS));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).contains("first"));
    }

    @Test
    public void configUrlShowsTheConfiguredAddresses() {
        FundConfigUrlActivity page = open(FundConfigUrlActivity.class);
        String text = ((TextView) page.findViewById(R.id.tv_list)).getText().toString();
        // Each line joins a label and the configured URL with no space between.
        assertTrue(text.contains("FundTrade交易接口:" + UrlConfig.trade2Url));
        assertTrue(text.contains("FundMarket行情接口:" + UrlConfig.marketUrl));
    }

    @Test
    public void otherFunctionsTogglesTheStopStateByHand() {
        // Set to false first, so the starting text is known.
        ActivityUtil.setStopped(false);
        FundOtherFunctionsActivity page = open(FundOtherFunctionsActivity.class);
        TextView tingku = (TextView) page.findViewById(R.id.tv_tingku);
        assertEquals("是否停库：false", tingku.getText().toString());

        // One click flips both ActivityUtil's stopped state and tingkuEnabled, and restore resets
        // both.
        tingku.performClick();
        assertEquals("是否停库：true", tingku.getText().toString());
        assertTrue(ActivityUtil.isStopped());
        assertTrue(FundOtherFunctionsActivity.tingkuEnabled);
    }
}
