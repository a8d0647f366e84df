/*
 * Holds one shared filter that removes closed ads from a list; getInstance gives the single
 * manager and getInterceptor gives the same filter object on every call.
 */
package com.elveza.android.ad.interceptor;

import com.elveza.android.ad.AdInfo;
import com.elveza.android.ad.AdInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The interceptor the carousels register: it leaves out the ads the user has closed.
 */
public class AdInterceptorManager {

    private static final AdInterceptorManager INSTANCE = new AdInterceptorManager();

    private final AdInterceptor<AdInfo> interceptor = new AdInterceptor<AdInfo>() {
        @Override
        public List<AdInfo> intercept(List<AdInfo> ads) {
            // A new list is always returned, empty for a null input, and the input list is never
            // changed; null entries and ads whose isClosed is true are left out, keeping the
            // others in order.
            List<AdInfo> shown = new ArrayList<AdInfo>();
            if (ads != null) {
                for (AdInfo ad : ads) {
                    if (ad != null && !ad.isClosed()) {
                        shown.add(ad);
                    }
                }
            }
            return shown;
        }
    };

    public static AdInterceptorManager getInstance() {
        return INSTANCE;
    }

    public AdInterceptor<AdInfo> getInterceptor() {
        return interceptor;
    }
}
