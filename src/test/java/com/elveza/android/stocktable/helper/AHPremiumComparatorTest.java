/*
 * Sorts three fixed AHPremiumInfo objects with AHPremiumComparator for each field and direction
 * and checks the resulting order; sorted gives every case the same starting order a, b, c.
 */
package com.elveza.android.stocktable.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elveza.stock.stocktable.bean.AHPremiumInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The AH premium list's order: by the chosen field, larger first when descending is 0, smaller
 * first otherwise; an unknown field keeps the input order.
 */
public class AHPremiumComparatorTest {

    /**
     * By the field cases, the constructor values are HS price, HK price and D ratio: a is 10/8/25,
     * b is 5/9/60, c is 7.5/3/-4.
     */
    private final AHPremiumInfo a = new AHPremiumInfo(10.0, 8.0, 25.0);
    private final AHPremiumInfo b = new AHPremiumInfo(5.0, 9.0, 60.0);
    private final AHPremiumInfo c = new AHPremiumInfo(7.5, 3.0, -4.0);

    @Test
    public void descendingZeroPutsTheLargestFirst() {
        assertEquals(Arrays.asList(a, c, b), sorted(AHPremiumComparator.COMPARE_FIELD_TYPE_HS_PRICE, 0));
        assertEquals(Arrays.asList(b, a, c), sorted(AHPremiumComparator.COMPARE_FIELD_TYPE_HK_PRICE, 0));
        assertEquals(Arrays.asList(b, a, c), sorted(AHPremiumComparator.COMPARE_FIELD_TYPE_DRATIO, 0));
    }

    @Test
    public void anyOtherDescendingPutsTheSmallestFirst() {
        // D ratio ascending gives -4, 25, 60, so c, a, b; -1 also counts as ascending, giving HS
        // prices 5, 7.5, 10, so b, c, a.
        assertEquals(Arrays.asList(c, a, b), sorted(AHPremiumComparator.COMPARE_FIELD_TYPE_DRATIO, 1));
        assertEquals(Arrays.asList(b, c, a), sorted(AHPremiumComparator.COMPARE_FIELD_TYPE_HS_PRICE, -1));
    }

    @Test
    public void anUnknownFieldKeepsTheInputOrder() {
        // Field 9 matches no case; Collections.sort is stable, so the order holds only if every
        // pair compares equal.
        List<AHPremiumInfo> list = sorted(9, 0);
        assertSame(a, list.get(0));
        assertSame(b, list.get(1));
        assertSame(c, list.get(2));
    }

    @SuppressWarnings("unchecked")
    private List<AHPremiumInfo> sorted(int field, int descending) {
        List<AHPremiumInfo> list = new ArrayList<AHPremiumInfo>(Arrays.asList(a, b, c));
        Collections.sort(list, new AHPremiumComparator(field, descending));
        return list;
    }
}
