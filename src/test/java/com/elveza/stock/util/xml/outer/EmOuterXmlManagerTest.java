/*
 * Queries the static lookups of EmOuterXmlManager against packaged tables: market names and
 * decimals by market id, and the A/B/H cross-listing by code in either direction.
 */
package com.elveza.stock.util.xml.outer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elveza.android.berlin.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The market table and the A/B/H cross-listing table, read from the packaged data files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class EmOuterXmlManagerTest {

    @Test
    public void marketNamesAndDecimalsComeFromTheMarketTable() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("SH", EmOuterXmlManager.getMarketName(context, "1"));
        assertEquals("HK|", EmOuterXmlManager.getMarketName(context, "116"));
        // An unknown market id gives an empty name, and an unknown code in a known market gives 0
        // decimals; neither is an error.
        assertEquals("", EmOuterXmlManager.getMarketName(context, "999"));
        assertEquals(3, EmOuterXmlManager.getDecimal(context, "116", "00001"));
        assertEquals(0, EmOuterXmlManager.getDecimal(context, "116", "99999"));
    }

    @Test
    public void crossListedCodesAreLookedUpBothWays() {
        assertEquals("00001", EmOuterXmlManager.queryResultHForAB("600001"));
        assertEquals("00001", EmOuterXmlManager.queryResultHForAB("900901"));
        assertEquals("600001", EmOuterXmlManager.queryResultAForB("900901"));
        assertEquals("600001", EmOuterXmlManager.queryResultAForH("00001"));
        // A missing pairing comes back as an empty string, and checkStockABHType gives -1 for a
        // code found in no row.
        assertEquals("", EmOuterXmlManager.queryResultBForA("600002"));
        // a row without a B share is an A/H pair
        assertEquals(EmOuterXmlManager.AH, EmOuterXmlManager.checkStockABHType("600002"));
        assertEquals(-1, EmOuterXmlManager.checkStockABHType("600999"));
    }
}
