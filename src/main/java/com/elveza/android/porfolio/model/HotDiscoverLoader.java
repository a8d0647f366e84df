package com.elveza.android.porfolio.model;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.DiscoverData;
import com.elveza.service.portfolio.bean.dto.DiscoverDto;
import com.elveza.service.portfolio.request.PfRequests;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The portfolios of one discover list (a ranking type such as the market-hot list), 20 a page:
 * refresh loads the first page again, loadMore the next. The rows collect in getDataList; the
 * callback hears onSuccess (refresh or not, and whether a next page may exist), onEmpty when a
 * refresh finds none, onError with the server's result and message (-1 and a network message
 * when the call failed).
 */
public class HotDiscoverLoader extends PortfolioModel {

    private static final int PAGE_SIZE = 20;

    private final String rankType;
    private final ListCallback<DiscoverDto> callback;
    private final List<DiscoverData> dataList = new ArrayList<DiscoverData>();
    private Call call;

    public HotDiscoverLoader(String rankType, ListCallback<DiscoverDto> callback) {
        this.rankType = rankType;
        this.callback = callback;
    }

    public List<DiscoverData> getDataList() {
        return dataList;
    }

    public void refresh() {
        load(true);
    }

    public void loadMore() {
        load(false);
    }

    private void load(final boolean refresh) {
        cancel();
        call = PfRequests.getDiscoverList(rankType, refresh ? 0 : dataList.size(), PAGE_SIZE,
                new Callback<DiscoverDto>() {
                    @Override
                    public void onResponse(Call<DiscoverDto> c, Response<DiscoverDto> response) {
                        DiscoverDto body = response.body();
                        if (body == null) {
                            callback.onError(response.code(), "服务器现在忙!", refresh);
                            return;
                        }
                        if (!body.isSuccess()) {
                            callback.onError(body.getResult(), body.getMessage(), refresh);
                            return;
                        }
                        if (refresh) {
                            dataList.clear();
                        }
                        List<DiscoverData> page = body.getList();
                        if (page != null) {
                            dataList.addAll(page);
                        }
                        if (refresh && dataList.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onSuccess(refresh, page != null && page.size() >= PAGE_SIZE);
                        }
                    }

                    @Override
                    public void onFailure(Call<DiscoverDto> c, Throwable t) {
                        if (!c.isCanceled()) {
                            callback.onError(-1, "网络不给力，请稍后重试", refresh);
                        }
                    }
                });
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
