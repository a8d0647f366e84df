/*
 * Calls PlayBackParser's static methods directly on strings: turning a time tag into milliseconds,
 * splitting a line into its time and JSON content, and reading only the non-empty lines of a text.
 */
package com.elveza.emlive.sdk.im.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.emlive.sdk.im.model.PlayBackMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A room's recorded messages: lines "[HH:MM:SS.mmm] {json}", read line by line, each time tag
 * kept as text and turned into milliseconds on demand.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackParserTest {

    @Test
    public void aTimeTagIsReadAsMilliseconds() {
        // 1 h = 3600000, 2 min = 120000, 3 s = 3000, plus 456 ms gives 3723456.
        assertEquals(3723456L, PlayBackParser.parseTimeToMillis("01:02:03.456"));
        // An empty tag gives 0.
        assertEquals(0L, PlayBackParser.parseTimeToMillis(""));
    }

    @Test
    public void aTaggedLineGivesItsTimeAndItsJsonMessage() {
        PlayBackMessage message = PlayBackParser.parseMessage("[00:01:02.003] {\"type\":3,\"content\":\"hi\"}");

        // The time is kept as text, without its brackets.
        assertEquals("00:01:02.003", message.getTime());
        assertEquals(3, message.getContent().getType());
        assertEquals("hi", message.getContent().getContent());
    }

    @Test
    public void aLineWithoutJsonKeepsNoContentAndAnUntaggedLineIsNoMessage() {
        // A tagged line whose tail is not JSON still gives a message, with null content.
        assertNull(PlayBackParser.parseMessage("[00:00:01.000] resultCode:1").getContent());
        // Without a leading bracketed tag the line gives no message at all.
        assertNull(PlayBackParser.parseMessage("00:00:01.000 {\"type\":3}"));
    }

    @Test
    public void emptyLinesAreSkipped() {
        // The "\r" between the two newlines forms a line that counts as empty, so only the two
        // tagged lines remain.
        assertEquals(2, PlayBackParser.readNonEmptyLines("[00:00:01.000] a\n\r\n[00:00:02.000] b\n").size());
    }
}
