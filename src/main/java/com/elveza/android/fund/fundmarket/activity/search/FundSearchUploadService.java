/*
 * Bound service that collects search records in memory and posts them as one JSON document. onBind
 * builds the header part from the device id and the app version. addSearchRecord appends each
 * record to an open KeyWords array. uploadSearchHistory closes that array, wraps both parts in one
 * object and enqueues a POST. onBind must run before uploadSearchHistory, because the header is
 * only built there; clients reach the instance through UploadBinder.getService.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.ServerAddressManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Response;

public class FundSearchUploadService extends Service {
    
    private UploadBinder binder = new UploadBinder();
    /**
     * Number of records appended. uploadSearchHistory sends nothing while this is 0, which also
     * keeps it from reading keywordsJson while that is still null.
     */
    private int recordCount;
    /**
     * Created by the first record and left without its closing bracket, so later records can be
     * added after a comma.
     */
    private StringBuilder keywordsJson;
    private StringBuilder headerJson;
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Header part of the uploaded JSON: device id and app version
        headerJson = new StringBuilder();
        // Builds a bare "header":{...} member with no outer braces; uploadSearchHistory adds them.
        headerJson.append("\"header\":{");
        headerJson.append("\"device_id\": \"").append(DeviceUtil.getDeviceId(getApplicationContext())).append("\"");
        headerJson.append(",");
        headerJson.append("\"app_version\": \"").append(CommonUtils.getAppVersionName(getApplicationContext()))
                .append("\"");
        headerJson.append("}");
        return binder;
    }
    
    public class UploadBinder extends Binder {
        
        public FundSearchUploadService getService() {
            return FundSearchUploadService.this;
        }
    }
    
    public void addSearchRecord(String keyword, String searchDate, String fundCode) {
        if (keywordsJson == null) {
            keywordsJson = new StringBuilder();
            keywordsJson.append("\"KeyWords\": [");
        } else {
            // Each record after the first is preceded by a comma; the first record opens the array
            // instead.
            keywordsJson.append(",");
        }
        keywordsJson.append("{");
        // Only the keyword is escaped, through JSONObject.quote, and String.valueOf turns a null
        // keyword into the text "null". The date and the fund code go between quotes exactly as
        // given.
        keywordsJson.append("\"KeyWord\":").append(JSONObject.quote(String.valueOf(keyword))).append(",");
        keywordsJson.append("\"SearchDate\":\"").append(searchDate).append("\",");
        keywordsJson.append("\"FundCode\":\"").append(fundCode).append("\"}");
        recordCount++;
    }
    
    public void uploadSearchHistory() {
        if (recordCount > 0) {
            StringBuilder json = new StringBuilder();
            // With one record the body is {"header":{"device_id": "...","app_version":
            // "..."},"KeyWords": [{"KeyWord":"abc","SearchDate":"...","FundCode":"..."}]}.
            json.append("{").append(headerJson.toString()).append(",")
                    .append(keywordsJson.toString()).append("]}");
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            // The callback is built only in debug mode. It logs the reply on success and stops the
            // service on success, on error or on cancel.
            FundCallBack<String> uploadCallback = ServerAddressManager.isDebugMode() ? new FundCallBack<String>() {
                
                @Override
                public void onSuccess(String response) {
                    FundLogger.debug("FundSearch", "Upload search histories:" + response);
                    stopSelf();
                }
                
                @Override
                public void onError(Response call, Throwable t) {
                    super.onError(call, t);
                    stopSelf();
                }
                
                @Override
                public void onCanceled(Throwable t) {
                    super.onCanceled(t);
                    stopSelf();
                }
            } : null;
            FundCall<String> call = new FundCall<String>(FundRetrofit.getDefaultService()
                    .postJson("https://counter.example/applog.aspx", body), uploadCallback);
            call.enqueue();
        }
    }
}
