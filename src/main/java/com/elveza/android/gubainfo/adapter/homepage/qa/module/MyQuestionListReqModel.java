/*
 * Fetches the user's questions through fetchMyQuestions, page by page, and collects the
 * QuestionUserV2 items into the inherited dataList. buildRequest resets pageNo to 1,
 * buildMoreRequest increments it before calling, and onModelReqError decrements it when a later
 * page fails, so the counter always names the last page that loaded. fillListData replaces the
 * list on a first page, appends otherwise, and keeps the raw response for getLastData.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.GenericListRequest;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.qa.QaApiImpl;

/**
 * 加载更多模块
 */
public class MyQuestionListReqModel extends GenericListRequest<MyQuestionList, QuestionUserV2>{

    private static final String CACHE_KEY = "MyQuestionList";
    private static final int CACHE_VERSION = 1;
    private MyQuestionList mLastData;
    private String userId;
    private String otherUserId;
    private int sortType = 0;
    private int pageNo = 1;
    /**
     * Items asked for per page; sortType stays 0 because nothing here changes it.
     */
    private int pageSize = 20;

    public MyQuestionListReqModel( String userId,String otherUserId,boolean refreshWhenActive, ListCallback l) {
        super(refreshWhenActive, l);
        this.userId = userId;
        this.otherUserId = otherUserId;
    }

    @Override
    protected int buildRequest() {
        pageNo = 1;
        return QaApiImpl.getInstance().fetchMyQuestions(userId,otherUserId,pageNo,pageSize,sortType).requestId;
    }

    @Override
    protected int buildMoreRequest() {
        pageNo++;
        return QaApiImpl.getInstance().fetchMyQuestions(userId,otherUserId,pageNo,pageSize,sortType).requestId;
    }

    @Override
    protected void onModelReqError(boolean isRequestFirstPage)
    {
        super.onModelReqError(isRequestFirstPage);
        if(!isRequestFirstPage)
        {
            // Roll back after a failed next-page call: with pageNo 3 after the increment, a
            // failure returns it to 2, so the retry fetches page 3 again.
            pageNo--;
        }
    }

    @Override
    protected boolean fillListData(MyQuestionList response, boolean isRequestFirstPage) {
        mLastData = response;
        boolean hasNext = false;
        if (response != null)
        {
            // Only a first-page response clears the old items, so a refresh replaces the list
            // while later pages add to it.
            if (isRequestFirstPage)
                dataList.clear();

            // Every level of the response is checked for null, and an empty list yields hasNext
            // false, which is how the end of the data is found.
            if (response.getMyQuestionListData() != null && response.getMyQuestionListData().getQuestionList() != null && response.getMyQuestionListData().getQuestionList().size() > 0)
            {
                dataList.addAll(response.getMyQuestionListData().getQuestionList());
                hasNext = true;
            }
        }

        return hasNext;
    }

    public MyQuestionList getLastData()
    {
        return mLastData;
    }
}
