/*
 * Lists an account's follow states, filtered by a state value, in one call with no paging. Both
 * setters must be called before a refresh, because the fields are read when the connection is
 * built. Each response replaces dataList.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.CPfFollowState;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class FollowStateRequest extends PagedRequest<PfDR<List<CPfFollowState>>, CPfFollowState> {
    private String accountId;
    private String state;

    public FollowStateRequest(ListCallback callback) {
        super(false, callback);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public void setState(String state){
        this.state = state;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // Either field may still be null here if its setter was not called.
        return PfService.getInstance().getFollowState(accountId,state);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    @Override
    protected boolean fillData(PfDR<List<CPfFollowState>> response, boolean isRefresh) {
        // The list is cleared even when this is not a refresh, so it always mirrors the latest
        // response, or ends empty when data is null.
        dataList.clear();
        if (response.getData() != null) {
            dataList.addAll(response.getData());
        }
        return false;
    }



}
