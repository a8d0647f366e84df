package com.elveza.android.ad;

import java.util.List;

/**
 * Runs an ad list through the interceptors of a carousel, in the order they were registered (as
 * AdUtils.applyFilters does with list filters).
 */
public class AdFilter {

    /**
     * The ads every interceptor lets through. A null or empty list, or no interceptors, returns
     * the list as it is (a null list makes the carousel hide). If an interceptor fails, the list
     * passed so far is returned.
     */
    @SuppressWarnings("unchecked")
    public static List<AdInfo> filterAds(List<AdInterceptor> interceptors, List<AdInfo> ads) {
        if (ads == null || ads.isEmpty() || interceptors == null || interceptors.isEmpty()) {
            return ads;
        }
        List<AdInfo> result = ads;
        try {
            for (AdInterceptor interceptor : interceptors) {
                result = interceptor.intercept(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
