package com.elveza.android.fund.util.fundmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * The fund home's config (HomeConfigManager), which the fund home page and its hot links and
 * floating view read, asked of the config server (its stand-in, FundConfigStub) by login state: a
 * reply is kept only when it succeeds and tells something new, its floating ad is kept apart from
 * the modules and "more" always comes last; a first run is new (IsNew=1) until a login is seen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeConfigManagerTest {

    private Field configJson;
    private Object savedJson;
    private String configHost;

    @Before
    public void holdConfig() throws Exception {
        // The config server's address is set by ServerAddressManager's environment; here it is the
        // servers' stand-in.
        ServerAddressManager.getInstance(RuntimeEnvironment.getApplication());
        configHost = FundApiUrls.appConfigHost;
        FundApiUrls.appConfigHost = StubServer.shared().baseUrl() + "/appconfig/";
        configJson = HomeConfigManager.class.getDeclaredField("configJson");
        configJson.setAccessible(true);
        savedJson = configJson.get(HomeConfigManager.getInstance());
        configJson.set(HomeConfigManager.getInstance(), null);
    }

    @After
    public void restoreConfig() throws Exception {
        FundApiUrls.appConfigHost = configHost;
        configJson.set(HomeConfigManager.getInstance(), savedJson);
        HomeConfigManager.getInstance().getModules().clear();
    }

    /** The home's modules, as the page lists them, from the config server's reply. */
    private static String types(List<HashMap<String, String>> modules) {
        StringBuilder sb = new StringBuilder();
        for (HashMap<String, String> module : modules) {
            sb.append(module.get("Type").length() > 0 ? module.get("Type") : module.get("ModuleType")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void aNewInstallGetsTheNewUsersModulesWithTheFloatingAdApartAndMoreLast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HomeConfigManager manager = HomeConfigManager.getInstance();
        assertFalse(manager.saveConfig(context, "{\"resultCode\":\"1\",\"datas\":{}}"));
        assertFalse(manager.hasConfig(context));

        // The config server's stand-in (FundConfigStub, fund/homeconfig.txt) answers LoginStatus 3.
        String reply = manager.requestHomeConfig(context).execute().body();
        assertTrue(reply, manager.saveConfig(context, reply));
        assertTrue(manager.hasConfig(context));
        // The same reply again tells nothing new.
        assertFalse(manager.saveConfig(context, reply));

        List<HashMap<String, String>> modules = manager.parseModules(context);
        assertEquals("Banner HotLinks NewUserGift LoginGuide more", types(modules));
        assertEquals("6", modules.get(1).get("ModuleType"));
        assertTrue(manager.getSuspensionAdJson().contains("float-gift"));
        assertTrue(manager.getSpecialModuleText(context, 5).contains("\"Title\":\"更多\""));
        assertEquals(null, manager.getModule(5));
    }

    @Test
    public void onceALoginIsSeenTheInstallIsNoLongerNew() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Hashtable<String, String> first = HomeConfigManager.getInstance().buildModuleParams(context);
        assertEquals("1", first.get("IsNew"));
        assertEquals("6", first.get("moduletype"));

        com.elveza.android.fund.util.SharedPrefsHelper.getPreferences(context).edit().putBoolean("accountLogin", true).commit();
        assertEquals("0", HomeConfigManager.getInstance().buildModuleParams(context).get("IsNew"));
        // Logged out now (LoginStatus 1): the login guide, no new users' gift.
        HomeConfigManager manager = HomeConfigManager.getInstance();
        assertTrue(manager.saveConfig(context, manager.requestHomeConfig(context).execute().body()));
        assertEquals("Banner HotLinks LoginGuide more", types(manager.parseModules(context)));
    }
}
