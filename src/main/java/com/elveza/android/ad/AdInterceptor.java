package com.elveza.android.ad;

import java.util.List;

/**
 * One rule an ad list passes before a carousel shows it (see AdFilter.filterAds): returns the ads
 * it lets through, in order.
 */
public interface AdInterceptor<T> {

    List<T> intercept(List<T> ads);
}
