/*
 * Checks FingerprintPrefs on a plain Application context. The tests cover a pattern that is absent
 * before saving, the text form it is stored in, the reset of the fail count on save,
 * order-sensitive matching, the round trip through parsePattern, and the bounds of Cell.of.
 */
package com.elveza.android.tradefp.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elveza.android.tradefp.view.LockPatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintPrefsTest {

    @Test
    public void aGestureMatchesOnlyTheSameCellsInTheSameOrder() {
        Context context = RuntimeEnvironment.getApplication();
        List<Cell> z = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1), Cell.of(2, 0));
        assertFalse(FingerprintPrefs.hasSavedPattern(context));
        // -1 means no pattern is saved, as opposed to 0 for a saved pattern that does not match.
        assertEquals(-1, FingerprintPrefs.verifyPattern(context, z));

        // Lowered first so the assertion can show that savePattern puts the count back to
        // MAX_FAIL_TIMES.
        FingerprintPrefs.setFailTimes(context, 2);
        FingerprintPrefs.savePattern(context, z);
        assertTrue(FingerprintPrefs.hasSavedPattern(context));
        assertEquals("saving resets the tries left", FingerprintPrefs.MAX_FAIL_TIMES, FingerprintPrefs.getFailTimes(context));
        // Each cell is stored as row * 3 + column: (1,1) becomes 4 and (2,0) becomes 6, giving
        // "[0, 1, 2, 4, 6]".
        assertEquals("[0, 1, 2, 4, 6]", FingerprintPrefs.getSavedPattern(context));

        assertEquals(1, FingerprintPrefs.verifyPattern(context,
                Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1), Cell.of(2, 0))));
        // The same five cells in reverse order give 0.
        assertEquals(0, FingerprintPrefs.verifyPattern(context,
                Arrays.asList(Cell.of(2, 0), Cell.of(1, 1), Cell.of(0, 2), Cell.of(0, 1), Cell.of(0, 0))));
    }

    @Test
    public void aSavedGestureReadsBackAsItsCells() {
        Context context = RuntimeEnvironment.getApplication();
        List<Cell> l = Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1));
        FingerprintPrefs.savePattern(context, l);

        // parsePattern turns the stored text back into a list equal to the saved one, which relies
        // on Cell equality.
        assertEquals(l, FingerprintPrefs.parsePattern(FingerprintPrefs.getSavedPattern(context)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void thereIsNoCellOutsideTheGrid() {
        // Row 3 lies past the last row of the three-row grid.
        Cell.of(3, 0);
    }
}
