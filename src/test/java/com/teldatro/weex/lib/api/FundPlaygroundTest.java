/*
 * Runs FundPlayground.init before each test, with mini-program endpoints on a stub server and the
 * app cache directory for saved files. It then checks what init leaves in the global weex engine:
 * the application, the debug flag, the image adapter and the module and component classes
 * registered by name. The second test covers startWxActivity. An empty address starts nothing,
 * while a page address starts DefaultWeexActivity carrying the address under "load_wx_params".
 * getWxActivityBundle is expected to build the same extra.
 */
package com.teldatro.weex.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.fund.hybrid.weex.component.FundWeexRichText;
import com.elveza.stub.server.StubServer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.teldatro.weex.lib.bean.miniUpdate.MiniProgramInitEntity;
import com.teldatro.weex.lib.component.canlender.FWCalendar;
import com.teldatro.weex.lib.component.svg.WXSvgContainer;
import com.teldatro.weex.lib.component.svg.WXSvgPath;
import com.teldatro.weex.lib.extend.image.adapter.impl.FPWxImageLoadAdapter;
import com.teldatro.weex.lib.miniprogramupdate.update.SimpleMiniUpdateListener;
import com.teldatro.weex.lib.module.AudioModule;
import com.teldatro.weex.lib.module.FundModule;
import com.teldatro.weex.lib.module.MiniProgramModule;
import com.teldatro.weex.lib.view.activity.DefaultWeexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;

/**
 * Runs with a plain Application, so no application subclass of the app's own starts before setUp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FundPlaygroundTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both mini-program endpoints point at the stub server, so any network calls made during
        // init stay local.
        String base = StubServer.shared().baseUrl();
        // The activity class name given here is the one the second test expects startWxActivity to
        // launch.
        MiniProgramInitEntity entity = new MiniProgramInitEntity(base + "/weex/mini/list", base + "/weex/mini/detail",
                1, "1.0.0", DefaultWeexActivity.class.getName(), new OkHttpClient(), new SimpleMiniUpdateListener());
        // init gets true as its second argument, and the first test then expects
        // WXEnvironment.isApkDebugable() to hold.
        FundPlayground.init(app, true, new FundPlaygroundConfig.Builder()
                .setMiniProgramInitEntity(entity)
                .setFileSaveDirectory(app.getCacheDir().getAbsolutePath())
                .build());
    }

    @Test
    public void initStartsTheEngineAndRegistersTheModulesAndElementsPagesUse() {
        assertSame(app, WXEnvironment.getApplication());
        assertTrue(WXEnvironment.isApkDebugable());
        // The engine's image adapter must be this library's loader, not the SDK default.
        assertTrue(WXSDKEngine.getInitConfig().getImgAdapter() instanceof FPWxImageLoadAdapter);
        assertSame(FundModule.class, WXSDKEngine.getModuleClass("fund"));
        assertSame(MiniProgramModule.class, WXSDKEngine.getModuleClass("mp"));
        assertSame(AudioModule.class, WXSDKEngine.getModuleClass("audio"));
        // Components are looked up by tag name, as pages write them in markup.
        assertSame(FWCalendar.class, WXSDKEngine.getComponentClass("fwcalendar"));
        assertSame(FundWeexRichText.class, WXSDKEngine.getComponentClass("rich-text"));
        assertSame(WXSvgContainer.class, WXSDKEngine.getComponentClass("svg"));
        assertSame(WXSvgPath.class, WXSDKEngine.getComponentClass("path"));
        // bindingx is only required to be registered, not tied to a particular class.
        assertTrue(WXSDKEngine.getModuleClass("bindingx") != null);
    }

    @Test
    public void startWxActivityOpensTheConfiguredWeexPageWithItsParams() {
        FundPlayground.startWxActivity(app, "");
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        FundPlayground.startWxActivity(app, "https://m.example.com/pages/fund.js?code=000001");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultWeexActivity.class.getName(), started.getComponent().getClassName());
        // The whole address, query included, is passed through unchanged.
        assertEquals("https://m.example.com/pages/fund.js?code=000001", started.getStringExtra("load_wx_params"));
        assertEquals("https://m.example.com/pages/fund.js?code=000001",
                FundPlayground.getWxActivityBundle("https://m.example.com/pages/fund.js?code=000001").getString("load_wx_params"));
    }
}
