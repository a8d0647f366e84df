/*
 * Checks DataMap as a map of typed keys: a clone is a separate map, putAll overwrites matching
 * keys, and after clear, getOrDefault falls back to the given default.
 */
package com.elveza.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A socket job sends a clone of its request values: later changes on either side stay apart.
 */
public class DataMapTest {

    /**
     * The DataKey type parameter makes get return String or Integer without a cast.
     */
    private static final DataKey<String> CODE = DataKey.of("$code");
    private static final DataKey<Integer> COUNT = DataKey.of("$count");

    @Test
    public void cloneIsIndependent() {
        DataMap request = new DataMap();
        request.put(CODE, "SH600000");
        request.put(COUNT, 20);

        // clone returns Object, so the cast is needed.
        DataMap sent = (DataMap) request.clone();
        request.put(COUNT, 50);
        sent.remove(CODE);

        assertEquals(Integer.valueOf(20), sent.get(COUNT));
        assertNull(sent.get(CODE));
        assertEquals("SH600000", request.get(CODE));
        // Putting COUNT again replaced its value instead of adding an entry, and removing CODE
        // from the clone left the request alone, so the sizes are 2 and 1.
        assertEquals(2, request.size());
        assertEquals(1, sent.size());
    }

    @Test
    public void putAllOverwritesAndClearEmpties() {
        DataMap a = new DataMap();
        a.put(COUNT, 1);
        DataMap b = new DataMap();
        b.put(COUNT, 2);
        b.put(CODE, "SZ000001");

        a.putAll(b);
        assertEquals(Integer.valueOf(2), a.get(COUNT));
        assertEquals("SZ000001", a.get(CODE));

        a.clear();
        assertEquals(0, a.size());
        // COUNT is gone after clear, so the default 7 comes back.
        assertEquals(Integer.valueOf(7), a.getOrDefault(COUNT, 7));
    }
}
