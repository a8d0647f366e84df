/*
 * Fetches the native topic list through the SingleRequest base and stores each non-null network
 * response in the local cache. loadCache reads that cached copy through a nested CacheRequest. Its
 * callback forwards the cached data to the same DataCallback only if no network response has set
 * hasNetData. If the cache finishes first, the caller gets cached data and then network data;
 * otherwise the cached data is suppressed.
 */
package com.elveza.android.gubainfo.qa.module;

import com.elveza.android.display.request.callback.CacheCallback;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.CacheRequest;
import com.elveza.android.display.request.SingleRequest;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.guba.qa.QaApiImpl;
import com.elveza.service.guba.bean.qa.QANativeList;

import java.lang.ref.WeakReference;

/**
 * @des 话题原生流列表模块（已废弃）
 */
@Deprecated
public class NativeListReqModel extends SingleRequest<QANativeList> {

    // 保存缓存数据
    private static final String CACHE_KEY = "QANativeList";
    private static final int CACHE_VERSION = 1;

    /**
     * Set only after a non-null network response; the cache callback checks it so older cached
     * data never replaces fresh data.
     */
    private boolean hasNetData;
    /**
     * Kept here as well as in the base so the static cache callback can reach the same receiver.
     */
    private DataCallback<QANativeList> callback;

    public NativeListReqModel(DataCallback<QANativeList> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected int buildRequest() {
        return QaApiImpl.getInstance().fetchNativeList().requestId;
    }

    /**
     * 数据模块：话题首页缓存数据
     */
    private static class CacheModel extends CacheRequest<QANativeList> {

        public CacheModel(CacheCallback<QANativeList> callback) {
            super(callback);
        }

        @Override
        protected QANativeList onGetCache() {
            return CacheManager.query(CACHE_KEY).version(CACHE_VERSION).get(QANativeList.class);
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
    protected void onReqSuccess(QANativeList aNativeList) {
        super.onReqSuccess(aNativeList);
        if (aNativeList != null) {
            hasNetData = true;
            // Written after super has delivered the response, so the next loadCache returns this
            // latest list.
            CacheManager.query(CACHE_KEY).version(CACHE_VERSION).put(aNativeList);
        }
    }

    /**
     * 缓存加载完成回调
     */
    private static class CacheModelCallback implements CacheCallback<QANativeList> {

        /**
         * Weak so a slow cache read does not keep the model alive; once the model is collected,
         * the cached data is dropped.
         */
        WeakReference<NativeListReqModel> modelRef;

        CacheModelCallback(NativeListReqModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        public void onCacheLoadSuccess(QANativeList aNativeList) {
            NativeListReqModel model = modelRef.get();
            if (model != null && !model.hasNetData && model.callback != null) {
                model.callback.onSuccess(aNativeList);
            }
        }
    }

}
