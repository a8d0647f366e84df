package eastmoney.p2pchat;

import static org.junit.Assert.assertEquals;

import com.elveza.stub.server.StubServer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The room rules of the P2P chat that AVEMLiveP2pChat rests on: what a room query's count means
 * for the master and for the guest, and that a room is torn down (and reported closed) once.
 */
@RunWith(RobolectricTestRunner.class)
public class P2pChatTest {

    /** Records the room events, in order. */
    static class Events implements IRoomObject {
        final List<String> seen = new ArrayList<String>();

        public synchronized void roomCreated(int n) { seen.add("created " + n); }
        public synchronized void roomConnected() { seen.add("connected"); }
        public synchronized void roomClosed() { seen.add("closed"); }
        public synchronized void createOrEnterRoomFailed() { seen.add("failed"); }
        public void sendOutRgbaData(byte[] rgba, int w, int h) { }
        public void sendOutPcmData(ByteBuffer pcm, int length) { }
        public void sendLocalPcmData(ByteBuffer pcm) { }
        public void internalPcmParam(int rate, int ch, int size) { }
    }

    @Test
    public void aGuestJoinsARoomHoldingOnePeerAndEveryOtherCountIsReported() throws IOException {
        Events guestEvents = new Events();
        p2pChat guest = new p2pChat(RuntimeEnvironment.getApplication(), guestEvents);
        guest.onQueryFinished(1);   // one peer waiting: the guest connects, nothing to report
        guest.onQueryFinished(0);
        guest.onQueryFinished(2);

        Events masterEvents = new Events();
        p2pChat.setRoomServer(StubServer.shared().baseUrl());
        p2pChat master = new p2pChat(RuntimeEnvironment.getApplication(), masterEvents);
        master.enterRoom("room-7", true);
        master.onQueryFinished(1);  // the master reports even a single peer

        assertEquals("[created 0, created 2]", guestEvents.seen.toString());
        assertEquals("[created 1]", masterEvents.seen.toString());
    }

    @Test
    public void leavingTwiceClosesTheRoomOnceAndAClosedChatIgnoresLateQueries() throws IOException {
        Events events = new Events();
        p2pChat.setRoomServer(StubServer.shared().baseUrl());
        p2pChat chat = new p2pChat(RuntimeEnvironment.getApplication(), events);
        chat.enterRoom("room-8", false);

        chat.leaveRoom();
        chat.leaveRoom();
        chat.onQueryFinished(1);    // the signaling client is gone: joining is skipped

        assertEquals("[closed]", events.seen.toString());
    }

    @Test
    public void withoutARoomServerEnteringDoesNothingAndLeavingReportsNoRoom() {
        Events events = new Events();
        p2pChat.setRoomServer(null);
        p2pChat chat = new p2pChat(RuntimeEnvironment.getApplication(), events);
        chat.enterRoom("room-9", true);
        chat.leaveRoom();

        assertEquals("[]", events.seen.toString());
    }
}
