/*
 * Runs under Robolectric so that android.util.Pair works in a JVM test. The first test feeds raw
 * JSON to MessageParser and casts the second half of the pair to the class that the Id should
 * select. The second test relies on WebSocketManager never having been connected in the test
 * process.
 */
package com.elribex.kaihu.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.BaseRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The change-card video queue's socket messages: each reply id is read into its own message kind,
 * an unknown id carries no message, and nothing is sent while no socket is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageParserTest {

    @Test
    public void repliesAreReadByTheirId() {
        // Id 70 selects QUpdateRespMsg, and the nested "data" object fills its rank and size; code
        // 0 here makes success() true.
        Pair<Integer, BaseRespMsg> update = MessageParser.parse("{\"Id\":70,\"DATA\":{\"code\":0,\"data\":{\"rank\":3,\"size\":9}}}");
        assertEquals(70, (int) update.first);
        QUpdateRespMsg queue = (QUpdateRespMsg) update.second;
        assertTrue(queue.success());
        assertEquals(3, queue.data.rank);
        assertEquals(9, queue.data.size);

        AnswerRespMsg answer = (AnswerRespMsg) MessageParser.parse(
                "{\"Id\":90,\"DATA\":{\"code\":0,\"data\":{\"roomId\":42,\"agentInfo\":{\"agentName\":\"007\",\"sessionId\":\"s1\"}}}}").second;
        assertEquals(42L, answer.data.roomId);
        assertEquals("007", answer.data.agentInfo.agentName);

        // A nonzero code (1) makes success() false, and message is read from the base type, so no
        // cast is needed.
        BaseRespMsg failed = MessageParser.parse("{\"Id\":10,\"DATA\":{\"code\":1,\"message\":\"busy\"}}").second;
        assertFalse(failed.success());
        assertEquals("busy", failed.message);

        // An unmapped id still yields a pair with the id in first and null in second, so callers
        // must null-check second before casting.
        Pair<Integer, BaseRespMsg> unknown = MessageParser.parse("{\"Id\":555,\"DATA\":{\"code\":0}}");
        assertEquals(555, (int) unknown.first);
        assertNull(unknown.second);
    }

    @Test
    public void nothingIsSentWithoutAConnectionOrAfterUnregister() {
        MessageManager manager = new MessageManager(new SimpleMessageReceiver());
        // Precondition for the sends below: with no socket open, a send returns false instead of
        // going out.
        assertFalse(WebSocketManager.isConnected());
        assertFalse(manager.sendLoginMsg("900001", "token"));
        // After unRegister a send still returns false instead of throwing.
        manager.unRegister();
        assertFalse(manager.sendDequeueMsg("900001"));
    }
}
