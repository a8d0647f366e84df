/*
 * Sends follow and unfollow requests for a guba code, and up or down votes, and reports each
 * outcome to a caller's Handler. followTopic picks a collect or cancel-collect URL, registers a
 * one-shot listener on the shared NetManager and sends the request. The listener unregisters
 * itself, shows any server message as a Toast and sends a Message whose obj is the caller's own
 * Bundle with isSuccess added. lookUpDown fetches on a new thread and reports a fresh Bundle the
 * same way.
 */
package com.elveza.android.gubainfo.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.http.HttpHelper;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.net.NetworkConfig;
import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.android.util.StringUtils;

public class GubaFollowManager {

	static GubaFollowManager instance;
	/**
	 * Lazily creates the shared instance; being synchronized, two threads calling at once get the
	 * same object.
	 */
	public synchronized static GubaFollowManager getInstance() {
		if (instance == null)
			instance = new GubaFollowManager();

		return instance;
	}

	Toast mToast;
	AlertDialog mAlertDialog;
	
	/**
	 * @param activity
	 * @param bundle					code（股吧code）、isDialogShow（是否显示对话框）、isAdded（是否已收藏）
	 * @param handler					回调
	 */
	public synchronized  void followTopic(final Activity activity,final Bundle bundle,final Handler handler){
		
		// The Bundle is both input and output: the same object comes back as msg.obj with
		// isSuccess written into it beside code and isAdded.
		final String code = bundle.getString("code");
		final boolean isDialogShow = bundle.getBoolean("isDialogShow", false);
		final boolean isAdded = bundle.getBoolean("isAdded", false);
		
	    //取消收藏showDialog
		if (isDialogShow) {
			// The dialog has only a title and stays up while the request runs; returning false
			// from onKey leaves key events such as back to the dialog's default handling.
			mAlertDialog = new AlertDialog.Builder(activity).setTitle("取消收藏").setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			}).create();
			mAlertDialog.show();
		}
		// Held in a final local so the callbacks cancel this call's dialog even if a later call
		// replaces mAlertDialog.
		final AlertDialog alertDialog = mAlertDialog;
		
		//关注	
		final NetManager netManager = NetManager.getInstance();

		HttpListener resonseCallback = new HttpListener() {

			@Override
			public boolean acceptResponse(Request2 arg0) {
				return true;
			}

			@Override
			public void completed(ResponseHandler networkresponse) {
				
				// Unregisters first so the shared NetManager drops this one-shot listener whatever
				// the response holds.
				netManager.unregister(this);
				
				boolean isSuccess = false;
				
				// A missing or non-NetworkResponse result only closes the dialog; no Message
				// reaches the handler in this case.
				if (null == networkresponse || !(networkresponse instanceof NetworkResponse)) {
					if (isDialogShow) {
						alertDialog.cancel();
					}
					return;
				}

				NetworkResponse codedResp = (NetworkResponse) networkresponse;

				String content = codedResp.content;
				
				Logger3.debug("followTopic","content="+content);
				
				if (content != null) {
					
					WriteRespData data = WriteRespData.parseData(content);

					// Only an rc of "1" counts as success; null content leaves isSuccess false but
					// still reaches the Message below.
					if("1".equals(data.getRc())){
						isSuccess = true;
					}

					final String me = data.getMe();
					if(handler!=null){
						// Posted so the Toast runs on the handler's thread rather than the network
						// callback's.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(!StringUtils.isEmpty(me)){
									Toast.makeText(activity, me, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
				
				Message msg = new Message();
				// Each Message from followTopic carries arg1 -1; lookUpDown leaves arg1 at 0.
				msg.arg1 = -1;
				msg.obj = bundle;
				bundle.putBoolean("isSuccess", isSuccess);
				
				if(handler!=null){
					handler.sendMessage(msg);
				}
				
				//取消收藏hidedDialog
				if (isDialogShow) {
					alertDialog.cancel();
				}
			}

			@Override
			public void exception(Exception exception, HttpHandler requesterror) {
				
				netManager.unregister(this);
				if (isDialogShow) {
					alertDialog.cancel();
				}
				Message msg = new Message();
				msg.arg1 = -1;
				msg.obj = bundle;
				bundle.putBoolean("isSuccess", false);
				if(handler!=null){
					handler.sendMessage(msg);	
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, "网络可能出问题了", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		};

		// 没网直接返回
		if (!NetworkConfig.netAvailable && !NetworkConfig.netReachable) {
			// Reached only when both netAvailable and netReachable are false; failure is reported
			// at once and no request is sent.
			if (isDialogShow) {
				alertDialog.cancel();
			}
			Message msg = new Message();
			msg.arg1 = -1;
			msg.obj = bundle;
			bundle.putBoolean("isSuccess", false);
			if(handler!=null){
				handler.sendMessage(msg);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity, "网络可能出问题了", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		} else {
			String url;
			if (!isAdded) {
				// isAdded chooses the action: isAdded=false sends COLLECT_GUBA_URL with the code,
				// true sends CANCEL_COLLECT_GUBA_URL; + "" turns the constant into a String.
				url = UrlBaseList.createCollectUrl(URLUtil.COLLECT_GUBA_URL + "", code);
			} else {
				url = UrlBaseList.createCollectUrl(URLUtil.CANCEL_COLLECT_GUBA_URL + "", code);
			}
			// Registered before sending so the listener is in place when the reply arrives.
			netManager.register(resonseCallback);
			netManager.sendRequest(new RequestFailure(url, true, true), false,resonseCallback);
		}
	}
	
	
	/**
	 * 踩赞
	 * @param activity
	 * @param code
	 * @param isHot
	 * @param handler
	 */
	public synchronized void lookUpDown(final Activity activity,final String code,final boolean isHot,final Handler handler){
		
		// HttpHelper.fetch blocks, so the request runs on its own thread and results return only
		// through the handler.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				String url  = UrlBaseList.createLookUpDownUrl(code, isHot+"");
				
				Logger2.error("url", url);
				
				String res = HttpHelper.fetch(url, null);

				boolean isSuccess = false;
				
                if (res != null) {
                	
                	Logger2.error("res", res+"");
                	
                	WriteRespData data = WriteRespData.parseData(res);

					if("1".equals(data.getRc())){
						isSuccess = true;
					}

					final String me = data.getMe();
					if(handler!=null){
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(!StringUtils.isEmpty(me)){
									Toast.makeText(activity, me, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
                    
				}
                
				Message msg = new Message();
				// A new Bundle holding only isSuccess, which stays false when the fetch returns
				// null.
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSuccess", isSuccess);
				msg.obj = bundle;

				if(handler!=null){
					handler.sendMessage(msg);
				}

			}
		});
		thread.start();
	}
	
	public void showToast(Context context, String text) {
		// Cancels the previous toast so repeated calls replace it instead of queuing behind it.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		mToast.show();
	}
}
