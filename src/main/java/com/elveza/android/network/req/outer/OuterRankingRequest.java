package com.elveza.android.network.req.outer;

import com.elveza.android.network.http.BaseRequest;

/** A ranking page of the outer-market quote host: as {@link OuterRankingRequestFactory#createRanking}. */
public class OuterRankingRequest {

    public static BaseRequest create(int sortField, int order, int start, int count, int[] fields, int type,
            String[] codes) {
        return OuterRankingRequestFactory.createRanking(sortField, order, start, count, fields, type, codes);
    }
}
