/*
 * Refreshes the stored user's trade tokens in the background and then fetches the fund list. Each
 * start sends the token refresh request (type 2251), and completed() dispatches replies on the
 * response flags. A successful refresh saves the new CToken and UToken to the stored user, then
 * sends the fund list request (type 10008). That reply goes to FundList, and then the service
 * stops; caught exceptions and an unsuccessful refresh reply stop it as well.
 */
package com.elveza.android.fund.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Message;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.FundList;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.base.HttpListenerService;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoService extends HttpListenerService implements MessageCallback{
	private HandlerManager.MessageHandler mHandler;
	private SharedPreferences pf;
	
    @Override  
    public IBinder onBind(Intent intent) {  
        return null;  
    }  
  
    @Override  
    public void onCreate() {  
        super.onCreate();  
        // Registers this service as the callback of a HandlerManager message handler; obtainMsg
        // has no case for any message id.
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        pf = getPreferences();
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {  
		// Every start command sends a fresh refresh request; the service keeps running until one
		// of the stopSelf calls.
		sendRefreshCUTokenRequest();
        return super.onStartCommand(intent, flags, startId);  
    }
	
	/**
	 * 刷新资产Token请求
	 */
	private void sendRefreshCUTokenRequest() {
		try {
			User mUser = FundApp.getUser(pf);
			RequestFailure request = new RequestFailure(UrlParser.URL_GetRefreshCUTokenForMobile);
			// 2251 is the id completed() switches on to route the reply to storeInfo.
			request.requestType = 2251;
			Hashtable<String, String> params = new Hashtable<String, String>();
			// 手机Key
			params.put("mobilekey", Functions.getDeviceId(UpdateInfoService.this));
			// 用户ID
			params.put("uid", mUser.getUID());
			// 基金资产帐户
			params.put("ctoken", mUser.getcToken());
			// 交易Token
			params.put("utoken", mUser.getuToken());
			// 服务器端版本号
			params.put("ServerVersion", Functions.getSerVersionName());
			
			request.params = PostPamams.getParams(params);
			sendRequest(request);
		} catch (Exception e) {
			stopSelf();
		}
	}
	
	private void sendGetFundInfoListRequest() {
		try {
			User mUser = FundApp.getUser(pf);
			String uid = mUser.getUID();
			String version = FundDatabase.getVersion(UpdateInfoService.this);
			RequestFailure request = new RequestFailure(UrlParser.getUrl(
					UrlParser.FUND_DO_URL, null));
			request.requestType = 10008;
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("type", "funds");
			params.put("p0", mUser.getID());
			// p1 hashes the key, the current fund time and the UID joined with '|'; p2 hashes the
			// UID and the local database version.
			params.put("p1", MD5.toMD5(mUser.getKey() + "|"
					+ TimeManager.getTimeForFund() + "|" + uid));
			params.put("p2", MD5.toMD5(uid + "|" + version));
			params.put("uid", uid);
			// 数据库版本号
			params.put("version", version);
			request.params = PostPamams.getParams(params);
			sendRequest(request);
		} catch (Exception e) {
			stopSelf();
		}
	}
	
    @Override
    public void completed(ResponseHandler resp) {
		if (resp != null && resp instanceof NetworkResponse) {
			NetworkResponse response = (NetworkResponse) resp;
			// The flags value is compared with the request types 2251 and 10008; other values and
			// replies that are not NetworkResponse are ignored.
			int iRequestID = response.flags;
			switch (iRequestID) {
			case 2251:
				storeInfo(response.content);
				break;
			case 10008:
				try {
					FundList.onGetResponse(this, resp);
					stopSelf();
				} catch (Exception e) {
					stopSelf();
				}
				break;
			}
		}
    }
    
    private void storeInfo(String newJson) {
		try {
			JSONObject obj = new JSONObject(newJson);
			// Only Success true continues. The new tokens are saved before the fund list request,
			// which reads the user again from preferences.
			if (obj.getBoolean("Success")) {
				JSONObject jsonObject = obj.getJSONObject("Data");
				String cToken = jsonObject.getString("CToken");
				String uToken = jsonObject.getString("UToken");
				User mUser = FundApp.getUser(pf);
				mUser.setcToken(cToken);
				mUser.setuToken(uToken);
				FundApp.saveUser(pf, mUser);
				sendGetFundInfoListRequest();
			} else {
				stopSelf();
			}
		} catch (JSONException e) {
			stopSelf();
			e.printStackTrace();
		}
	}

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {  
            default:
                break;  
        }
    }
}
