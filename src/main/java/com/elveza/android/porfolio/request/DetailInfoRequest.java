/*
 * Looks up detail info by account and keyword in one call, with no further pages. When both values
 * are blank, the refresh is skipped and the callback is told there is no data. Otherwise, null
 * values are sent as empty strings.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class DetailInfoRequest extends PagedRequest<PfDR<List<RPfDetailInfo>>, RPfDetailInfo> {

    private String keyword;

    private String accountId;

    public DetailInfoRequest(ListCallback callback) {
        super(false, callback);
    }

    @Override
    protected EMRequest createRefreshConnection() {
        // Both values must be blank to skip; either one alone is enough to send the request.
        if (StringUtil.isBlank(keyword) && StringUtil.isBlank(accountId)) {
            if (callback != null) {
                // The callback gets onNoData with a null argument, and the method returns null
                // instead of a connection.
                callback.onNoData(null);
            }
            return null;
        }
        // Null becomes "", so the service never receives null for either value; a blank but
        // non-null string is passed as it is.
        return PfService.getInstance().getDetailInfo(accountId == null ? "" : accountId, keyword == null ? "" : keyword);
    }

    @Override
    protected EMRequest createMoreConnection() {
        return null;
    }

    @Override
    protected boolean fillData(PfDR<List<RPfDetailInfo>> response, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<RPfDetailInfo> data = response.getData();
        if (data != null) {
            dataList.addAll(data);
        }
        // Always false, matching createMoreConnection returning null.
        return false;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
    public String getKeyword(){
        return keyword;
    }
    public void setAccountId(String accountId){
        this.accountId = accountId;
    }
}
