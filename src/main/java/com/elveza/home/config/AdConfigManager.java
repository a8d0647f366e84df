package com.elveza.home.config;

import com.elveza.android.kaihu.util.KaihuDataStore;
import com.elveza.my.TradeHomePageAdItem;

import java.util.List;

/**
 * Refreshes the ad config after a trade config download: the cached HomeAdConfig is dropped, so
 * the next read builds it again from the config as it now stands.
 */
public class AdConfigManager {

    private static final AdConfigManager instance = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return instance;
    }

    public void refresh() {
        HomeAdConfig.getInstance().reset();
    }

    /** Drops the trade pages' ad config; the next read takes it again from the trade config. */
    public void destroy() {
        AdConfig.getInstance().destroy();
    }

    /**
     * One ad slot of a trade page: adType 0 shows three items (gridAds), 1 a carousel
     * (carouselAds), 2 a single text ad (singleAd).
     */
    public static class AdSlotResult {
        public int adType;
        public TradeHomePageAdItem singleAd;
        public java.util.ArrayList<TradeHomePageAdItem> gridAds = new java.util.ArrayList<TradeHomePageAdItem>();
        public java.util.ArrayList<TradeHomePageAdItem> carouselAds = new java.util.ArrayList<TradeHomePageAdItem>();
    }

    /** The ad slot at the position of a trade page (the trade config's ad list), or null without one. */
    public AdSlotResult getAdData(int page, int position) {
        AdConfig.TradeAdInfo info = AdConfig.getInstance().getAdList(page, position);
        if (info == null) {
            return null;
        }
        AdSlotResult result = new AdSlotResult();
        result.adType = info.type;
        result.singleAd = info.singleAd;
        result.gridAds.addAll(info.tripleAds);
        result.carouselAds.addAll(info.carouselAds);
        return result;
    }

    /** The account opening's ad: the first of the opening's ads, or none. */
    public static class AdListResult {
        public TradeHomePageAdItem adItem;
    }

    /** The account opening's ad (the ads the opening keeps in KaihuDataStore), or null without one. */
    public AdListResult getAdList() {
        List<TradeHomePageAdItem> ads = KaihuDataStore.getInstance().getAdList();
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        AdListResult result = new AdListResult();
        result.adItem = ads.get(0);
        return result;
    }
}
