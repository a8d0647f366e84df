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

    /**
     * The holdings of the real portfolio pfCode, all in one reply.
     */
    public EMRequest requestHoldItems(String pfCode) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getRealHoldItems(pfCode, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count holdings of the simulated portfolio code, from startIndex.
     */
    public EMRequest requestHoldList(String code, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getHoldList(code, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count adjustments (buys and sells) of the portfolio code, newest first, from startIndex.
     */
    public EMRequest requestAdjustList(String code, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getAdjustList(code, null, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The same, of one category only (its buy/sell flag).
     */
    public EMRequest requestCategoryAdjustList(String code, String category, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getAdjustList(code, category, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The adjustments of the real portfolio pfCode on the day adjustDate (all days when null),
     * count of them from the 1-based startIndex.
     */
    public EMRequest requestAdjustItems(String pfCode, String adjustDate, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getAdjustItems(pfCode, adjustDate, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The adjustments of the account, page pageIndex (from 1) of pageSize.
     */
    public EMRequest getAdjustItems(String accountId, int pageIndex, int pageSize) {
        return requestAdjustItems(accountId, null, (pageIndex - 1) * pageSize + 1, pageSize);
    }

    /**
     * count holdings of the real portfolio accountId, from startIndex.
     */
    public EMRequest getHoldItems(String accountId, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getRealHoldItems(accountId, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The holdings after the adjustment of the stock fullCode (named stkName, market code
     * stkMktCode) on tradeDate, count of them from the 1-based startIndex.
     */
    public EMRequest requestAdjustDayDetail(String stkName, String stkMktCode, String fullCode, String tradeDate, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getAdjustDayDetail(stkName, stkMktCode, fullCode, tradeDate, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The detail of the real portfolio pfCode.
     */
    public EMRequest requestPfDetail(String pfCode) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestPfDetail(pfCode, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The basic information (name, owner, creation) of the portfolio pfCode.
     */
    public EMRequest requestPfBasicInfo(String pfCode) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestPfBasicInfo(pfCode, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The shares of the portfolio code's holdings by stock and industry.
     */
    public EMRequest requestPieInfo(String code) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestPieInfo(code, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The profit trend of the portfolio pfCode over period, beside the index stockCode.
     */
    public EMRequest requestTrend(String stockCode, String period, String pfCode) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestTrend(stockCode, period, pfCode, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The profit trend of the portfolio code from startDate to endDate.
     */
    public EMRequest requestTrendInfo(String code, String startDate, String endDate) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestTrendInfo(code, startDate, endDate, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The labels of the portfolio code.
     */
    public EMRequest requestLabelList(String code) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestLabelList(code, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The detail of the simulated portfolio code.
     */
    public EMRequest requestDetailInfo(String code) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestDetailInfo(code, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The information items of the portfolio pfCode.
     */
    public EMRequest requestPfInfoList(String pfCode) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestPfInfoList(pfCode, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count portfolios related to pfCode that hold the stock stkCode, from startIndex.
     */
    public EMRequest requestRelatedItems(String pfCode, String stkCode, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestRelatedItems(pfCode, stkCode, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count of today's deals of the portfolio pfCode, from startIndex.
     */
    public EMRequest requestTodayDeal(String pfCode, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestTodayDeal(pfCode, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The adjustments of the portfolio code by month.
     */
    public EMRequest requestAdjustMonthList(String code) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestAdjustMonthList(code, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Page pageIndex of pageSize users who follow the portfolios of userKey.
     */
    public EMRequest requestConcernUsers(int pageIndex, int pageSize, String userKey) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestConcernUsers(pageIndex, pageSize, userKey, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The details of the portfolios code, narrowed by the filter.
     */
    public EMRequest requestLocalDetailInfoList(String code, String filter) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestLocalDetailInfoList(code, filter, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The details of the portfolios pfCode, of the filter type.
     */
    public EMRequest requestDetailInfoList(String pfCode, String filterType) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestDetailInfoList(pfCode, filterType, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count portfolios operated along with pfCode, from startIndex.
     */
    public EMRequest requestOperatePfList(String pfCode, int startIndex, int count) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestOperatePfList(pfCode, startIndex, count, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count past deals of the account from startDate to endDate, from startIndex.
     */
    public EMRequest getHisDeal(String accountId, int startIndex, int count, String startDate, String endDate) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getHisDeal(accountId, startIndex, count, startDate, endDate, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * count past orders of the account from startDate to endDate, from startIndex.
     */
    public EMRequest getHisEntrust(String accountId, int startIndex, int count, String startDate, String endDate) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getHisEntrust(accountId, startIndex, count, startDate, endDate, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The extra information of the portfolio pfCode.
     */
    public EMRequest requestPfExt(String pfCode) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestPfExt(pfCode, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The date ranges in which the real portfolio accountId adjusted.
     */
    public EMRequest getAdjustDateRange(String accountId) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getAdjustDateRange(accountId, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Stops following the portfolio portfolioId.
     */
    public EMRequest requestCancelFollow(String portfolioId) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestCancelFollow(portfolioId, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The real portfolios of the account whose names hold keyword.
     */
    public EMRequest getDetailInfo(String accountId, String keyword) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getDetailInfo(accountId, keyword, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Follows the portfolio id; the reply tells the follow.
     */
    public EMRequest getFollowDetail(String id) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getFollowDetail(id, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Whether the user follows the portfolios accountId (of the state asked).
     */
    public EMRequest getFollowState(String accountId, String state) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getFollowState(accountId, state, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The funds of the portfolio portfolioId, of the category.
     */
    public EMRequest requestHoldFundInfo(String portfolioId, String category) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestHoldFundInfo(portfolioId, category, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The portfolio home: the user's portfolios and the ones operated.
     */
    public EMRequest getHome() {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getHome(new PfCallback(request.requestId)));
        return request;
    }

    /**
     * How many shares of the stock (market id and code) the account can buy at price.
     */
    public EMRequest getMaxBuy(String accountId, String price, String market, String stockCode) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getMaxBuy(accountId, price, market, stockCode, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * How many shares of the stock (market id and code) the account can sell at price.
     */
    public EMRequest getMaxSell(String accountId, String price, String market, String stockCode) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.getMaxSell(accountId, price, market, stockCode, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Changes the order of stockCode of the account (allowing a partial deal or not).
     */
    public EMRequest modifyOrder(String accountId, String stockCode, boolean allowPartial, String remark) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.modifyOrder(accountId, stockCode, allowPartial, remark, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The information of the simulated portfolio portfolioId.
     */
    public EMRequest requestPfInfo(String portfolioId) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestPfInfo(portfolioId, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Places an order of quantity shares of stockCode at price for the account.
     */
    public EMRequest placeOrder(String account, String stockCode, String price, String quantity, String orderType, String remark) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.placeOrder(account, stockCode, price, quantity, orderType, remark, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Binds the portfolio portfolioId to the category.
     */
    public EMRequest requestBind(String category, String portfolioId) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestBind(category, portfolioId, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Asks the code of the portfolio portfolioId in the category.
     */
    public EMRequest requestCode(String portfolioId, String category) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestCode(portfolioId, category, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Checks a new portfolio's name and description before it is created.
     */
    public EMRequest requestCreateInfo(boolean enabled, String name, String description) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestCreateInfo(enabled, name, description, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Deletes the portfolio portfolioId.
     */
    public EMRequest requestDelete(String portfolioId) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestDelete(portfolioId, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Cancels the order remark of the simulated portfolio portfolioId (see PfRequests.requestEdit).
     */
    public EMRequest requestEdit(String portfolioId, String category, String name, String description, String remark) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestEdit(portfolioId, category, name, description, remark, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Turns the portfolio portfolioId on or off.
     */
    public EMRequest requestEnable(boolean enabled, String portfolioId) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestEnable(enabled, portfolioId, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * The summary of the extra information of the portfolio portfolioId.
     */
    public EMRequest requestExtInfo(String portfolioId) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestExtInfo(portfolioId, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Follows the portfolio portfolioId in the category.
     */
    public EMRequest requestFollow(String portfolioId, String category) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestFollow(portfolioId, category, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Pairs the portfolio portfolioId with the category.
     */
    public EMRequest requestPair(String portfolioId, String category) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestPair(portfolioId, category, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Asks the state of the portfolio portfolioId.
     */
    public EMRequest requestPortfolioQuery(String portfolioId) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestPortfolioQuery(portfolioId, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Switches the portfolio portfolioId to the state ("0" on, "1" off).
     */
    public EMRequest requestSwitch(String state, String portfolioId) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestSwitch(state, portfolioId, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Sets the portfolio portfolioId's setting to the state ("1" on, "0" off).
     */
    public EMRequest requestToggle(String portfolioId, String state) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestToggle(portfolioId, state, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Updates the portfolio portfolioId in the category.
     */
    public EMRequest requestUpdate(String portfolioId, String category) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.requestUpdate(portfolioId, category, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Turns the item id on or off; the reply lists the states.
     */
    public EMRequest toggle(String id, boolean enabled) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.toggle(id, enabled, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Turns the item id on or off.
     */
    public EMRequest toggleState(String id, boolean enabled) {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.toggleState(id, enabled, new PfCallback(request.requestId)));
        return request;
    }

    /**
     * Asks whether the user's open id is verified with the real-portfolio server.
     */
    public EMRequest requestVerifyOpenId() {
        EMRequest request = new EMRequest();
        request.attach(PfRequests.verifyOpenId(new PfCallback(request.requestId)));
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
