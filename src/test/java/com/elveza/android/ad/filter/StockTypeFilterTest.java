/*
 * Tests StockTypeFilter's static market classification of stock codes, and its keeping of ads by
 * the market names each stub ad lists with commas. The kept helper applies a filter for one code
 * to a fresh list of the given ads and returns the survivors' names in order. Each assertion can
 * therefore pass the same five ads for a different stock.
 */
package com.elveza.android.ad.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.ad.StockTyped;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stock-type rule of the ads shown beside a stock: an ad that names stock types is kept only
 * for a stock of one of them; an ad naming none is kept for every stock.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTypeFilterTest {

    /**
     * types is the raw list an ad declares; both null and an empty string mean no restriction.
     */
    static class Ad implements StockTyped {
        final String name;
        final String types;

        Ad(String name, String types) {
            this.name = name;
            this.types = types;
        }

        @Override public String getStockTypes() { return types; }
    }

    private static List<String> kept(String stockCode, Ad... ads) {
        List<String> names = new ArrayList<>();
        for (Ad ad : new StockTypeFilter<Ad>(stockCode).apply(new ArrayList<>(Arrays.asList(ads)))) {
            names.add(ad.name);
        }
        return names;
    }

    @Test
    public void codesFallIntoTheirMarkets_fundsBeforeShanghaiAndShenzhen() {
        // SH510050 and SZ159915 must count as fund even though they carry the sh and sz prefixes.
        // Codes with a vertical-bar exchange prefix map to hk, usa or other, and a null code gives
        // other.
        assertEquals("fund", StockTypeFilter.classifyMarket("SH510050"));
        assertEquals("fund", StockTypeFilter.classifyMarket("SZ159915"));
        assertEquals("sh", StockTypeFilter.classifyMarket("SH600000"));
        assertEquals("sz", StockTypeFilter.classifyMarket("SZ000001"));
        assertEquals("hk", StockTypeFilter.classifyMarket("HK|00700"));
        assertEquals("usa", StockTypeFilter.classifyMarket("NASDAQ|AAPL"));
        assertEquals("other", StockTypeFilter.classifyMarket("SHFE|rb"));
        assertEquals("other", StockTypeFilter.classifyMarket(null));
    }

    @Test
    public void adsNamingTypesAreKeptOnlyForTheirMarkets() {
        Ad all = new Ad("all", null);
        Ad blank = new Ad("blank", "");
        Ad aShares = new Ad("aShares", "sh, sz");
        Ad hk = new Ad("hk", "hk");
        // usa names two markets, so it is kept for a Hong Kong code as well as for US codes.
        Ad usa = new Ad("usa", "usa,hk");

        assertEquals(Arrays.asList("all", "blank", "aShares"), kept("SH600000", all, blank, aShares, hk, usa));
        assertEquals(Arrays.asList("all", "blank", "hk", "usa"), kept("HK|00700", all, blank, aShares, hk, usa));
        // NYSE|IBM is expected to classify as usa, like the NASDAQ code above, so only the ads
        // naming usa or no market survive.
        assertEquals(Arrays.asList("all", "blank", "usa"), kept("NYSE|IBM", all, blank, aShares, hk, usa));
        // A fund is not "sh" although its code starts with SH.
        assertEquals(Arrays.asList("all", "blank"), kept("SH510050", all, blank, aShares, hk, usa));
    }

    @Test
    public void emptyAndMissingListsPassThrough() {
        // A null list stays null and an empty list stays empty.
        assertNull(new StockTypeFilter<Ad>("SH600000").apply(null));
        assertTrue(new StockTypeFilter<Ad>("SH600000").apply(new ArrayList<Ad>()).isEmpty());
    }
}
