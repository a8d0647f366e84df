package com.elveza.android.fund.util.fundmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
 * floating view read: a reply is kept only when it succeeds and tells something new, its floating
 * ad is kept apart from the modules and "more" always comes last; the module request says a first
 * run as IsNew=1 until a login has been seen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeConfigManagerTest {

    private static final String REPLY = "{\"resultCode\":\"0\",\"datas\":{\"Modules\":["
            + "{\"ModuldType\":\"1\",\"Type\":\"Banner\"},"
            + "{\"ModuldType\":\"39\",\"Type\":\"SuspensionAd\",\"Url\":\"ad\"},"
            + "{\"ModuldType\":\"7\",\"Type\":\"HotLinks\"}]}}";

    private Field configJson;
    private Object savedJson;

    @Before
    public void holdConfig() throws Exception {
        configJson = HomeConfigManager.class.getDeclaredField("configJson");
        configJson.setAccessible(true);
        savedJson = configJson.get(HomeConfigManager.getInstance());
        configJson.set(HomeConfigManager.getInstance(), null);
    }

    @After
    public void restoreConfig() throws Exception {
        configJson.set(HomeConfigManager.getInstance(), savedJson);
        HomeConfigManager.getInstance().getModules().clear();
    }

    @Test
    public void aNewReplyIsKeptAndItsModulesEndWithMore() {
        Context context = RuntimeEnvironment.getApplication();
        HomeConfigManager manager = HomeConfigManager.getInstance();
        assertFalse(manager.saveConfig(context, "{\"resultCode\":\"1\",\"datas\":{}}"));
        assertFalse(manager.hasConfig(context));

        assertTrue(manager.saveConfig(context, REPLY));
        assertTrue(manager.hasConfig(context));
        // The same reply again tells nothing new.
        assertFalse(manager.saveConfig(context, REPLY));

        List<HashMap<String, String>> modules = manager.parseModules(context);
        assertEquals(3, modules.size());
        assertEquals("Banner", modules.get(0).get("Type"));
        assertEquals("7", modules.get(1).get("ModuleType"));
        assertEquals("more", modules.get(2).get("ModuleType"));
        assertTrue(manager.getSuspensionAdJson().contains("SuspensionAd"));
        assertEquals(null, manager.getModule(3));
    }

    @Test
    public void aFirstRunIsNewUntilALoginIsSeen() {
        Context context = RuntimeEnvironment.getApplication();
        Hashtable<String, String> first = HomeConfigManager.getInstance().buildModuleParams(context);
        assertEquals("1", first.get("IsNew"));
        assertEquals("6", first.get("moduletype"));

        com.elveza.android.fund.util.SharedPrefsHelper.getPreferences(context).edit().putBoolean("accountLogin", true).commit();
        assertEquals("0", HomeConfigManager.getInstance().buildModuleParams(context).get("IsNew"));
    }
}
