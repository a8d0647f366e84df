/*
 * Pages through topic search results with empty search terms, 20 topics per page. buildRequest
 * restarts at page 1 and buildMoreRequest moves to the next page before asking; fillListData
 * clears the list for the first page and appends the topics of each response.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.display.request.GenericListRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.Topic;
import com.elveza.service.guba.bean.Topics;

public class TopicSearchMoreListReqModel extends GenericListRequest<Topics, Topic> {

    private Topics mLastData;
    private int pageNo = 1;
    private int pageSize = 20;

    public TopicSearchMoreListReqModel(boolean isRefresh, ListCallback listener) {
        super(isRefresh, listener);
    }

    @Override
    protected int buildRequest() {
        pageNo = 1;
        int seq = GubaApiImpl.getInstance().searchTopics(pageNo, pageSize, "", "").requestId;
        return seq;
    }

    @Override
    protected int buildMoreRequest() {
        pageNo += 1;
        int seq = GubaApiImpl.getInstance().searchTopics(pageNo, pageSize, "", "").requestId;
        return seq;
    }

    @Override
    protected void onModelReqError(boolean isLoadMore) {
        super.onModelReqError(isLoadMore);
        if (!isLoadMore) {
            pageNo -= 1;
        }
    }

    @Override
    protected boolean fillListData(Topics data, boolean isFirstPage) {
        boolean gotData = false;
        // Stored before the null check, so getLastData can return null after an empty response.
        mLastData = data;
        if (data != null) {
            if (isFirstPage) {
                dataList.clear();
            }
            if (data.getTopicList() != null && data.getTopicList().size() > 0) {
                dataList.addAll(data.getTopicList());
                gotData = true;
            }
        }
        // True only when the response held at least one topic.
        return gotData;
    }

    public Topics getLastData() {
        return mLastData;
    }

}
