/*
 * Pins the rules of the small helpers UrlUtil2, TimeManager, NetworkUtil2, StringUtil and Md5Util
 * with fixed inputs and expected outputs.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void countsAreShownInWanAndYi() {
        // Below 10000 a count is shown as is. From 10000 it is given in 万 with one decimal, and a
        // trailing .0 is dropped, so 10000 gives 1万.
        assertEquals("9999", UrlUtil2.formatCount("9999"));
        assertEquals("1.2万", UrlUtil2.formatCount("12345"));
        assertEquals("1万", UrlUtil2.formatCount(10000));
        // The decimal is cut, not rounded. 345678901 is 3.45678901亿 and shows as 3.4亿, where
        // rounding would give 3.5.
        assertEquals("3.4亿", UrlUtil2.formatCount(345678901L));
        // Blank text counts as zero, and text that is not a number is returned unchanged.
        assertEquals("0", UrlUtil2.formatCount(" "));
        assertEquals("abc", UrlUtil2.formatCount("abc"));
    }

    @Test
    public void linksGetASchemeAndTextIsDecoded() {
        assertEquals("http://a.example/x", UrlUtil2.formatUrl(" a.example/x "));
        assertEquals("https://a.example", UrlUtil2.formatUrl("https://a.example"));
        assertEquals("dfcft://login", UrlUtil2.formatUrl("dfcft://login"));
        assertEquals("a b", UrlUtil2.decode("a%20b"));
        // A % that starts no valid escape leaves the text as it was instead of failing.
        assertEquals("100%", UrlUtil2.decode("100%"));
    }

    @Test
    public void dateAndTimeSplitInEitherOrder() {
        int[] expected = {2018, 7, 9, 9, 31, 5};
        // The eight-digit number is taken as the date whichever argument it is. 93105 has five
        // digits and reads as 09:31:05.
        assertArrayEquals(expected, TimeManager.computeTime(20180709, 93105));
        assertArrayEquals(expected, TimeManager.computeTime(93105, 20180709));
        assertEquals(2, TimeManager.dateDiff("20180709", "20180711"));
        // dateDiff counts days from the first date to the second, negative when the second is
        // earlier. Unparsable input gives 0.
        assertEquals(-31, TimeManager.dateDiff("20180301", "20180129"));
        assertEquals(0, TimeManager.dateDiff("x", "20180711"));
    }

    @Test
    public void exchangeTimeTextFitsTheKLineParser() {
        assertTrue(NetworkUtil2.currentTime().matches("\\d{8}-\\d{6}"));
        assertTrue(NetworkUtil2.getCurrentDate().matches("\\d{8}"));
        assertTrue(TimeManager.getTimeNow().matches("\\d{8}T\\d{6}"));
    }

    @Test
    public void blankAndErrorCodes() {
        assertTrue(StringUtil.isBlank(" \t"));
        assertFalse(StringUtil.isEmpty(" "));
        assertTrue(StringUtil.isErrorCode("10021"));
        assertFalse(StringUtil.isErrorCode("0"));
        assertFalse(StringUtil.isErrorCode(null));
    }

    @Test
    public void md5IsLowerHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
    }
}
