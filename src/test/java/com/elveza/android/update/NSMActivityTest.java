/*
 * Opens NSMActivity with a plain intent and idles the main looper, so work posted during setup has
 * filled the page. The first test checks the URL text against
 * ServerListConfig.getRealServerListURL() and reads the adapter from the activity's serverAdapter
 * field. It expects seven groups, every one expanded, with group 0 holding exactly the
 * lvs2-filtered current servers. The second test follows the memory button to
 * NSM_MemoryAndSystemActivity and reads that page's text.
 */
package com.elveza.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elveza.android.activity.DialogActivity;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.ui.AEListView;
import com.elveza.android.ui.ServerListAdapter;
import com.elveza.config.ServerListConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NSMActivityTest {

    private static NSMActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NSMActivity.class);
        NSMActivity activity = Robolectric.buildActivity(NSMActivity.class, intent).setup().get();
        // Runs tasks posted during setup before any assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String header(ServerListAdapter adapter, int group, AEListView list) {
        // Inflates the group header with no convertView, using the list as parent, and returns its
        // type text.
        return ((TextView) adapter.getGroupView(group, true, null, list).findViewById(R.id.tv_servertype)).getText().toString();
    }

    @Test
    public void showsTheServerListUrlAndTheServersGroupedByType() {
        NSMActivity activity = open();
        TextView url = (TextView) activity.findViewById(R.id.url);
        assertEquals(ServerListConfig.getRealServerListURL(), url.getText().toString());

        AEListView list = (AEListView) activity.findViewById(R.id.list);
        ServerListAdapter adapter = activity.serverAdapter;
        assertEquals(7, adapter.getGroupCount());
        assertTrue(header(adapter, 0, list).startsWith("内盘—["));
        assertTrue(header(adapter, 2, list).startsWith("外盘—["));
        List<ServerInfo> linux = EmSocketManager.lvs2ServerFilter.filter(EmSocketManager.getInstance().getCurrentServers());
        // Group 0 is sized by the same lvs2 filter applied to the socket manager's current
        // servers.
        assertEquals(linux.size(), adapter.getChildrenCount(0));
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Every group is open as soon as the page shows.
            assertTrue(list.isGroupExpanded(i));
        }
    }

    @Test
    public void theMemoryButtonOpensTheMemoryAndSystemPage() {
        NSMActivity activity = open();
        activity.findViewById(R.id.memory_system_button).performClick();
        // Robolectric records the started intent without launching anything, so the test builds
        // the next page from it itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NSM_MemoryAndSystemActivity.class.getName(), next.getComponent().getClassName());
        NSM_MemoryAndSystemActivity page = Robolectric.buildActivity(NSM_MemoryAndSystemActivity.class, next).setup().get();
        // The page's content view holds a ScrollView whose first child is the TextView with the
        // memory lines.
        android.widget.ScrollView scroll = (android.widget.ScrollView)
                ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String shown = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(shown.startsWith("可用内存: "));
        assertTrue(shown.contains("是否是低内存: false"));
    }

}
