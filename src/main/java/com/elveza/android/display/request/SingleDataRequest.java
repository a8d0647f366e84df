/*
 * BaseRequest that can also deliver locally loaded data and that hands each non-null converted
 * result to onDataConverted before success is posted.
 */
package com.elveza.android.display.request;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.threadpool.EMThreadFactory;

public abstract class SingleDataRequest<B> extends BaseRequest<B> {

    public SingleDataRequest(DataCallback<B> callback) {
        super(callback);
    }

    // 后台加载本地数据，成功后回调
    public void load() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final B data = loadData();
                // A null local result posts nothing; a non-null one goes straight to onSuccess,
                // bypassing convert and onDataConverted.
                if (data != null) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected B convert(Object originData, Object extra) {
        B result = super.convert(originData, extra);
        // A null conversion skips onDataConverted but is still posted to onSuccess as null.
        if (result != null) {
            onDataConverted(result);
        }
        return result;
    }

    protected abstract void onDataConverted(B result);

    protected abstract B loadData();
}
