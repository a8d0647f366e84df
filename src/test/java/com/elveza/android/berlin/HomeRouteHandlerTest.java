/*
 * Exercises HomeRouteHandler through the Plugin interface. With no callback set it refuses even
 * the home link. Once a Host is attached it refuses other links, accepts the home link with a
 * query, and asks the host to show it exactly once. The host then adds the plugin's
 * HomeFragmentOld to a real activity.
 */
package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.berlin.fragment.HomeFragmentOld;
import com.elveza.plugin.Plugin;
import com.elveza.plugin.PluginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page plugin (the plugin of PlusServiceFactory): it takes the home link only, and only once a
 * host is attached; it always hands out the same home page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRouteHandlerTest {

    /**
     * Records each plugin it is asked to show and adds that plugin's fragment to a live activity's
     * content view, so the test can check both the call and the fragment's state.
     */
    private static class Host implements PluginCallback {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Plugin> shown = new ArrayList<Plugin>();

        @Override
        public void onPluginAttached(Plugin plugin) {
        }

        @Override
        public void showPlugin(Plugin plugin) {
            shown.add(plugin);
            Fragment fragment = plugin.getFragment();
            // The isAdded check keeps a repeated showPlugin with the same fragment from adding it
            // twice.
            if (!fragment.isAdded()) {
                // commitNow runs the transaction at once, so the fragment is already added when
                // handleUrl returns.
                activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            }
        }
    }

    @Test
    public void theHomePluginTakesOnlyTheHomeLink() {
        Plugin plugin = new HomeRouteHandler();
        assertFalse("no host yet", plugin.handleUrl("dfcft://home"));
        Host host = new Host();
        plugin.setCallback(host);
        assertFalse(plugin.handleUrl("dfcft://newsinfomajor"));
        // A link that only begins with the home word is refused, so the match is more than a
        // prefix test.
        assertFalse(plugin.handleUrl("dfcft://homework"));
        assertTrue(host.shown.isEmpty());
        assertTrue(plugin.handleUrl("dfcft://home?tab=1"));
        assertEquals(1, host.shown.size());
        assertSame(plugin, host.shown.get(0));
        assertTrue(plugin.getFragment() instanceof HomeFragmentOld);
        assertTrue(plugin.getFragment().isAdded());
        // Two calls return the same instance, so the fragment is kept rather than rebuilt.
        assertSame(plugin.getFragment(), plugin.getFragment());
    }
}
