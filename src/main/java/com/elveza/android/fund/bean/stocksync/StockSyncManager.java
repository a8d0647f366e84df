/*
 * Sends watchlist sync requests through one shared HTTP handler. Callers take the single instance
 * from getInstance and call startSync or SyncOperation, which builds the request for the chosen
 * operation and hands it to send; results return through completed or exception. After stop, the
 * next send builds a new handler.
 */
package com.elveza.android.fund.bean.stocksync;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.network.req.SyncRequest;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;

/**
 * 自选同步管理类
 * 控制类
 */
public class StockSyncManager implements HttpListener {

    private static StockSyncManager mSyncInstance = null;

    private HttpHandler mHttpHandler;

    private static final String TAG = "SyncManager";

    /**
     * Synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized StockSyncManager getInstance() {
        if (mSyncInstance == null) {
            mSyncInstance = new StockSyncManager();
        }
        return mSyncInstance;
    }

    private StockSyncManager() {
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this, 1000);
        }
    }

    /**
     * 发起同步服务
     *
     * @param iOperation
     * @param stockStream
     */
    public void startSync(SyncRequest.SyncOP iOperation, String stockStream) {
        SyncOperation(iOperation, stockStream);
    }

    /**
     *
     * @param iOperation
     * @param args
     *          add:增加单个自选，del:删除单个自选，get：获取自选，save：保存自选列表
     */
    public void SyncOperation(SyncRequest.SyncOP iOperation, String... args) {
        // Every operation is dropped silently while FundApp.mPassFlag is false, so nothing is sent
        // and no callback follows.
        if (!FundApp.mPassFlag) {
            return;
        }
        switch (iOperation) {
            case GETSTOCKLIST: {
                Request2 request = SyncRequest.queryStockList();
                send(request);
                break;
            }
            case ADDSTOCKSIMPLE: {
                // The add, delete and save cases read args[0], so callers must pass at least one
                // argument or an ArrayIndexOutOfBoundsException is thrown.
                Request2 request = SyncRequest.addStockSimple(args[0]);
                send(request);
                break;
            }
            case DELSTOCKSIMPLE: {
                Request2 request = SyncRequest.delStockSimple(args[0]);
                send(request);
                break;
            }
            case SAVESTOCKLIST: {
                Request2 request = SyncRequest.saveStockList(args[0]);
                send(request);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Recreates the handler if stop cleared it, so sending after stop still works.
     */
    private void send(Request2 request) {
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this, 1000);
        }
        mHttpHandler.sendRequest(request);
    }

    /**
     * 停止
     */
    public void stop() {
        if (mHttpHandler != null) {
            mHttpHandler.stop();
            // Nulling the field lets send detect the stopped state and build a fresh handler.
            mHttpHandler = null;
        }
    }

    //返回数据
    @Override
    public void completed(ResponseHandler resp) {
        // The cast assumes the handler always delivers a NetworkResponse; any other type throws
        // ClassCastException.
        NetworkResponse response = (NetworkResponse) resp;

        Logger.i(String.valueOf(response.flags), response.content);

        short msg_id = response.flags;
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        Logger.v(TAG, "exception");
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // Accepting every request means responses are never filtered before completed.
        return true;
    }
}
