/*
 * Declares the home feed operations the repository implements. Network operations return an
 * EMRequest handle at once and report their outcome later, and fetchMarketAd may answer straight
 * from cache. getReadItemIds and markItemRead keep the ids of items already read.
 */
package com.elveza.sdk.home.request;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.old.MarketAdRequest;
import com.elveza.sdk.home.bean.old.MarketAdResponse;

import java.util.List;
import java.util.Set;

public interface HomeFlowService {
    EMRequest fetchConceptIndustry();

    EMRequest fetchFlow(String infoCode);

    EMRequest fetchFlowDetail(String itemsId, String fillZero, String valueType, String keysSet, String index);

    EMRequest fetchFlowExtra(String itemsId, String itemType, String fillZero, String userId, String keysSet);

    EMRequest fetchFlowPage(String categoryId, String state, String ydSymbol, int isGubaHome, int forKeyBoard, String cacheKey);

    /**
     * Returns a response only when it is served from cache; otherwise returns null.
     */
    MarketAdResponse fetchMarketAd(MarketAdRequest request, String flag, int only);

    EMRequest fetchOldFlow();

    EMRequest fetchRecommendInfo(String nativeDatFirst, int nativeDataSecond, String unInterestedIds);

    Set<String> getReadItemIds();

    void markItemRead(String uniqueKey);

    EMRequest reportColdBoot(String gubaUid, List<String> ydLabels);

    EMRequest deleteRecommendInfo(String infoCode, BaseFlowItem flowItem);
}
