/*
 * Robolectric tests that drive FundModule and AudioModule the way a page's script would, passing
 * JSON parameter strings and recording what comes back through Answers. Each test starts from a
 * DefaultWeexActivity built from an intent and a FundModule whose weex instance wraps that
 * activity. Storage depends on the static current mini-program id, so setUp sets it and tearDown
 * clears it. Results are read from the maps the module hands to the callback; the asynchronous
 * getters nest their payload under "data".
 */
package com.teldatro.weex.lib.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import com.teldatro.weex.lib.module.handlers.EventBusModule;
import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.teldatro.weex.lib.view.activity.DefaultWeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The "fund" and "audio" modules as a page inside the weex activity calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FundModuleTest {

    /** What the page's script receives. */
    static class Answers implements JSCallback {
        /**
         * Holds, in arrival order, every map passed to invoke, which is the single-shot answer.
         */
        final List<Map<String, Object>> once = new ArrayList<>();
        /**
         * Holds every map passed to invokeAndKeepAlive, the path event listeners and audio state
         * reports use.
         */
        final List<Map<String, Object>> kept = new ArrayList<>();

        @SuppressWarnings("unchecked")
        @Override
        public void invoke(Object data) {
            once.add((Map<String, Object>) data);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void invokeAndKeepAlive(Object data) {
            kept.add((Map<String, Object>) data);
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> lastData() {
            // Reads the "data" entry of the newest single-shot answer; it throws if no such answer
            // has arrived yet, so it may only be called after a call has answered.
            return (Map<String, Object>) once.get(once.size() - 1).get("data");
        }
    }

    private DefaultWeexActivity activity;
    private FundModule module;

    @Before
    public void setUp() {
        // The library context has to be set before any module or activity code runs.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Storage is keyed by this static id, and a test switches it to show that values written
        // under one id stay hidden from another.
        MiniProgramRegistry.setCurrentAppId("appA");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultWeexActivity.class);
        intent.putExtra("load_wx_params", "https://m.example.com/pages/index.js");
        // get() without setup() returns a created but never started activity, which is enough to
        // start intents from and inspect through its shadow.
        activity = Robolectric.buildActivity(DefaultWeexActivity.class, intent).get();
        module = new FundModule();
        // Assigning the instance directly gives the module the context it starts activities and
        // reads services from.
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    @After
    public void tearDown() {
        // The id is static and would otherwise leak into the next test.
        MiniProgramRegistry.setCurrentAppId(null);
    }

    @Test
    public void navigateToOpensTheNextPageInTheWeexActivityAndRefusesAPageWithoutUrl() {
        Answers answers = new Answers();
        // A relative page path is passed through unchanged as the next page's load_wx_params.
        module.navigateTo("{\"url\":\"pages/detail.js?code=1\"}", answers);
        // getNextStartedActivity also removes the intent from the shadow's queue, so the later
        // null check only sees starts made after this one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultWeexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pages/detail.js?code=1", next.getStringExtra("load_wx_params"));

        Answers refused = new Answers();
        // An empty url starts nothing and answers once through the single-shot callback.
        module.navigateTo("{\"url\":\"\"}", refused);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", refused.once.get(0).get("message"));
    }

    @Test
    public void storageKeepsValuesPerMiniProgramAndClearOnlyTouchesTheCurrentOne() {
        // The stored value is a JSON object; the synchronous getter returns it as a Map.
        module.setStorage("{\"key\":\"fav\",\"data\":{\"code\":\"000001\",\"n\":3}}", new Answers());
        assertEquals("000001", ((Map<?, ?>) module.getStorageSync("{\"key\":\"fav\"}")).get("code"));
        Answers got = new Answers();
        module.getStorage("{\"key\":\"fav\"}", got);
        // The asynchronous getter wraps the stored value, so the stored code ends up at
        // answer.data.data.code.
        assertEquals("000001", ((Map<?, ?>) got.lastData().get("data")).get("code"));

        MiniProgramRegistry.setCurrentAppId("appB");
        // Under a different mini-program id the same key finds nothing.
        assertNull(module.getStorageSync("{\"key\":\"fav\"}"));
        module.setStorageSync("{\"key\":\"fav\",\"data\":\"b\"}");
        // Clearing under appB wipes only appB's entries; the check after switching back shows
        // appA's value survives.
        module.clearStorageSync("");
        assertNull(module.getStorageSync("{\"key\":\"fav\"}"));

        MiniProgramRegistry.setCurrentAppId("appA");
        assertNotNull(module.getStorageSync("{\"key\":\"fav\"}"));
        Answers missing = new Answers();
        module.getStorage("{\"key\":\"none\"}", missing);
        // A missing key is reported through the answer's message instead of a null value.
        assertEquals("data not found", missing.once.get(0).get("message"));
    }

    @Test
    public void emittedEventReachesItsListenersAndAOnceListenerOnlyOnce() {
        // The bus is a shared singleton, so offAll first removes listeners left by earlier tests.
        EventBusModule.getInstance().register();
        module.offAll("");
        Answers always = new Answers();
        Answers once = new Answers();
        module.on("{\"eventName\":\"fundChanged\"}", always);
        // once:true makes this listener receive only the first emit.
        module.on("{\"eventName\":\"fundChanged\",\"once\":true}", once);

        module.emit("{\"eventName\":\"fundChanged\",\"data\":{\"code\":\"000001\"}}", new Answers());
        module.emit("{\"eventName\":\"fundChanged\",\"data\":{\"code\":\"000002\"}}", new Answers());

        // Two emits reach the plain listener twice, each time through invokeAndKeepAlive, and the
        // second delivery carries code 000002.
        assertEquals(2, always.kept.size());
        assertEquals("000002", ((Map<?, ?>) always.kept.get(1).get("data")).get("code"));
        assertEquals(1, once.kept.size());

        // off with only an event name removes the remaining listener for that event, so the third
        // emit reaches nobody and the count stays at 2.
        module.off("{\"eventName\":\"fundChanged\"}", new Answers());
        module.emit("{\"eventName\":\"fundChanged\",\"data\":{}}", new Answers());
        assertEquals(2, always.kept.size());
    }

    @Test
    public void clipboardRoundTripsTheText() {
        // The text is written to the real ClipboardManager, read back here through the activity's
        // system service.
        module.setClipboardData("{\"data\":\"000001\"}", new Answers());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("000001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        Answers got = new Answers();
        module.getClipboardData("", got);
        assertEquals("000001", got.lastData().get("data"));
    }

    @Test
    public void locationGivesTheLastKnownFixOnceThePermissionIsHeld() {
        // Permissions are granted on the application's shadow before the module checks them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // A fully set-up FragmentActivity replaces the bare activity as the instance's context for
        // this test.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        Answers none = new Answers();
        module.getLocation("{}", none);
        // With the permission held but no fix recorded, the module still answers, with a null data
        // entry.
        assertNull(none.once.get(0).get("data"));

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The simulated GPS fix becomes the last known location, so the next call returns 31.23,
        // 121.47.
        shadowOf(lm).simulateLocation(fix);
        Answers got = new Answers();
        module.getLocation("{}", got);
        assertEquals(31.23, (Double) got.lastData().get("latitude"), 1e-9);
        assertEquals(121.47, (Double) got.lastData().get("longitude"), 1e-9);
    }

    @Test
    public void requestWithoutUrlIsRefusedWithCodeMinusOne() {
        Answers answers = new Answers();
        module.request("{\"method\":\"GET\"}", answers);
        // assertEquals(Object, Object) boxes -1 to an Integer, so the module has to put an Integer
        // errCode, not a Long, for this to pass.
        assertEquals(-1, answers.lastData().get("errCode"));
    }

    @Test
    public void audioWithoutSourceReportsAnErrorAndNothingPlays() {
        AudioModule audio = new AudioModule();
        Answers answers = new Answers();
        // Playing with no source reports state 402 through the keep-alive callback, and nothing
        // starts, so progress and duration stay 0.
        audio.play("{\"loop\":true}", answers);
        assertEquals(402, ((Map<?, ?>) answers.kept.get(0).get("data")).get("state"));
        assertEquals(0, audio.getProgress());
        assertEquals(0, audio.getDuration());
        audio.onActivityDestroy();
        // Destroying the activity sends nothing through the single-shot path.
        assertTrue(answers.once.isEmpty());
    }
}
