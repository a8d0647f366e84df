/*
 * Checks static helpers of DisplayFormatUtil and SimpleTextWatcher against fixed strings. It
 * covers the no-value test, a request map written with CRLF breaks and shown again one entry a
 * line, query-string parsing into a Hashtable, date arithmetic by the hour and date comparison by
 * the day, LIKE escaping, and half-up rounding of net values.
 */
package com.elveza.android.fund.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * The text rules the fund screens rest on: what counts as no value, how a request record is
 * written on one line and shown one entry a line, how form bodies and dates are read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayFormatUtilTest {

    @Test
    public void nullBlankAndTheWordNullAreNoValue() {
        // Null, blank and the literal word null count as no value; 0 and a dash string do not.
        assertTrue(DisplayFormatUtil.isEmptyValue(null));
        assertTrue(DisplayFormatUtil.isEmptyValue("  "));
        assertTrue(DisplayFormatUtil.isEmptyValue("null"));
        assertFalse(DisplayFormatUtil.isEmptyValue("0"));
        assertFalse(DisplayFormatUtil.isEmptyValue(" -- "));
    }

    @Test
    public void aRequestRecordIsOneLineAndShowsOneEntryALine() {
        LinkedHashMap<String, String> record = new LinkedHashMap<String, String>();
        record.put("请求时间", "2026-12-14 10:00:00");
        record.put("请求地址", "http://127.0.0.1/fund");
        record.put("msg_id", "7");
        // The CRLF breaks from mapToString are stripped to get the one-line form. formatRequest
        // turns that form back into entries on separate lines, and turns null into the empty
        // string.
        String line = DisplayFormatUtil.mapToString(record).replaceAll("\r\n", "");

        assertEquals("请求时间:2026-12-14 10:00:00请求地址:http://127.0.0.1/fundmsg_id:7", line);
        assertEquals("请求时间:2026-12-14 10:00:00\n请求地址:http://127.0.0.1/fund\nmsg_id:7",
                DisplayFormatUtil.formatRequest(line));
        assertEquals("", DisplayFormatUtil.formatRequest(null));
    }

    @Test
    public void aFormBodyBecomesItsPairs() {
        // A pair with an empty value, or with no =, keeps its key with an empty value. The pair
        // with an empty key is dropped, which leaves three entries.
        Hashtable<String, String> table = DisplayFormatUtil.parseQueryParams("FCODE=000101&deviceid=&=x&flag");
        assertEquals("000101", table.get("FCODE"));
        assertEquals("", table.get("deviceid"));
        assertEquals("", table.get("flag"));
        assertEquals(3, table.size());
    }

    @Test
    public void datesAreReadByTheHour() {
        // Both dates are read in year-month-day hour form, and the same hour a week apart gives 7.
        // extractBetweenDashSpace returns the text between the first dash and the space.
        // packedIntToString puts 20 in front of the packed value.
        assertEquals(7, DisplayFormatUtil.daysBetween("2026-12-01 10", "2026-12-08 10"));
        assertEquals("05-06", DisplayFormatUtil.extractBetweenDashSpace("2019-05-06 00:00:00"));
        assertEquals("201912141030", DisplayFormatUtil.packedIntToString(1912141030));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aDateInAnotherFormIsRefused() {
        // A day/month date with slashes does not fit the expected form, so an
        // IllegalArgumentException is thrown instead of a count being returned.
        DisplayFormatUtil.daysBetween("14/12/2026", "2026-12-08 10");
    }

    @Test
    public void likePatternsMatchTheirSpecialCharactersLiterally() {
        // Slash is the escape character: % and _ each get a slash before them, and a slash itself
        // is doubled. Null gives the empty string.
        assertEquals("50/%//a/_b", SimpleTextWatcher.escapeSearchText("50%/a_b"));
        assertEquals("", SimpleTextWatcher.escapeSearchText(null));
    }

    @Test
    public void netValuesAndAmountsAreRoundedHalfUp() {
        assertEquals("1.2346", DisplayFormatUtil.formatFourDecimalsString("1.23456"));
        // A string that does not parse comes back unchanged. Grouping commas are removed before
        // rounding, and 1,234.565 rounds half up to 1234.57.
        assertEquals("1,2a", DisplayFormatUtil.formatDoubleString("1,2a"));
        assertEquals("1234.57", DisplayFormatUtil.formatDoubleString("1,234.565"));
        // 0.125 rounds half up to 0.13. formatAdaptiveDecimal gives four decimals for 0.12345 and
        // two for 12.345.
        assertEquals("0.13", DisplayFormatUtil.formatTwoDecimalsDouble(0.125));
        assertEquals("0.1235", DisplayFormatUtil.formatAdaptiveDecimal(0.12345));
        assertEquals("12.35", DisplayFormatUtil.formatAdaptiveDecimal(12.345));
    }

    @Test
    public void footprintDatesCompareByDay() {
        // compareDate looks only at the day: a time one second before midnight compares as
        // earlier, and two times on the same day are equal. Month 13 makes a time invalid, while
        // the current time string is valid.
        assertTrue(DisplayFormatUtil.compareDate("2026-12-13 23:59:59", "2026-12-14 00:00:01") < 0);
        assertEquals(0, DisplayFormatUtil.compareDate("2026-12-14 08:00:00", "2026-12-14 20:00:00"));
        assertTrue(DisplayFormatUtil.isInvalidTime("2026-13-14 08:00:00"));
        assertFalse(DisplayFormatUtil.isInvalidTime(DisplayFormatUtil.getCurrentTimeString()));
    }
}
