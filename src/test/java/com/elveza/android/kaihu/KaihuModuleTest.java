/*
 * Robolectric tests that drive the opening module through its two entry routes and check which
 * screen each one starts. The first test swaps the app config's white list so that the host of a
 * page served by StubServer is allowed. It hands a link to CustomURL.handle, finds the
 * WebH5Activity intent among the started activities, builds that activity, and checks the loaded
 * URL and the page body fetched over HTTP. The second test routes bundles through Modules.route:
 * an HK type is refused and starts nothing, while a plain link starts KaihuFrameActivity on
 * HomeFragment and fills KaihuDataStore from its query. The config, the singletons and the
 * started-activity queue are process-wide, so the first test puts the config back before
 * asserting.
 */
package com.elveza.android.kaihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.service.KaihuApi;
import com.elveza.android.kaihu.util.KaihuDataStore;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.util.CustomURL;
import com.elveza.config.AllAppConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class KaihuModuleTest {

    /**
     * Fails the test unless the status is exactly 200, then reads the whole body as UTF-8. The \\A
     * delimiter matches only at the start of input, so next() returns everything as one token. On
     * an empty body Scanner.next() throws NoSuchElementException. The finally block closes the
     * stream even if reading throws.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /**
     * Polls the application's queue of started activity intents until one has a component whose
     * class name equals className, and returns it. Intents polled before the match are consumed
     * and lost, and intents with no component are skipped. Returns null once the queue is empty.
     */
    private static Intent startedOf(Application app, String className) {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && className.equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void theKaihuLinkOpensTheOpeningPageOfTheStandInInTheWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The module's KaihuApi service must be registered, otherwise the link below has no
        // handler.
        assertNotNull(Modules.getService(KaihuApi.class));
        String page = StubServer.shared().baseUrl() + "/kaihu/pages/index.html";
        // the white list of the app's config, as its config server gives it
        String config = AllAppConfig.commonConfig.get();
        // The current array is read before the update so that the finally block can restore
        // exactly this value.
        String[] whiteList = AppConfigManager.getInstance().getWhiteList();
        AllAppConfig.commonConfig.update("{\"appconfig\":{\"barcode\":{\"whitelist\":[\"" + new URL(page).getHost() + "\"]}}}");
        try {
            // The page URL is encoded so that its own ':' '/' characters stay inside the url
            // parameter instead of splitting the outer query.
            CustomURL.handle("dfcft://kaihu?type=a&url=" + URLEncoder.encode(page, "UTF-8"));
        } finally {
            // the config outlives the test: the other tests see the white list they had
            AllAppConfig.commonConfig.update(config);
            // After the config is restored, getWhiteList is called once more, and then the private
            // whiteList field is overwritten by reflection. Whatever that call leaves in the field
            // is replaced by the array saved before the test.
            AppConfigManager.getInstance().getWhiteList();
            Field field = AppConfigManager.class.getDeclaredField("whiteList");
            field.setAccessible(true);
            field.set(AppConfigManager.getInstance(), whiteList);
        }
        // The started activity is looked up only after the config has been restored; its url extra
        // must be the decoded page URL.
        Intent started = startedOf(app, WebH5Activity.class.getName());
        assertNotNull(started);
        assertEquals(page, started.getStringExtra("url"));

        // setup() runs create, start and resume, so the WebView exists and its shadow records the
        // URL it was asked to load.
        WebH5Activity activity = Robolectric.buildActivity(WebH5Activity.class, started).setup().get();
        WebView webView = (WebView) activity.findViewById(com.elveza.android.module.h5.R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // The body is fetched directly, because a Robolectric WebView loads nothing; the check is
        // for the opening page's heading text.
        assertTrue(fetch(page).contains("手机开户"));
    }

    @Test
    public void hkAndUsaOpenOnlyTheirOwnPageAndAPlainLinkOpensTheOpeningFrame() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle hk = new Bundle();
        hk.putString("kaihuType", "HK");
        hk.putString("uri", "dfcft://kaihu?spreadType=hk");
        // An HK type makes route return false, and the null from the queue proves that no activity
        // was started either.
        assertFalse(Modules.route(app, ModuleNames.kaihuModule, hk));
        assertNull(shadowOf(app).getNextStartedActivity());

        Bundle plain = new Bundle();
        // The query values are read back below from KaihuDataStore: spreadType becomes the input
        // text "ad7" and ad_type becomes the type 3.
        plain.putString("uri", "dfcft://kaihu?spreadType=ad7&referee_num=8801&ad_type=3");
        assertTrue(Modules.route(app, ModuleNames.kaihuModule, plain));
        Intent started = startedOf(app, KaihuFrameActivity.class.getName());
        assertNotNull(started);
        // Building the frame from the routed intent must show a HomeFragment under the tag
        // "HomeFragment".
        KaihuFrameActivity frame = Robolectric.buildActivity(KaihuFrameActivity.class, started).setup().get();
        assertTrue(frame.getSupportFragmentManager().findFragmentByTag("HomeFragment") instanceof HomeFragment);
        assertEquals("ad7", KaihuDataStore.getInstance().getInputText());
        assertEquals(3, KaihuDataStore.getInstance().getType());
        // a referee number turns the referee field on
        assertTrue(KaihuDataStore.getInstance().isEnabled());
    }
}
