/*
 * Fetches the v2 question-and-answer stream for a user id and caches each non-null network
 * response under a fixed key. loadCache reads the cached copy through a nested CacheRequest. Its
 * callback hands the cached data to the same DataCallback only while hasNetData is false, so
 * cached data can precede network data but never follow it.
 */
package com.elveza.android.gubainfo.qa.module;

import com.elveza.android.display.request.callback.CacheCallback;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.CacheRequest;
import com.elveza.android.display.request.SingleRequest;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.guba.qa.QaApiImpl;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;

import java.lang.ref.WeakReference;

/**
 * @des 问答流(v2)
 */
public class NativeListV2ReqModel extends SingleRequest<QANativeListV2> {

    // 保存缓存数据
    private static final String CACHE_KEY = "QANativeListV2";
    private static final int CACHE_VERSION = 1;

    /**
     * Passed to every fetch but not part of the cache key, so one cached entry serves whichever
     * user id was last fetched.
     */
    private String mUserId;
    private boolean hasNetData;
    /**
     * Kept alongside the base's copy so the static cache callback can deliver cached data to the
     * same receiver.
     */
    private DataCallback<QANativeListV2> callback;

    public NativeListV2ReqModel(String userId, DataCallback<QANativeListV2> callback) {
        super(callback);
        this.callback = callback;
        this.mUserId = userId;
    }

    @Override
    protected int buildRequest() {
        return QaApiImpl.getInstance().fetchNativeListV2(mUserId).requestId;
    }

    /**
     * 数据模块：话题首页缓存数据
     */
    private static class CacheModel extends CacheRequest<QANativeListV2> {

        public CacheModel(CacheCallback<QANativeListV2> callback) {
            super(callback);
        }

        @Override
        protected QANativeListV2 onGetCache() {
            return CacheManager.query(CACHE_KEY).version(CACHE_VERSION).get(QANativeListV2.class);
        }
    }

    // 加载缓存数据
    public void loadCache() {
        CacheModel cacheModel = new CacheModel(new CacheModelCallback(this));
        cacheModel.loadCache();
    }

    /**
     * 从网络返回数据后，缓存数据
     */
    @Override
    protected void onReqSuccess(QANativeListV2 data) {
        super.onReqSuccess(data);
        if (data != null) {
            // Set before the cache write; from then on, any cache read that completes is ignored.
            hasNetData = true;
            CacheManager.query(CACHE_KEY).version(CACHE_VERSION).put(data);
        }
    }

    /**
     * 缓存加载完成回调
     */
    private static class CacheModelCallback implements CacheCallback<QANativeListV2> {

        /**
         * Weak so a pending cache read does not keep the model alive; a collected model means the
         * cached data is discarded.
         */
        WeakReference<NativeListV2ReqModel> modelRef;

        CacheModelCallback(NativeListV2ReqModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        public void onCacheLoadSuccess(QANativeListV2 data) {
            NativeListV2ReqModel model = modelRef.get();
            if (model != null && !model.hasNetData && model.callback != null) {
                model.callback.onSuccess(data);
            }
        }
    }

}
