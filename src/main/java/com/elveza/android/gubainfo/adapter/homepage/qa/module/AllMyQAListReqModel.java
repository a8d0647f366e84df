/*
 * Pages through the question list that fetchHotQuestions returns for the given userId and
 * otherUserId, twenty items a call, and appends each page to the inherited dataList. buildRequest
 * restarts at page 1, buildMoreRequest asks for the next page, onModelReqError rolls the counter
 * back after a failed next-page call, and fillListData merges each response and reports whether
 * more may follow.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.GenericListRequest;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.qa.QaApiImpl;

/**
 * 加载更多模块
 */
public class AllMyQAListReqModel extends GenericListRequest<QAHotList, HotList>{

    private static final String CACHE_KEY = "AllMyQAList";
    private static final int CACHE_VERSION = 1;
    private QAHotList mLastData;
    private String userId;
    private String otherUserId;
    private int sortType = 0;
    /**
     * Page last asked for, counted from 1, and kept in step with the requests so that a retry
     * after a failure asks for the same page.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    public AllMyQAListReqModel(String userId,String otherUserId, boolean refreshWhenActive, ListCallback l) {
        super(refreshWhenActive, l);
        this.userId = userId;
        this.otherUserId = otherUserId;
    }

    @Override
    protected int buildRequest() {
        pageNo = 1;
        return QaApiImpl.getInstance().fetchHotQuestions(userId,otherUserId,pageNo,pageSize,sortType).requestId;
    }

    @Override
    protected int buildMoreRequest() {
        pageNo++;
        return QaApiImpl.getInstance().fetchHotQuestions(userId,otherUserId,pageNo,pageSize,sortType).requestId;
    }

    @Override
    protected void onModelReqError(boolean isRequestFirstPage)
    {
        super.onModelReqError(isRequestFirstPage);
        if(!isRequestFirstPage)
        {
            // Step back so that the next more-request repeats the failed page: with pages 1 and 2
            // loaded, a failed request for 3 leaves pageNo at 2, and the retry asks for 3 again.
            pageNo--;
        }
    }

    @Override
    protected boolean fillListData(QAHotList response, boolean isRequestFirstPage) {
        mLastData = response;
        boolean hasNext = false;
        if (response != null)
        {
            if (isRequestFirstPage)
                dataList.clear();

            if (response.getQaHotData() != null && response.getQaHotData().getHotLists() != null && response.getQaHotData().getHotLists().size() > 0)
            {
                dataList.addAll(response.getQaHotData().getHotLists());
                // Any non-empty page counts as possibly having more, even one shorter than
                // pageSize, so the end is found only when a page comes back empty.
                hasNext = true;
            }
        }

        return hasNext;
    }

    public QAHotList getLastData()
    {
        return mLastData;
    }
}
