/*
 * Builds theme and stock-pick network requests and reports each outcome as an event posted through
 * RequestEvent, keyed by the id of the EMRequest that started it. Each public method creates an
 * EMRequest, gives an InvestRequests call a callback that holds that request's id, attaches what
 * the call returns to the request, and returns the request so the caller can match later events by
 * requestId. Theme responses go to ThemeCallback, which parses on a new worker thread through a
 * switch on a type name; news and stock-pick responses are handled inline by their own callbacks.
 * Every failure path goes through handleFailure, which maps the exception type to an error code.
 * The class is a lazily created singleton that holds no per-request state.
 */
package com.elveza.service.theme;

import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.RequestEvent;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.DeepestThemeDetailTop;
import com.elveza.service.bean.DigDNA;
import com.elveza.service.bean.DigRecent;
import com.elveza.service.bean.DigSprint;
import com.elveza.service.bean.FocusedSituation;
import com.elveza.service.bean.InvestNewsReq;
import com.elveza.service.bean.InvestNewsResp;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.LimitUpChartInfo;
import com.elveza.service.bean.LimitUpMonitor;
import com.elveza.service.bean.MyFocusedThemes;
import com.elveza.service.bean.PrematureIncubation;
import com.elveza.service.bean.RecentHot;
import com.elveza.service.bean.RelevantStocks;
import com.elveza.service.bean.RelevantTheme;
import com.elveza.service.bean.RptThemeHt;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.bean.SetFocusedThemes;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.service.bean.TodayOpportunity;
import com.elveza.service.net.InvestRequests;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.util.Arrays;

public class ThemeRequests {

    /**
     * Must be volatile for the double-checked locking below, so a thread that sees a non-null
     * reference also sees a fully constructed object.
     */
    private static volatile ThemeRequests instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ThemeRequests(){

    }

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the lock
     * stops two threads that both passed the outer check from each creating an instance.
     */
    public static ThemeRequests getInstance(){
        if(null == instance){
            synchronized (ThemeRequests.class){
                if(null == instance){
                    instance = new ThemeRequests();
                }
            }
        }
        return instance;
    }

