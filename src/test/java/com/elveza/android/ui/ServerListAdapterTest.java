/*
 * Marks two servers as bad through the static SocketHitchReporter, one per hitch type, before the
 * adapter exists. It then feeds the adapter a LinkedHashMap of groups and inflates the group and
 * child views into a throwaway FrameLayout parent to read their texts. The LinkedHashMap keeps
 * insertion order, so group 0 is the first key put in.
 */
package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.sdk.net.socket.SocketHitchReporter;
import com.elveza.android.sdk.net.socket.server.ServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The server list of the test page: one header per group, one row per server; a server that
 * failed is marked by the kind of failure (⊗ bad data, ⇎ network).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListAdapterTest {

    @Test
    public void serversThatFailedAreMarkedByTheKindOfFailure() {
        Application app = RuntimeEnvironment.getApplication();
        // The three servers differ only in host, so each row's mark depends on which server was
        // reported.
        ServerInfo fine = new ServerInfo("quote-a.list.invalid", (short) 2001, "[dx_f]", "lvs2");
        ServerInfo badData = new ServerInfo("quote-b.list.invalid", (short) 2001, "[dx_f]", "lvs2");
        ServerInfo noNetwork = new ServerInfo("quote-c.list.invalid", (short) 2001, "[dx_f]", "lvs2");
        SocketHitchReporter.addBadServer(ServerInfo.HitchType.DATA_HITCH, badData);
        SocketHitchReporter.addBadServer(ServerInfo.HitchType.NETWORK_HITCH, noNetwork);

        ServerListAdapter adapter = new ServerListAdapter(app);
        LinkedHashMap<String, List<ServerInfo>> groups = new LinkedHashMap<String, List<ServerInfo>>();
        groups.put("内盘", Arrays.asList(fine, badData, noNetwork));
        // An empty group still counts, bringing the group count to 2.
        groups.put("外盘", Arrays.<ServerInfo>asList());
        adapter.setGroupedServers(groups);

        assertEquals(2, adapter.getGroupCount());
        assertEquals(3, adapter.getChildrenCount(0));
        FrameLayout parent = new FrameLayout(app);
        String header = ((TextView) adapter.getGroupView(0, true, null, parent).findViewById(R.id.tv_servertype)).getText().toString();
        // Only the group name, dash and opening bracket are checked; the rest of the header is
        // not.
        assertTrue(header, header.startsWith("内盘—["));

        String[] rows = new String[3];
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter inflate a fresh row each time; the last row is
            // flagged as the group's last child.
            rows[i] = ((TextView) adapter.getChildView(0, i, i == 2, null, parent).findViewById(R.id.server_info)).getText().toString();
        }
        // An unmarked row is exactly the server's toString; a marked row has one symbol appended
        // to it.
        assertEquals(fine.toString(), rows[0]);
        assertFalse(rows[0].contains("⊗") || rows[0].contains("⇎"));
        assertEquals(badData + "⊗", rows[1]);
        assertEquals(noNetwork + "⇎", rows[2]);
    }
}
