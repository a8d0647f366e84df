/*
 * Swaps the engine's init config for one whose Lottie adapter records every animation name and
 * view it receives, and reinstalls the previous config after each test. The test sets the "lottie"
 * property three times and checks the recorded names. A bare name gains ".json", a name already
 * ending in it is passed unchanged, and an empty name produces no call.
 */
package com.taobao.weex.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.IWXLottieAdapter;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The weex loading component hands its "lottie" attribute, as a .json file name, with its host's
 * Lottie view to the engine's Lottie adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class WXFPLoadingTest {

    /**
     * Names handed to the adapter, in call order.
     */
    private final List<String> asked = new ArrayList<>();
    /**
     * Views handed with each name, at the same index as the name in asked.
     */
    private final List<View> views = new ArrayList<>();
    /**
     * Config in effect before this test, so restoreEngine can put it back and later tests do not
     * get the recording adapter.
     */
    private InitConfig before;

    @Before
    public void startEngineWithAnAdapter() {
        before = WXSDKEngine.getInitConfig();
        Application app = RuntimeEnvironment.getApplication();
        // The adapter only records its arguments and loads nothing.
        WXSDKEngine.initialize(app, new InitConfig.Builder().setLottieAdapter(new IWXLottieAdapter<View>() {
            @Override
            public void loadAnimation(String anim, View view) {
                asked.add(anim);
                views.add(view);
            }
        }).build());
    }

    @After
    public void restoreEngine() {
        WXSDKEngine.initialize(RuntimeEnvironment.getApplication(), before);
    }

    @Test
    public void theAttributeBecomesAJsonFileForTheHostsLottieView() {
        WXFPLoading loading = new WXFPLoading(new WXSDKInstance(RuntimeEnvironment.getApplication()), null, false,
                new BasicComponentData("1", "fp-loading", "0"));
        // createView runs first so the host view and its Lottie view exist before any property
        // arrives.
        loading.createView();

        loading.updateProperties(Collections.<String, Object>singletonMap("lottie", "refresh"));
        loading.updateProperties(Collections.<String, Object>singletonMap("lottie", "pull.json"));
        loading.updateProperties(Collections.<String, Object>singletonMap("lottie", ""));

        // the empty name is ignored; a name with the extension keeps it
        assertEquals(java.util.Arrays.asList("refresh.json", "pull.json"), asked);
        // Only the view from the first call ("refresh.json") is checked, and it must be the very
        // Lottie view of the host.
        assertSame(loading.getHostView().getLottieAnimView(), views.get(0));
    }
}
