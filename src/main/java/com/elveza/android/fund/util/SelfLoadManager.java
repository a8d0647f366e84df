/*
 * Singleton that posts client log messages to the fund endpoint and listens for their results.
 * getInstance creates one instance and overwrites the static mContext with each caller's Context.
 * sendLogMessage builds a request tagged MESSAGE_LOG and hands it to EmNetManager with this object
 * as listener, which then receives completed or exception. Responses are accepted but not acted
 * on, and failures are only printed.
 */
package com.elveza.android.fund.util;

import android.content.Context;

import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.net.EmNetManager;

import java.net.URLEncoder;
import java.util.Hashtable;

public class SelfLoadManager implements HttpListener{
    private static final int MESSAGE_LOG =0;
    private static SelfLoadManager sInstance;
    protected EmNetManager emNetManager = EmNetManager.getInstance();
    private static Context mContext;
    public static synchronized SelfLoadManager getInstance(Context ctx) {
        mContext = ctx;
        if(sInstance==null)
            sInstance=new SelfLoadManager();
        return sInstance;
    }
    
    private SelfLoadManager(){
        // setHttpListener passes the listener to emNetManager.unregisterListener; addRequest
        // separately passes this object as listener with each request.
        setHttpListener(this);
    }

    
    public void setHttpListener(HttpListener httpListener) {
        emNetManager.unregisterListener(httpListener);
    }

    

    public void sendLogMessage(String content){
        RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("type", "writeLog");
        // The single-argument URLEncoder.encode uses the platform default charset, so non-ASCII
        // content is encoded in that charset.
        params.put("clientMessage", URLEncoder.encode(content));
        request.params = PostPamams.getParams(params);
        request.requestType = MESSAGE_LOG;
        sendRequest(request);
    }

    @Override
    public void completed(ResponseHandler resp) {
        try {
            httpCompleted(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void httpCompleted(ResponseHandler resp) throws Exception {
        if (resp != null) {
            boolean isSpecial = resp instanceof NetworkResponse;
        }
    }
    
    private void addRequest(Request2 request) {
        emNetManager.sendRequest(request, false, this);
    }
    
    private void sendRequest(Request2 request) {
        addRequest(request);

    }
    @Override
    public void exception(Exception e, HttpHandler handler) {
        e.printStackTrace();
    }
    @Override
    public boolean acceptResponse(Request2 request) {
        return true;
    }

}
