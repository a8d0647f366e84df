/*
 * Fetches one fund's net-value chart data for a range off the calling thread and delivers a
 * FundPorfolioBean to a listener through a Handler. loadPortfolio stores the listener and submits
 * a task to a six-thread pool; the task fills the FCODE, RANGE and user parameters, posts the form
 * to FundFavorNetDiagram.ashx and enqueues the call through addRequest. The shared callback parses
 * the first element of Datas into a bean and sends it to the handler, whose handleMessage passes
 * it to the listener stored at that moment.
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
 * 异步请求基金净值走势数据，结果通过主线程回调
 */
public class PortfolioDiagramLoader {
    /**
     * Only one listener is kept: each loadPortfolio call replaces it, so a response to an earlier
     * call is delivered to the most recent listener.
     */
    private PortfolioListener listener;
    private ExecutorService executor = Executors.newFixedThreadPool(6);
    public interface PortfolioListener{
        void onLoaded(FundPorfolioBean bean);
    }
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the loader; constructing the loader on a thread without a Looper throws.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listener.onLoaded((FundPorfolioBean) msg.obj);
        };
    };

    public void loadPortfolio(final Context context, final String fcode, final String Range, PortfolioListener list) {
        // An empty or null code returns before the listener is stored or any request is sent, so
        // no callback follows.
        if (TextUtils.isEmpty(fcode)) {
            return;
        }
        listener=list;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                requestPortfolio(context, fcode, Range);
            }
        });
    }

    private void requestPortfolio(final Context context, String fcode, String Range) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FCODE", fcode);
        params.put("RANGE", Range);
        // The BurstInterceptor.ignoreBurstKey entry is sent as true next to FCODE and RANGE; the
        // table returned by fillUserParams replaces the local one before the call is built.
        params.put(BurstInterceptor.ignoreBurstKey, "true");
        params = TradeParamUtil.fillUserParams(context, params);
        Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundHandlerApiUrl() + "FundFavorNetDiagram.ashx", params);
        addRequest(new FundCall(call, callback));
    }
    public void shutdown() {
        // After this, a further loadPortfolio call makes submit throw RejectedExecutionException.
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
                // optString gives the text "null" for a JSON null, which is skipped here; an
                // absent key gives an empty string, passes the check, and the null array from
                // optJSONArray then throws into the catch.
                if (hashobj.optString("Diagram") != null && !hashobj.optString("Diagram").equals("null")) {
                    JSONArray array = hashobj.optJSONArray("Diagram");
                    for (int i = 0; i < array.length(); i++) {
                        diagram.add(array.optString(i));
                    }
                }
                FundPorfolioBean  bean = new FundPorfolioBean();
                bean.setFCODE(hashobj.optString("FCODE"));
                bean.setNAV(hashobj.optString("DWJZ"));
                bean.setNAVCHGRT(hashobj.optString("JZZZL"));
                bean.setPDATE(hashobj.optString("FSRQ"));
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

    /**
     * Sends any other call through the same pending list with its own callback.
     */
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
