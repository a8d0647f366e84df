/*
 * Loads a list of portfolio detail rows in one request, with no further pages. With a portfolio
 * code set, it asks for that code's list, sending the filter type as a string. Without one, it
 * falls back to the code stored by PortfolioManager and needs a non-zero filter type. setPfCode
 * and setFilterType must be called before loading.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class PfDetailInfoLoader extends PagedRequest<PfDR<List<RPfDetailInfo>>, RPfDetailInfo> {

    private String pfCode;
    /**
     * Zero by default; when pfCode is blank, zero means no request is built.
     */
    private short filterType;

    public PfDetailInfoLoader(ListCallback callback) {
        super(false, callback);
    }

    @Override
    protected EMRequest createRefreshConnection() {
        EMRequest request = null;
        // When pfCode is blank, the request uses the local portfolio codes (PortfolioManager).
        if (StringUtil.isBlank(pfCode)) {
            String code = PortfolioManager.getInstance().getCode(AppContext.getContext());
            // Filter type 4 maps to the string "-4". Any other non-zero type reuses pfCode, which
            // is blank in this branch, and a null pfCode becomes the empty string.
            if (filterType != 0 && !StringUtil.isBlank(code)) {
                String filter;
                if (filterType == 4) {
                    filter = "-4";
                } else {
                    filter = pfCode;
                }
                request = PfService.getInstance().requestLocalDetailInfoList(code, filter == null ? "" : filter);
            } else if (callback != null) {
                callback.onNoData(null);
            }
        } else {

            request = PfService.getInstance().requestDetailInfoList(pfCode, String.valueOf(filterType));

        }
        return request;
    }

    @Override
    protected EMRequest createMoreConnection() {
        // Null means there is no page after the first; fillData also always returns false.
        return null;
    }

    @Override
    protected boolean fillData(PfDR<List<RPfDetailInfo>> src, boolean isRefresh) {

        if (isRefresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        List<RPfDetailInfo> more = src.getData();
        if (more != null) {
            dataList.addAll(more);
        }

        return hasMore;
    }

    /**
     * 设置组合代码
     *
     * @param pfCode 组合 ID
     */
    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    /**
     * 获取组合代码
     *
     * @return 组合代码
     */
    public String getPfCode() {
        return pfCode;
    }

    /**
     * 设置过滤条件
     *
     * @param type 过滤条件类型
     */
    public void setFilterType(short type) {
        filterType = type;
    }
}
