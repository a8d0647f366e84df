/*
 * Loads adjust items for a code and category one page at a time. Refresh starts at offset 0,
 * loading more starts at the number of items already in dataList, and fillData appends each page
 * and reports whether another may follow.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfService;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class AdjustItemFilteredLoader extends PagedRequest<PfLDR<List<PfAdjustItem>>, PfAdjustItem> {
    private String code;
    private String category;
    private int pageSize = 20;

    /**
     * Category stays null here until setCategory is called.
     */
    public AdjustItemFilteredLoader(String code, ListCallback callback) {
        super(false, callback);

        this.code = code;
    }

    public AdjustItemFilteredLoader(String code, String category, ListCallback callback) {
        super(true, callback);

        this.code = code;
        this.category = category;
    }

    @Override
    protected EMRequest createRefreshConnection() {
        return PfService.getInstance().requestCategoryAdjustList(code, category, 0, pageSize);
    }

    @Override
    protected EMRequest createMoreConnection() {
        // After two full pages of 20 the offset is 40, so the pages follow on without overlap.
        return PfService.getInstance().requestCategoryAdjustList(code, category, dataList.size(), pageSize);
    }

    @Override
    protected boolean fillData(PfLDR<List<PfAdjustItem>> result, boolean isRefresh) {

        if (isRefresh) dataList.clear();

        List<PfAdjustItem> data = result.getData();
        boolean hasMore = false;
        if (data != null) {
            dataList.addAll(data);
            // A full page (20 items with pageSize 20) means more may exist; 13 items or a null
            // list ends paging.
            hasMore = data.size() >= pageSize;
        }

        return hasMore;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

}
