/*
 * Deprecated list request that fills dataList synchronously inside handleEvent, on whatever thread
 * delivers the event, then reports no data, success or error through the ListCallback.
 */
package com.elveza.android.display.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.RequestBuilder;

@Deprecated
public abstract class GenericListRequest<B, T> extends BaseListRequest<T> {

    public GenericListRequest(boolean canGetMore, ListCallback callback) {
        super(canGetMore, callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean handleEvent(RequestBuilder event) {
        boolean handleFlag = true;

        // Claims the refresh id always and the more id only when canGetMore; e.g. with canGetMore
        // false a more-id event returns false.
        if (event.status != refreshReqId && (!canGetMore || event.status != getMoreReqId)) {
            return false;
        }

        if (event.cancelled) {
            // fillListData runs only when a callback is set, so without one a successful response
            // leaves the list untouched.
            if (callback != null) {
                boolean isSelected = fillListData((B) event.data, event.status == refreshReqId);
                if (dataList.isEmpty()) {
                    callback.onNoData(event.message);
                } else {
                    callback.onSuccess(event.status == refreshReqId, isSelected, false);
                }
            }

        } else {
            onModelReqError(event.status == refreshReqId);
            if (callback != null) {
                callback.onError(event.errorType, event.message, event.status == refreshReqId);
            }
        }
        return handleFlag;
    }

    protected abstract boolean fillListData(B t, boolean isRefresh);

}
