/*
 * Checks how TradeEvent decides success. A reply built through the full constructor succeeds when
 * its status is 0. The short constructor with status -1 marks a network error and leaves errorCode
 * at Integer.MIN_VALUE. An event assembled with the fluent setters succeeds only if asResult was
 * called, whatever its status.
 */
package com.elveza.service.trade.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class TradeEventTest {

    @Test
    public void aStringReplyWithStatusZeroIsASuccessCarryingTheTextAsMessage() {
        // The arguments are requestId 7, type 130 and status 0, then the reply text, which lands
        // in message, and then data.
        TradeEvent event = new TradeEvent(7, 130, 0, "{\"a\":1}", null).setErrorCode(0);
        assertTrue(event.isSuccess());
        assertEquals(130, event.type);
        assertEquals(7, event.requestId);
        assertEquals("{\"a\":1}", event.message);
        assertNull(event.data);
        assertEquals(0, event.errorCode);
    }

    @Test
    public void aNetworkErrorIsNoSuccess() {
        TradeEvent event = new TradeEvent(7, 128, -1, "network error");
        assertFalse(event.isSuccess());
        assertEquals(-1, event.status);
        // errorCode is never set on this event, so it keeps its initial value.
        assertEquals(Integer.MIN_VALUE, event.errorCode);
    }

    @Test
    public void aBuiltEventSucceedsOnlyWhenMarkedAsResultWhateverItsStatus() {
        // The notice reply carries the caller's code in the status slot.
        List<String> notices = Arrays.asList("n1");
        TradeEvent result = new TradeEvent().setRequestId(3).setType(116).asResult().setStatus(5)
                .setMessage("ok").setData(notices).setExtra("aux");
        assertTrue(result.isSuccess());
        assertEquals(5, result.status);
        assertSame(notices, result.data);
        assertEquals("aux", result.extra);

        // Status 0 without asResult still gives no success.
        TradeEvent error = new TradeEvent().setRequestId(3).setType(116).setStatus(0).setMessage("bad");
        assertFalse(error.isSuccess());
    }
}
