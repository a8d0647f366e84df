/*
 * Keeps a process-wide notice message and stop flag in static fields, fed by one request type.
 * sendRequest queues a request tagged 2201 through the calling HttpListenerActivity, and the
 * activity must pass its responses to onGetResponse, which sets or clears the state. judgeNotice
 * then shows the message and reports the flag, and quit resets both.
 */
package com.elveza.android.fund.util;

import android.app.Activity;

import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import org.json.JSONObject;

public class NoticeUtil {

    private static String noticeMsg = "";
    
    private static boolean nHasStop = false;
    
    public static String getMsg(){
        return noticeMsg;
    }
    
    public static void setMsg(String msg){
        noticeMsg = msg;
    }
    
    public static boolean isStop(){
        return nHasStop;
    }
    
    public static void sendRequest(final Activity ctx){
        RequestFailure request=null;
        try {
            request=new RequestFailure(UrlParser.SHUT_DOWN_NOTICE+"?t=1&ver="+Functions.getVersionName(ctx)+"&os=android&udid="+DeviceUtil.getDeviceId(ctx));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        request.requestType = 2201;
        // For an activity that is not an HttpListenerActivity, no request is sent and the state
        // keeps its last value.
        if(ctx instanceof HttpListenerActivity) {
            ((HttpListenerActivity)ctx).addRequest(request);
        }
    }
    
    public static void onGetResponse(Activity context, ResponseHandler resp) throws Exception {
        if (resp == null) {
            return;
        }
        
        if(resp instanceof NetworkResponse){
            if(((NetworkResponse)resp).flags==2201){
                NetworkResponse  response=(NetworkResponse)resp;
                Logger.d(response.content);
                JSONObject mObj = new JSONObject(response.content);
                // getString throws JSONException when State is missing, which leaves this method
                // with the state unchanged; optString gives "" when Cont is missing.
                if(mObj.getString("State").equals("1")){
                    setMsg(mObj.optString("Cont"));
                    nHasStop = true;                    
                } else {
                    setMsg("");
                    nHasStop = false;
                }
            }
        }
    
    }
    
    public static boolean judgeNotice(final Activity context){
        if(nHasStop)
            context.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    // noticeMsg is read when the Runnable runs, not when judgeNotice is called, so
                    // a quit() in between makes the dialog show an empty message.
                    Toaster.showDialog(context,
                            "温馨提示", noticeMsg, "知道了");
                    
                }});
        return nHasStop;
    }
    
    public static void quit(){
        setMsg("");
        nHasStop = false;
        
    }
    
}
