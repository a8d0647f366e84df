/*
 * Calls EmSocketManager.selectRandomServer directly with a caller tag, a list of servers to avoid
 * (or null) and the candidate list. Failed servers are registered through SocketHitchReporter's
 * static methods, so each test uses its own hosts and ports, and what one test marks bad cannot
 * sway another's pick.
 */
package com.elveza.android.sdk.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * How a quote line picks its server: servers that failed (SocketHitchReporter) and servers the
 * caller avoids are passed over while another one is left; when none is left, the whole list is
 * used again rather than no server at all.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerChoiceTest {

    @Before
    public void init() {
        // Robolectric gives each test a fresh application, so the context is set again before
        // every test.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aServerThatFailedIsPassedOverWhileAnotherIsLeft() {
        ServerInfo failed = new ServerInfo("quote-a.choice.invalid", (short) 1001, "[dx_f]", "lvs2");
        ServerInfo fine = new ServerInfo("quote-b.choice.invalid", (short) 1001, "[dx_f]", "lvs2");
        // Reporting a network hitch is all it takes to mark a server bad; the following check
        // confirms the report was kept.
        SocketHitchReporter.addBadServer(ServerInfo.HitchType.NETWORK_HITCH, failed);
        assertTrue(SocketHitchReporter.getBadServers().contains(failed));

        // The pick is random, so one draw proves little: if the failed server were still allowed,
        // each draw from two would hit it half the time, and ten clean draws would happen only
        // once in 1024 runs.
        for (int i = 0; i < 10; i++) {
            assertEquals(fine, EmSocketManager.selectRandomServer("test", null, Arrays.asList(failed, fine)));
        }
    }

    @Test
    public void aServerToAvoidIsMatchedByHostAndPortWhateverItsGroup() {
        ServerInfo listed = new ServerInfo("quote-c.choice.invalid", (short) 1002, "[dx_p]", "lvs2");
        ServerInfo other = new ServerInfo("quote-c.choice.invalid", (short) 1003, "[dx_p]", "lvs2");
        // the same address under another group and type
        List<ServerInfo> avoid = new LinkedList<ServerInfo>(Collections.singletonList(
                new ServerInfo("quote-c.choice.invalid", (short) 1002, "[lt_f]", "lvs1")));

        // Only listed shares host and port with the avoided entry, so it is skipped even though
        // group and type differ; other differs by port alone and is the only pick left.
        assertEquals(other, EmSocketManager.selectRandomServer("test", avoid, Arrays.asList(listed, other)));
    }

    @Test
    public void whenEveryServerIsToBeAvoidedOneOfThemIsStillPicked() {
        ServerInfo a = new ServerInfo("quote-d.choice.invalid", (short) 1004, "[dx_f]", "lvs1");
        ServerInfo b = new ServerInfo("quote-e.choice.invalid", (short) 1004, "[dx_f]", "lvs1");
        // Every candidate is avoided, so the fallback to the whole list must apply instead of
        // returning nothing.
        List<ServerInfo> avoid = new LinkedList<ServerInfo>(Arrays.asList(a, b));

        ServerInfo picked = EmSocketManager.selectRandomServer("test", avoid, Arrays.asList(a, b));
        // The test expects one of the very objects passed in, compared by identity.
        assertTrue(picked == a || picked == b);
    }
}
