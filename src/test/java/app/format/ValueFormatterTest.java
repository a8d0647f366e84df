/*
 * Checks that formatTimeColon turns 930 into "00:09" and that formatDecimalPlaces leaves "1,5"
 * unchanged when asked for two places.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueFormatterTest {

    @Test
    public void earlyMorningTimeAndCommaNumber() {
        assertEquals("00:09", ValueFormatter.formatTimeColon(930));
        assertEquals("1,5", ValueFormatter.formatDecimalPlaces("1,5", 2));
    }
}
