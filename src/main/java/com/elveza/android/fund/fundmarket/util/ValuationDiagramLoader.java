/*
 * Fetches one fund's valuation chart data off the calling thread and delivers a FundPorfolioBean
 * to a listener through a Handler. loadValuation stores the listener and submits a task to a
 * six-thread pool; the task fills FCODE and user parameters, posts the form to
 * FundFavorValuationDiagram.ashx and enqueues the call through addRequest. The shared callback
 * parses the first element of Datas into a bean and sends it to the handler, whose handleMessage
 * passes it to the listener stored at that moment.
 */
package com.elveza.android.fund.fundmarket.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.util.api.HtmlUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 异步请求基金估值走势数据，结果通过主线程回调
 */
public class ValuationDiagramLoader {
    /**
     * Only one listener is kept: each loadValuation call replaces it, so a response to an earlier
     * call reaches the most recent listener.
     */
    private ValuationListener listener;
    private ExecutorService executor = Executors.newFixedThreadPool(6);
    public interface ValuationListener{
        void onLoaded(FundPorfolioBean  bean);
    }
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the constructing
     * thread; a thread without a Looper makes construction throw.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listener.onLoaded((FundPorfolioBean)msg.obj);
        };
    };

    public void loadValuation(final Context context,final String fcode,ValuationListener list) {
        // An empty or null code returns before the listener is stored or any request is sent, so
        // no callback follows.
        if (TextUtils.isEmpty(fcode)) {
            return;
        }
        listener=list;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                requestValuation(context, fcode);
            }
        });
    }

    private void requestValuation(Context context, String fcode) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FCODE", fcode);
        // The BurstInterceptor.ignoreBurstKey entry is sent as true; the table returned by
        // fillUserParams replaces the local one before the call is built.
        params.put(BurstInterceptor.ignoreBurstKey, "true");
        params = TradeParamUtil.fillUserParams(context, params);
        Call call =  FundRetrofit.getDefaultService().postForm(UrlConfig.getFundHandlerApiUrl() + "FundFavorValuationDiagram.ashx", params);
        addRequest(new FundCall(call, callback));
    }
    public void shutdown() {
        // After this, a further loadValuation call makes submit throw RejectedExecutionException.
        executor.shutdownNow();
    }
    private FundCallBack<String> callback = new FundCallBack<String>() {

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(HtmlUtil.removeBom(result));
                // Only the first element of Datas is read; a missing or empty array throws and
                // falls into the catch.
                JSONObject hashobj = json.optJSONArray("Datas").getJSONObject(0);
                List<String> diagram = new ArrayList<String>();
                // A JSON null yields the text "null" and is skipped; an absent key yields an empty
                // string, passes the check, and the null array then throws into the catch.
                if (hashobj.optString("ValuationDiagram") != null && !hashobj.optString("ValuationDiagram").equals("null")) {
                    JSONArray array = hashobj.optJSONArray("ValuationDiagram");
                    for (int i = 0; i < array.length(); i++) {
                        diagram.add(array.optString(i));
                    }
                }
                FundPorfolioBean  bean = new FundPorfolioBean();
                bean.setFCODE(hashobj.optString("FCODE"));
                // The response key GZ is stored through setGSZ; the other fields keep their
                // response names.
                bean.setGSZ(hashobj.optString("GZ"));
                bean.setGSZZL(hashobj.optString("GSZZL"));
                bean.setGZTIME(hashobj.optString("GZTIME"));
                bean.setDWJZ(hashobj.optString("DWJZ"));
                bean.setMarket(hashobj.optString("Market"));
                bean.setDiagram(diagram);
                handler.sendMessage(handler.obtainMessage(0,bean));
            } catch (Exception e) {
                // On any parse failure an empty bean is still delivered, so each successful
                // response produces exactly one listener call.
                FundPorfolioBean  bean = new FundPorfolioBean();
                handler.sendMessage(handler.obtainMessage(0,bean));
            }
        }

        // Failed requests produce no listener call.
        @Override
        public void onError(retrofit2.Response call, Throwable t) {

        }
    };
    /** 存放请求的队列 */
    private final ArrayList<FundCall> pendingRequests = new ArrayList<>();

    public <T> void enqueue(Call<T> call, FundCallBack<T> cb) {
        addRequest(new FundCall(call, cb));
    }

    /**
     * Under the list's lock, drops every call whose isExecuted() is true, walking backwards so
     * removals do not shift indices still to be visited, then stores and enqueues the new call
     * within the same locked step.
     */
    public void addRequest(FundCall represent) {
        FundLogger.debug("Retrofit", "addRequest");
        synchronized (pendingRequests) {
            for (int i = pendingRequests.size() - 1; i >= 0; i--) {
                if (pendingRequests.get(i).isExecuted()) {
                    pendingRequests.remove(i);
                    FundLogger.debug("Retrofit", "remove");
                }
            }
            pendingRequests.add(represent);
            represent.enqueue();
            FundLogger.debug("Retrofit", "enqueue");
        }
    }
}
