/*
 * Runs a paged keyword search, twenty results per page, keeping a one-based page number. Results
 * without an account, or already in the list, are dropped.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfSearchItem;
import com.elveza.service.portfolio.bean.PfSearchResp;

import java.util.List;

public class PfSearchLoader extends PagedRequest<PfSearchResp, PfSearchItem> {

    private final int pageSize = 20;

    private String keyword;

    /**
     * Refresh sets it to 1 and each further load increments it before building the request, so it
     * names the page last asked for.
     */
    private int pageNo;

    public PfSearchLoader(ListCallback callback) {
        super(true, callback);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Steps the page number back only when it is above 1, so the next request asks for the same
     * page again. For example, after pageNo moved to 3 for a load that failed, this puts it at 2
     * and the next increment asks for page 3 again.
     */
    public void rollbackPage() {
        if (pageNo > 1) {
            --pageNo;
        }
    }

    @Override
    protected EMRequest createRefreshConnection() {
        pageNo = 1;
        return PfService.getInstance().requestSearch(keyword, pageNo, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        ++pageNo;
        return PfService.getInstance().requestSearch(keyword, pageNo, pageSize);
    }

    @Override
    protected boolean fillData(PfSearchResp more, boolean isRefresh) {

        if (isRefresh) {
            dataList.clear();
        }

        boolean hasMore = false;
        List<PfSearchItem> result = more.getData();
        if (result != null) {

            addUniqueItems(result);
            // Uses the raw page size, so a full page counts as more even if filtering dropped some
            // of its items.
            hasMore = result.size() >= pageSize;
        }
        return hasMore;
    }

    private void addUniqueItems(List<PfSearchItem> list) {

        for (PfSearchItem item : list) {
            // Items with a blank account are skipped. The duplicate check scans all of dataList,
            // including items added earlier in this same page, so repeats within one page are
            // dropped too.
            if (StringUtil.isNotBlank(item.getZjzh()) && !isDuplicate(item)) {
                dataList.add(item);
            }
        }
    }

    private boolean isDuplicate(PfSearchItem item) {

        for (PfSearchItem tmp : dataList) {
            if (item.getZjzh().equals(tmp.getZjzh())) {
                return true;
            }
        }

        return false;
    }
}
