/*
 * Checks BasePlugin's prompt dispatch, the inject script built by JsBridge and the way
 * PluginRegistry keys its factories. CalcPlugin exposes the Calc interface and records the last
 * joined pair, so a test can see whether a prompt reached it.
 */
package com.elveza.android.lib.h5.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.lib.h5.PluginRegistry;
import com.elveza.android.lib.h5.api.PluginFactory;
import com.elveza.android.lib.h5.util.JsBridge;
import com.elveza.android.lib.h5.view.H5ActivityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePluginTest {

    /** The JS methods a page may call. */
    public interface Calc {
        String join(String a, String b);
    }

    /**
     * Passing Calc.class makes the methods of Calc the ones prompts may call.
     */
    public static class CalcPlugin extends BasePlugin implements Calc {
        String last;

        CalcPlugin(H5ActivityView view) {
            super(view, Calc.class);
        }

        @Override
        public String join(String a, String b) {
            last = a + "|" + b;
            return last;
        }
    }

    /**
     * A dynamic proxy for H5ActivityView whose handler returns null for any call.
     */
    private static H5ActivityView view() {
        return (H5ActivityView) Proxy.newProxyInstance(H5ActivityView.class.getClassLoader(),
                new Class[]{H5ActivityView.class}, (p, m, a) -> null);
    }

    @Test
    public void promptCallsThePluginMethodWithTheSplitArguments() {
        CalcPlugin plugin = new CalcPlugin(view());

        // The message is split on "&$$&" into the two arguments; the result receiver is null here.
        assertTrue(plugin.onJsPrompt(null, "http://localhost/", "join", "left&$$&right", null));
        assertEquals("left|right", plugin.last);
        // a name the JS class does not declare is left to the other plugins
        assertFalse(plugin.onJsPrompt(null, "http://localhost/", "toString", "", null));
        // wrong argument count: no call
        assertFalse(plugin.onJsPrompt(null, "http://localhost/", "join", "only", null));

        String script = JsBridge.buildInjectScript(new ArrayList<Class>(java.util.Collections.singletonList(Calc.class)));
        // Each declared method becomes a window function that forwards through prompt with the
        // method's name.
        assertTrue(script.contains("window.join=function(){return prompt('join'"));
    }

    @Test
    public void registryKeysFactoriesByTheirJsClass() {
        PluginFactory factory = new PluginFactory() {
            @Override
            public Class getActionClass() {
                return Calc.class;
            }

            @Override
            public BasePlugin createPlugin(H5ActivityView view) {
                return new CalcPlugin(view);
            }
        };
        PluginRegistry.getInstance().registerPlugin(factory);
        // The registry keys the factory by the full name of its action class.
        assertSame(factory, PluginRegistry.getInstance().getPlugins().get(Calc.class.getName()));
    }
}
