package com.elveza.service.portfolio.api;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.RequestEvent;
import com.elveza.service.portfolio.bean.IResponse;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The portfolio requests. Each method starts its call and returns at once; the reply is posted as
 * a RequestEvent under the returned request's id: the whole reply when it succeeds, else an error
 * with the server's result and message (-10000003 for an empty reply, -10000001 when the call
 * fails).
 */
public class PfService {

    private static volatile PfService instance;

    private PfService() {
    }

    public static PfService getInstance() {
        if (instance == null) {
            synchronized (PfService.class) {
                if (instance == null) {
                    instance = new PfService();
                }
            }
        }
        return instance;
    }

    /**
     * count ranked portfolios of the ranking code, from startIndex.
     */
    public EMRequest requestRankList(String code, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getRankList(code, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count portfolios of the real-portfolio ranking code, from startIndex, within the ranking
     * snapshot rankId ("0": the current one; the reply names the snapshot).
     */
    public EMRequest requestRankList(String code, String rankId, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getRealRankList(code, rankId, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Creates a simulated portfolio named name for the user uid.
     */
    public EMRequest requestCreatePf(String uid, String name) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.createPortfolio(uid, name, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Page pageNo (1-based) of pageSize portfolios whose name holds keyword.
     */
    public EMRequest requestSearch(String keyword, int pageNo, int pageSize) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.searchPortfolios(keyword, pageNo, pageSize, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count portfolios created by the user uid, from startIndex.
     */
    public EMRequest requestUserPfList(String uid, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getUserPortfolios(uid, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count ranked portfolios of one ranking type, from startIndex.
     */
    public EMRequest requestRankListByType(String rankType, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getRankItems(rankType, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count of today's orders of the portfolio, from startIndex.
     */
    public EMRequest requestTodayEntrust(String pfCode, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getTodayEntrusts(pfCode, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count of the account's orders that can still be cancelled, from startIndex.
     */
    public EMRequest getCancelableOrders(String accountId, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getCancelableOrders(accountId, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count stocks of the portfolios' charts, from startIndex.
     */
    public EMRequest getCharts(String accountId, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getCharts(accountId, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The push setting of the portfolio.
     */
    public EMRequest requestPushState(String pfCode) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getPushStates(pfCode, new PfCallback(request.requestId)));
        return request;
    }

    private static class PfCallback<T extends IResponse> extends EMCallback<T> {
        private final int requestId;

        PfCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            T body = response.body();
            if (body == null) {
                RequestEvent.postErrorEvent(requestId, -10000003, "服务器现在忙!");
            } else if (!body.isSuccess()) {
                RequestEvent.postErrorEvent(requestId, body.getResult(), body.getMessage());
            } else {
                RequestEvent.postEvent(requestId, body.getResult(), body.getMessage(), body);
            }
        }

        @Override
        public void onFail(Call<T> call, Throwable t) {
            RequestEvent.postDefaultError(requestId);
        }
    }
}