    /**
     * The callback is built from request.requestId before attach runs, so it already knows the id
     * its events must carry; the type name string has to match a case in
     * ThemeCallback.parseResponse or the success event carries null.
     */
    public EMRequest requestMyFocusedThemes(){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getMyFocusedThemes(new ThemeCallback(request.requestId, "MyFocusedThemes")));
        return request;
    }

    /**
     * isAdd goes both to the server call and into the callback's extra slot, where the
     * SetFocusedThemes case casts it back to Boolean when parsing the reply.
     */
    public EMRequest requestSetFocusedThemes(String type, boolean isAdd){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.setFocusedThemes(type, isAdd, new ThemeCallback(request.requestId, "SetFocusedThemes", isAdd)));
        return request;
    }

    public EMRequest requestTodayOpportunity(){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getTodayOpportunity(new ThemeCallback(request.requestId, "TodayOpportunity")));
        return request;
    }

    public EMRequest requestRecentHot(){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getRecentHot(new ThemeCallback(request.requestId, "RecentHot")));
        return request;
    }

    public EMRequest requestPrematureIncubation(){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getPrematureIncubation(new ThemeCallback(request.requestId, "PrematureIncubation")));
        return request;
    }

    /**
     * Parameter order here is pageSize then page, which is the reverse of requestRptThemeSearch;
     * callers must not swap them.
     */
    public EMRequest requestAllTheme(int pageSize, int page){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getAllTheme(pageSize, page, new ThemeCallback(request.requestId, "AllTheme")));
        return request;
    }

    public EMRequest requestDeepestThemeDetailTop(String id){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getDeepestThemeDetailTop(id, new ThemeCallback(request.requestId, "DeepestThemeDetailTop")));
        return request;
    }

    public EMRequest requestRelevantTheme(String id){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getRelevantTheme(id, new ThemeCallback(request.requestId, "RelevantTheme")));
        return request;
    }

    /**
     * RelevantStocks is the only theme type whose parser receives the whole data payload rather
     * than just its first element.
     */
    public EMRequest requestRelevantStocks(boolean isTheme, String themeCode, int rankType, int orderType, String stockNum, boolean hotFlag){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getRelevantStocks(isTheme, themeCode, rankType, orderType, stockNum, hotFlag, new ThemeCallback(request.requestId, "RelevantStocks")));
        return request;
    }

    public EMRequest requestRptThemeHt(String stockNum){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getRptThemeHt(stockNum, new ThemeCallback(request.requestId, "RptThemeHt")));
        return request;
    }

    /**
     * Uses InvestNewsCallback instead of ThemeCallback, so no type-name parsing happens; the args
     * object is passed after the callback.
     */
    public EMRequest requestInvestNews(InvestNewsReq.Args args){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getInvestNews(new InvestNewsCallback(request.requestId), args));
        return request;
    }

    /**
     * Takes page before pageSize, unlike requestAllTheme, and forwards them in that order.
     */
    public EMRequest requestRptThemeSearch(String searchWord,int page, int pageSize){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getRptThemeSearch(searchWord, page, pageSize, new ThemeCallback(request.requestId, "RptThemeSearch")));
        return request;
    }

    public EMRequest requestFocusedSituation(String code){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getFocusedSituation(code, new ThemeCallback(request.requestId, "FocusedSituation")));
        return request;
    }

    public EMRequest requestLimitUpChartInfo(String themeCode){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getLimitUpChartInfo(themeCode, new ThemeCallback(request.requestId, "LimitUpChartInfo")));
        return request;
    }

    /**
     * requestDigDNA, requestDigSprint and requestDigRecent share one signature and differ only in
     * the InvestRequests method and the type name that picks the parser.
     */
    public EMRequest requestDigDNA(int ps, int page, String beginDate, String endDate, int condition){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getDigDNA(ps, page, beginDate, endDate, condition, new ThemeCallback(request.requestId, "DigDNA")));
        return request;
    }

    public EMRequest requestDigSprint(int ps, int page, String beginDate, String endDate, int condition){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getDigSprint(ps, page, beginDate, endDate, condition, new ThemeCallback(request.requestId, "DigSprint")));
        return request;
    }

    public EMRequest requestDigRecent(int ps, int page, String beginDate, String endDate, int condition){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getDigRecent(ps, page, beginDate, endDate, condition, new ThemeCallback(request.requestId, "DigRecent")));
        return request;
    }

    /**
     * Forwards all six filter arguments to the server call unchanged; only the type name decides
     * how the reply is parsed.
     */
    public EMRequest requestLimitUpMonitor(int ps, int page, int day, String type, String status, String time){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getLimitUpMonitor(ps, page, day, type, status, time, new ThemeCallback(request.requestId, "LimitUpMonitor")));
        return request;
    }

    /**
     * The StkPick methods all use StkPickCallback, which posts the server's list data directly
     * with no type-name parsing step.
     */
    public EMRequest requestStkPickList(String srcCode, int infoType){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getStkPickList(srcCode, infoType, new StkPickCallback(request.requestId)));
        return request;
    }

    public EMRequest requestStkPickSummary(String srcCode, int infoType){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getStkPickSummary(srcCode, infoType, new StkPickCallback(request.requestId)));
        return request;
    }

    public EMRequest requestStkPickDetail(String srcCode, int infoType){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getStkPickDetail(srcCode, infoType, new StkPickCallback(request.requestId)));
        return request;
    }

    public EMRequest requestStkPickRank(String srcCode, int infoType){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getStkPickRank(srcCode, infoType, new StkPickCallback(request.requestId)));
        return request;
    }

    /**
     * Takes a stock code where the other StkPick methods take a source code.
     */
    public EMRequest requestStkPickTrend(String stkCode, int infoType){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getStkPickTrend(stkCode, infoType, new StkPickCallback(request.requestId)));
        return request;
    }

    public EMRequest requestStkPickByType(int infoType, String boardName, int topSize){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getStkPickByType(infoType, boardName, topSize, new StkPickCallback(request.requestId)));
        return request;
    }

    public EMRequest requestStkPickPaged(int infoType, int page, String boardName, int pageSize){
        EMRequest request = new EMRequest();
        request.attach(InvestRequests.getStkPickPaged(infoType, page, boardName, pageSize, new StkPickCallback(request.requestId)));
        return request;
    }

    /**
     * Handles the reply inline in onSuccess rather than on a new thread, and passes the last
     * update time as the event's extra alongside the list.
     */
    private class StkPickCallback<B> extends EMCallback<StkPickHKResp<B>>{
        int requestId;

        public StkPickCallback(int requestId){
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<StkPickHKResp<B>> call , Response<StkPickHKResp<B>> response) {
            StkPickHKResp<B> data = response.body();
            // A missing body is reported with -10000003, the same code handleFailure uses for an
            // HTTP response failure.
            if(null == data){
                RequestEvent.postErrorEvent(requestId, -10000003, "服务器现在忙!");
            }else{
                if(data.isSuccess()){
                    // Success is decided by isSuccess(); the status, message, list and last update
                    // time are forwarded as the server sent them.
                    RequestEvent.postEventWithExtra(requestId, data.getStatus(), data.getMessage(), data.getListData(), data.getLastUpdateTime());
                }else{
                    // On a non-success reply, the server's own status and message go to the error
                    // event unchanged.
                    RequestEvent.postErrorEvent(requestId, data.getStatus(), data.getMessage());
                }
            }
        }

        @Override
        public void onFail(Call<StkPickHKResp<B>> call , Throwable throwable) {
            handleFailure(throwable, requestId);
        }
    }

    /**
     * Unlike the other two callbacks, success here is decided by a code equal to 0, and the
     * payload is the items array of the data object.
     */
    private class InvestNewsCallback extends EMCallback<InvestNewsResp>{

        int requestId;

        InvestNewsCallback(int requestId){
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<InvestNewsResp> call,Response<InvestNewsResp> response) {
            InvestNewsResp data = response.body();
            if(null == data){
                RequestEvent.postErrorEvent(requestId,-10000003,"服务器现在忙!");
            }else{
                if(data.getCode() == 0){
                    // Arrays.asList wraps the items array in a fixed-size list view, so
                    // subscribers cannot add to or remove from it.
                    RequestEvent.postEvent(requestId,data.getCode(),data.getMessage(), Arrays.asList(data.getData().getItems()));
                }else{
                    RequestEvent.postErrorEvent(requestId,data.getCode(),data.getMessage());
                }
            }
        }

        @Override
        public void onFail(Call<InvestNewsResp> call,Throwable throwable) {
            handleFailure(throwable,requestId);
        }
    }

    /**
     * One class serves every theme request; typeName chooses the parser and extra carries any
     * request-specific value the parser needs.
     */
    private class ThemeCallback extends EMCallback<InvestResp> {
        int requestId;
        String typeName;
        /**
         * Stays null when the two-argument constructor is used; only SetFocusedThemes passes a
         * value.
         */
        Object extra;

        ThemeCallback(int requestId, @NonNull String typeName){
            this.requestId = requestId;
            this.typeName = typeName;
        }

        ThemeCallback(int requestId, @NonNull String typeName, Object extra){
            this.requestId = requestId;
            this.typeName = typeName;
            this.extra = extra;
        }

        @Override
        public void onSuccess(final Call<InvestResp> call , final Response<InvestResp> response) {
            // Parsing runs on a separate worker thread
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    InvestResp data = response.body();
                    if(null == data){
                        RequestEvent.postErrorEvent(requestId, -10000003, "服务器现在忙!");
                    }else{
                        if(data.isSuccess()){
                            // parseResponse can return null for an unmatched type name, and that
                            // null is still posted as a success payload.
                            RequestEvent.postEvent(requestId, data.getStatus(), data.getMessage(), parseResponse(data));
                        }else{
                            RequestEvent.postErrorEvent(requestId, data.getStatus(), data.getMessage());
                        }

                    }
                }
            });
        }

        @Override
        public void onFail(Call<InvestResp> call , Throwable throwable) {
            // Network and conversion failures skip the worker thread and are reported straight
            // away through the shared mapper.
            handleFailure(throwable, requestId);
        }

        // Picks the bean parser by the request's type name; unknown names yield null
        private Object parseResponse(InvestResp data){
            Object result = null;
            // typeName must be non-null, because a switch on a String calls its hashCode and would
            // throw otherwise.
            switch (typeName){
                case "MyFocusedThemes" :
                    result = MyFocusedThemes.parseToList(data.getFirstData());
                    break;
                case "SetFocusedThemes" :
                    // The cast assumes extra holds the Boolean that requestSetFocusedThemes boxed
                    // from isAdd.
                    result = SetFocusedThemes.parseToList((Boolean)extra, data.getFirstData());
                    break;
                case "TodayOpportunity" :
                    result = TodayOpportunity.parseToList(data.getFirstData());
                    break;
                case "RecentHot":
                    result = RecentHot.parseToList(data.getFirstData());
                    break;
                case "PrematureIncubation":
                    result = PrematureIncubation.parseToList(data.getFirstData());
                    break;
                case "AllTheme":
                    result = AllTheme.parseToList(data.getFirstData());
                    break;
                case "DeepestThemeDetailTop":
                    result = DeepestThemeDetailTop.parseToList(data.getFirstData());
                    break;
                case "RelevantTheme" :
                    result = RelevantTheme.parseToList(data.getFirstData());
                    break;
                case "RelevantStocks" :
                    // Receives the full data payload from getData, not the first element.
                    result = RelevantStocks.parseData(data.getData());
                    break;
                case "RptThemeHt" :
                    // Produces a string rather than a list.
                    result = RptThemeHt.parseToStr(data.getFirstData());
                    break;

                case "LimitUpChartInfo" :
                    result = LimitUpChartInfo.parseToList(data.getFirstData());
                    break;
                case "DigDNA" :
                    result = DigDNA.parseToList(data.getFirstData());
                    break;
                case "DigSprint" :
                    result = DigSprint.parseToList(data.getFirstData());
                    break;
                case "DigRecent" :
                    result = DigRecent.parseToList(data.getFirstData());
                    break;
                case "LimitUpMonitor" :
                    result = LimitUpMonitor.parseToList(data.getFirstData());
                    break;
                case "RptThemeSearch" :
                    result = RptThemeSearch.parseToList(data.getFirstData());
                    break;
                case "FocusedSituation" :
                    result = FocusedSituation.parseToList(data.getFirstData());
                    break;
                // Any type name without a case leaves result as null.
                default:

            }
            return result;
        }
    }

    /**
     * The checks run from most specific to least: Gson parse or malformed-JSON errors give
     * -10000002, an EMHttpResponseFailureException gives -10000003, and anything else falls back
     * to the default error event for the id.
     */
    private void handleFailure(Throwable throwable, int requestId){
        if(throwable instanceof JsonParseException || throwable instanceof MalformedJsonException){
            RequestEvent.postErrorEvent(requestId, -10000002, "数据解析失败!");
        }else if(throwable instanceof EMCallback.EMHttpResponseFailureException){
            RequestEvent.postErrorEvent(requestId, -10000003, "服务器现在忙!");
        }else{
            RequestEvent.postDefaultError(requestId);
        }
    }
}
