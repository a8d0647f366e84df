package com.elveza.filter;

import com.elveza.android.ad.TimeRanged;
import com.elveza.android.ad.filter.DateRangeFilter;

import java.util.List;

/**
 * Filters the ads parsed from the home config before one is picked.
 */
public class HomeDataParser {

    /** Keeps the ads whose begin and expiry time hold the present moment. */
    public static <T extends TimeRanged> List<T> filterAds(List<T> ads) {
        return new DateRangeFilter<T>().apply(ads);
    }
}
