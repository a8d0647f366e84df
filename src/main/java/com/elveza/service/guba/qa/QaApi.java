/*
 * Declares the question-and-answer fetch operations. Each returns an EMRequest at once, and in
 * QaApiImpl the outcome arrives later as a GubaEvent on EventBus, not as a return value.
 */
package com.elveza.service.guba.qa;

import com.elveza.android.network.connect.EMRequest;

public interface QaApi {
    @Deprecated
    EMRequest fetchNativeList();

    EMRequest fetchHotListPage(int page, int isFirst, int type);


    EMRequest fetchNativeListV2(String cdType);

    EMRequest fetchRedDot();

    EMRequest fetchDz(String qid);

    EMRequest fetchHotQuestions(String key, String value, int page, int pageSize, int isAllQa);


    EMRequest fetchMyQuestions(String key, String value, int page, int pageSize, int isAllQa);

    EMRequest fetchHotTopics(String key, String value, int page, int pageSize, int isAllQa);

}
