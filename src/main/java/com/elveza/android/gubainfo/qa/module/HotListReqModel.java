/*
 * Loads the hot topic list from the QA service page by page and caches each refreshed response.
 * buildRequest restarts at page 1, buildMoreRequest advances a page, and a failed load-more steps
 * back again; fillListData merges each response into the inherited dataList. loadCache reads the
 * cached copy through a nested CacheRequest and shows it only while mLastData is still null, so a
 * late cache read cannot overwrite network data.
 */
package com.elveza.android.gubainfo.qa.module;

import com.elveza.android.display.request.callback.CacheCallback;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.CacheRequest;
import com.elveza.android.display.request.GenericListRequest;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.qa.QaApiImpl;

import java.lang.ref.WeakReference;

/**
 * @des 話題列表
 */
public class HotListReqModel extends GenericListRequest<QAHotList, HotList> {

    // 保存缓存数据
    private static final String CACHE_KEY = "QAHotList";
    private static final int CACHE_VERSION = 1;

    private QAHotList mLastData;
    private int sortType = 0; // 排序方式
    private int pageNo = 1; // 页码
    private int pageSize = 20; // 加载大小

    public HotListReqModel(boolean isRefresh, ListCallback callback) {
        super(isRefresh, callback);
    }

    @Override
    protected int buildRequest() {
        // A refresh always restarts from the first page, so later load-more calls count up from 1
        // again.
        pageNo = 1;
        return QaApiImpl.getInstance().fetchHotListPage(pageNo,pageSize,sortType).requestId;
    }

    @Override
    protected int buildMoreRequest() {
        pageNo = pageNo + 1;
        return QaApiImpl.getInstance().fetchHotListPage(pageNo,pageSize,sortType).requestId;
    }

    @Override
    protected void onModelReqError(boolean isRefresh) {
        super.onModelReqError(isRefresh);
        if (!isRefresh) {
            // Undoes the increment from buildMoreRequest so the retry asks for the same page: page
            // 2 fails, pageNo drops back to 1, and the next load-more requests page 2 again.
            pageNo--;
        }
    }

    @Override
    protected boolean fillListData(QAHotList data, boolean isRefresh) {
        boolean valid = false;
        // Recorded even when null; the cache callback treats any non-null value here as network
        // data having arrived.
        mLastData = data;
        if (data != null) {
            if (isRefresh) { // 刷新置缓存、清空数据
                CacheManager.query(CACHE_KEY).version(CACHE_VERSION).put(data);
                dataList.clear();
            }
            // Only a response that carries a hot list counts as valid; a refresh with data but no
            // list still clears the list and caches the response, yet returns false.
            if (data.getQaHotData() != null && data.getQaHotData().getHotLists() != null) {
                dataList.addAll(data.getQaHotData().getHotLists());
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 返回最新从网络获取的数据
     */
    public QAHotList getLastData() {
        return mLastData;
    }

    /**
     * 数据模块：回答列表缓存数据
     */
    private static class CacheModel extends CacheRequest<QAHotList> {

        public CacheModel(CacheCallback<QAHotList> callback) {
            super(callback);
        }

        @Override
        protected QAHotList onGetCache() {
            return CacheManager.query(CACHE_KEY).version(CACHE_VERSION).get(QAHotList.class);
        }
    }


    /**
     * 缓存加载完成回调
     */
    private static class CacheModelCallback implements CacheCallback<QAHotList> {

        /**
         * Weak so a pending cache read does not keep the request model alive; if the model has
         * been collected, the cached result is dropped.
         */
        WeakReference<HotListReqModel> modelRef;

        CacheModelCallback(HotListReqModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        public void onCacheLoadSuccess(QAHotList aNativeList) {
            HotListReqModel model = modelRef.get();
            // Cached items replace the list only when no network data is stored yet, the callback
            // exists and the cached list is non-empty.
            if (model != null && model.getLastData() == null && model.callback != null) {
                if (aNativeList.getQaHotData() != null && aNativeList.getQaHotData().getHotLists() != null
                        && aNativeList.getQaHotData().getHotLists().size() > 0) {
                    model.dataList.clear();
                    model.dataList.addAll(aNativeList.getQaHotData().getHotLists());
                    model.callback.onSuccess(true,true,true);
                }
            }
        }
    }


    public void loadCache() {
        // 加载缓存数据
        final CacheModel cacheModel = new CacheModel(new CacheModelCallback(this));
        cacheModel.loadCache();
    }




}
