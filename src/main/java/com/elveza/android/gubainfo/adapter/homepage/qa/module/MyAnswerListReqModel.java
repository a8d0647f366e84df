/*
 * Loads fetchHotTopics results for userId and otherUserId page by page, twenty items a call, into
 * the inherited dataList. A refresh starts again from page 1, each more-request advances pageNo
 * before calling, and a failed more-request moves it back. fillListData clears the list only for a
 * first page and returns true whenever the page held items.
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
public class MyAnswerListReqModel extends GenericListRequest<QAHotList, HotList>{

    private static final String CACHE_KEY = "MyAnswerList";
    private static final int CACHE_VERSION = 1;
    private QAHotList mLastData;
    private String userId;
    private String otherUserId;
    private int sortType = 0;
    private int pageNo = 1;
    private int pageSize = 20;

    public MyAnswerListReqModel(String userId,String otherUserId,boolean refreshWhenActive, ListCallback l) {
        super( refreshWhenActive, l);
        this.userId = userId;
        this.otherUserId = otherUserId;
    }

    @Override
    protected int buildRequest() {
        // A refresh always goes back to page 1, so after several more-loads the first page is
        // requested again, not the next one.
        pageNo = 1;
        return QaApiImpl.getInstance().fetchHotTopics(userId,otherUserId,pageNo,pageSize,sortType).requestId;
    }

    @Override
    protected int buildMoreRequest() {
        pageNo++;
        return QaApiImpl.getInstance().fetchHotTopics(userId,otherUserId,pageNo,pageSize,sortType).requestId;
    }

    @Override
    protected void onModelReqError(boolean isRequestFirstPage)
    {
        super.onModelReqError(isRequestFirstPage);
        if(!isRequestFirstPage)
        {
            // Undo the increment from buildMoreRequest: if page 4 fails, pageNo returns to 3, and
            // the next more-request asks for 4 again.
            pageNo--;
        }
    }

    @Override
    protected boolean fillListData(QAHotList response, boolean isRequestFirstPage) {
        // Stored even when the response is null, so getLastData gives the latest call's response
        // rather than the latest non-null one.
        mLastData = response;
        boolean hasNext = false;
        // A null response leaves dataList untouched and returns false, so no further page is
        // reported.
        if (response != null)
        {
            if (isRequestFirstPage)
                dataList.clear();

            if (response.getQaHotData() != null && response.getQaHotData().getHotLists() != null && response.getQaHotData().getHotLists().size() > 0)
            {
                dataList.addAll(response.getQaHotData().getHotLists());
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
