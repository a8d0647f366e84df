/*
 * Calls the static formatters of DisplayFormatUtil with fixed inputs and compares the strings they
 * return. The groups cover percent rates, signed and rounded numbers, counts shown in units of ten
 * thousand, half-up rounding at a half cent, phone masking and width folding, post times relative
 * to the live clock, and a colour span placed by pinyin initials.
 */
package com.elveza.android.fund.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How the fund lists show rates, signed profits, counts, phone numbers and post times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayFormatUtilRatesTest {

    @Test
    public void ratesHaveTwoDecimalsAndAPercentSignAndMissingOnesShowDashes() {
        // 1.234 is cut to two decimals. An input that already ends in % still gets only one sign.
        // The word null and non-numbers both give a double dash.
        assertEquals("1.23%", DisplayFormatUtil.formatRate("1.234"));
        assertEquals("-0.50%", DisplayFormatUtil.formatRate("-0.5%"));
        assertEquals("--", DisplayFormatUtil.formatRate("null"));
        assertEquals("--", DisplayFormatUtil.formatRate("abc"));
        // formatStringSuffix returns a dash value without adding the suffix, and pads 12.3 to two
        // decimals.
        assertEquals("--", DisplayFormatUtil.formatStringSuffix("--", 2, "%"));
        assertEquals("12.30%", DisplayFormatUtil.formatStringSuffix("12.3", 2, "%"));
    }

    @Test
    public void profitsAboveZeroGetAPlusAndTheChosenRounding() {
        // Only values above zero gain a plus. Zero shows no sign, and negatives keep their minus.
        assertEquals("+1.50", DisplayFormatUtil.formatSignedNumber("1.5"));
        assertEquals("-2.00", DisplayFormatUtil.formatSignedNumber("-2"));
        assertEquals("0.00", DisplayFormatUtil.formatSignedNumber("0"));
        // Rounding mode 3 (floor) cuts 1.239 down; half up (4) rounds it.
        assertEquals("+1.23", DisplayFormatUtil.formatRoundedSigned("1.239", 2, 3, true));
        assertEquals("1.24", DisplayFormatUtil.formatRoundedSigned("1.239", 2, 4, false));
        // An empty input gives the double dash rather than a number.
        assertEquals("--", DisplayFormatUtil.formatRoundedSigned("", 2, 3, true));
        // formatTrimZeros drops trailing zeros, and drops the point too when no decimals remain.
        assertEquals("1.23", DisplayFormatUtil.formatTrimZeros("1.2300"));
        assertEquals("2", DisplayFormatUtil.formatTrimZeros("2.0"));
    }

    @Test
    public void countsOfTenThousandAndMoreAreShownInWan() {
        assertEquals("123评", DisplayFormatUtil.formatLargeAmountString("123", "评"));
        // 12345 is 1.2345 wan, shown with one decimal as 1.2. The count 123 is shown as it is, and
        // a null count is written as 0.
        assertEquals("1.2万评", DisplayFormatUtil.formatLargeAmountString("12345", "评"));
        assertEquals("0阅", DisplayFormatUtil.appendUnit(null, "阅"));
        assertEquals("5万", DisplayFormatUtil.formatWanOrPlain(50000));
        assertEquals("800", DisplayFormatUtil.formatWanOrPlain(800));
        // Thousands are grouped with commas and two decimals are always shown.
        assertEquals("12,345.60", DisplayFormatUtil.formatMoneyGrouped(12345.6));
    }

    @Test
    public void amountsEndingInHalfACentRoundUp() {
        // 10050 is 1.005 wan and rounds half up to 1.01. The double 1.005 is not held exactly, and
        // formatIntegerOrTwo still gives 1.01.
        assertEquals("1.01万", DisplayFormatUtil.formatWanUnit("10050"));
        assertEquals("1.01", DisplayFormatUtil.formatIntegerOrTwo(1.005));
    }

    @Test
    public void phonesAreMaskedAndWidthsFolded() {
        // An 11-digit number keeps its first three and last four digits. Other strings come back
        // unchanged.
        assertEquals("138****5678", DisplayFormatUtil.maskPhone("13812345678"));
        assertEquals("user01", DisplayFormatUtil.maskPhone("user01"));
        // Full-width letters, digits and the ideographic space fold to ASCII; toFullWidth goes the
        // other way.
        assertEquals("ABC 1", DisplayFormatUtil.toHalfWidth("ＡＢＣ\u3000１"));
        assertEquals("ＡＢ", DisplayFormatUtil.toFullWidth("AB"));
        // Both the ASCII parentheses and the full-width brackets are removed, and their contents
        // are kept.
        assertEquals("AB", DisplayFormatUtil.stripBrackets("(A)【B】"));
        // A string made only of ASCII and ideographic spaces counts as blank.
        assertTrue(DisplayFormatUtil.isBlankSpaces(" \u3000 "));
        assertFalse(DisplayFormatUtil.isBlankSpaces(" a "));
    }

    @Test
    public void postTimesAreShownRelativeToNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The times are built from the live clock: now, 5 minutes back and 3 hours back. An old
        // date is shown as its date part only, and an unparsable string comes back unchanged.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DisplayFormatUtil.relativeTimeFormat(f.format(new Date(now)), "yyyy-MM-dd HH:mm"));
        assertEquals("5分钟前", DisplayFormatUtil.relativeTimeFormat(f.format(new Date(now - 5 * 60 * 1000L)), "yyyy-MM-dd HH:mm"));
        assertEquals("3小时前", DisplayFormatUtil.relativeTimeFormat(f.format(new Date(now - 3 * 60 * 60 * 1000L)), "yyyy-MM-dd HH:mm"));
        assertEquals("2001-02-03", DisplayFormatUtil.relativeTimeFormat("2001-02-03 04:05", "yyyy-MM-dd HH:mm"));
        assertEquals("bad", DisplayFormatUtil.relativeTimeFormat("bad", "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void positionalHighlightFollowsThePinyinInitials() {
        // A keyword that matches no run of the initials gives null.
        assertNull(DisplayFormatUtil.highlightPositional("基金甲乙", "", "jjjy", "xx", 0xFFFF0000));
        // The initials jjjy stand for the four characters, and jy matches at index 2. One span
        // therefore covers characters 2 to 4, and the appended suffix stays unhighlighted.
        android.text.SpannableString s = DisplayFormatUtil.highlightPositional("基金甲乙", "(后端)", "jjjy", "jy", 0xFFFF0000);
        assertEquals("基金甲乙(后端)", s.toString());
        Object[] spans = s.getSpans(0, s.length(), android.text.style.ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, s.getSpanStart(spans[0]));
        assertEquals(4, s.getSpanEnd(spans[0]));
    }
}
