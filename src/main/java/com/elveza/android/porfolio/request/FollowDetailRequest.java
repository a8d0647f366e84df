/*
 * Fetches one follow record by id in a single unpaged request. The id comes from the constructor
 * or setId and is read when createConnection builds the call, so a later setId changes the next
 * request.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.base.PfDR;

public class FollowDetailRequest extends BaseRequest<PfDR<PfFollow>> {

    private String id;

    /**
     * With this constructor, id stays null until setId is called.
     */
    public FollowDetailRequest(DataCallback<PfDR<PfFollow>> callback) {
        super(callback);
    }

    public FollowDetailRequest(String id, DataCallback<PfDR<PfFollow>> callback) {
        super(callback);
        this.id = id;
    }

    @Override
    protected EMRequest createConnection() {
        return PfService.getInstance().getFollowDetail(id);
    }

    public void setId(String id) {
        this.id = id;
    }
}
