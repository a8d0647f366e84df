/*
 * Loads the replies of one dialog page by page and keeps the first page in a local cache.
 * buildRequest fetches the first COUNT replies, buildMoreRequest continues after the id of the
 * last reply already in the list, and fillListData appends parsed results and records that id.
 * loadCache reads the saved first page back through a CacheModel and fills the list from it.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.display.request.AsyncListRequest;
import com.elveza.android.display.request.CacheLoadRequest;
import com.elveza.android.display.request.callback.CacheCallback;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.guba.api.GubaApiImpl;

import java.lang.ref.WeakReference;

public class CommentMoreListReqModel extends AsyncListRequest<String, ReplyArticle, ReplyList> {

    private static final String CACHE_KEY = "CommentMoreListReqModel";
    private static final int CACHE_VERSION = 1;
    private ReplyList mLastData;

    private String mDialogId;
    //分页
    private static final int COUNT = 20;
    /**
     * Reply id of the last item in dataList; set in fillListData and used as the cursor for the
     * next page.
     */
    private String mLastId;

    public CommentMoreListReqModel(String dialogId, boolean isRefresh, ListCallback listener) {
        super(isRefresh, listener);
        this.mDialogId = dialogId;
    }


    @Override
    protected int buildRequest() {
        int seq = GubaApiImpl.getInstance().getDialogReplyList(COUNT, mDialogId).requestId;
        return seq;
    }

    @Override
    protected int buildMoreRequest() {
        int seq = GubaApiImpl.getInstance().getMoreDialogReplyList(COUNT, mLastId, mDialogId).requestId;
        return seq;
    }

    @Override
    protected void onModelReqError(boolean isLoadMore) {
        super.onModelReqError(isLoadMore);
    }


    @Override
    protected ReplyList onAsyncHandleData(String data, boolean isFirstPage) {
        return ReplyList.parseData(data);
    }

    @Override
    protected boolean fillListData(ReplyList data, boolean isFirstPage) {
        boolean gotData = false;
        if (data != null) {
            // Kept even when the page has no replies, so getLastData returns the latest non-null
            // response.
            mLastData = data;
            if (isFirstPage) {
                // Only the first page is written to the cache, under the same key and version that
                // CacheModel reads.
                CacheManager.query(CACHE_KEY).version(CACHE_VERSION).save(data);
                dataList.clear();
            }
            if (data.getRe() != null && data.getRe().size() > 0) {
                dataList.addAll(data.getRe());
                mLastId = dataList.get(dataList.size() - 1).getReply_id();
                gotData = true;
            }
        }
        // False for a null response or an empty reply list, so the caller can tell that nothing
        // new arrived.
        return gotData;
    }

    public ReplyList getLastData() {
        return mLastData;
    }

    public void loadCache() {
        CacheModel cacheModel = new CacheModel(new CacheModelCallback(this));
        cacheModel.loadCache();
    }

    private static class CacheModelCallback implements CacheCallback<ReplyList> {

        /**
         * A weak reference lets the model be collected while the cache load is still pending; the
         * callback then does nothing.
         */
        WeakReference<CommentMoreListReqModel> modelRef;

        CacheModelCallback(CommentMoreListReqModel model) {
            this.modelRef = new WeakReference<CommentMoreListReqModel>(model);
        }

        @Override
        public void onCacheLoadSuccess(ReplyList data) {
            CommentMoreListReqModel model = modelRef.get();
            // A cache hit replaces the list only when it holds at least one reply.
            if (model != null && data != null && model.callback != null && data.getRe() != null && data.getRe().size() > 0) {
                model.dataList.clear();
                model.dataList.addAll(data.getRe());
                model.callback.onSuccess(true, true, true);
            }
        }
    }

    private static class CacheModel extends CacheLoadRequest<ReplyList> {

        public CacheModel(CacheCallback<ReplyList> listener) {
            super(listener);
        }

        @Override
        protected ReplyList onGetCache() {
            return CacheManager.query(CACHE_KEY).version(CACHE_VERSION).load(ReplyList.class);
        }
    }
}
