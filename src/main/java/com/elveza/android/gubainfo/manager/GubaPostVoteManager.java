/*
 * Posts a vote to a board and reports the result to a Handler. Each instance holds one request's
 * fields, which getInatance packs into a Bundle and the constructor unpacks. send registers the
 * instance with the shared NetManager and sends the request. completed or exception then
 * unregisters it, shows the server message or a network warning as a Toast, and sends a Message
 * whose obj Bundle holds isSuccess and the parsed GubaInfoResult.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.req.ReqPost;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.net.NetworkConfig;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.android.util.StringUtils;

/**
 * 发表投票
 */
public class GubaPostVoteManager implements HttpListener {

	private NetManager emNetManager;
	private boolean isSuccess = false;
	private String code;
	private String contentStr;
	private String selecttype;
	private String options;
	private String pic;
	private Handler mHandler;
	private GubaInfoResult mGubaInfoResult;

	public static final String TAG_IS_SUCCESS = "isSuccess";
	public static final String TAG_POST_DATA = "GubaInfoResult";
	
    public static final String TAG_CODE = "code";
    public static final String TAG_PIC = "pic";
    public static final String TAG_CONTENT = "contentStr";
    
    public static final String TAG_OPTIONS = "options";
    
    public static final String TAG_SELECTTYPE = "selecttype";

	/**
	 * Keys missing from the Bundle leave the matching fields null.
	 */
	public GubaPostVoteManager(Bundle body) {
		this.code = body.getString(TAG_CODE);
		this.contentStr = body.getString(TAG_CONTENT);
		this.selecttype = body.getString(TAG_SELECTTYPE);
		this.options = body.getString(TAG_OPTIONS);
		this.pic = body.getString(TAG_PIC);
	}
	
	/**
	 * Stores each argument under its TAG_ key so it reaches the fields through the Bundle
	 * constructor.
	 */
	public static GubaPostVoteManager getInatance(String code,String contentStr,String selecttype,String options,String pic){
		Bundle bundle = new Bundle();
		bundle.putString(TAG_CODE, code);
		bundle.putString(TAG_CONTENT, contentStr);
		bundle.putString(TAG_SELECTTYPE, selecttype);
		bundle.putString(TAG_OPTIONS, options);
		bundle.putString(TAG_PIC, pic);
		return new GubaPostVoteManager(bundle);
	}

	public void send(Handler mHandler) {
		this.mHandler = mHandler;

		RequestFailure httpRequest = ReqPost.createVoteRequest(code, contentStr, selecttype, options, pic);

		// Registers only when not already registered, so calling send again before a reply does
		// not register twice.
		if (emNetManager == null) {
			emNetManager = NetManager.getInstance();
			emNetManager.register(this);
		}

		// 没网直接返回
		if (!NetworkConfig.netAvailable && !NetworkConfig.netReachable) {
			// With both network flags false, exception runs at once on the caller's thread and no
			// request is sent.
			exception(null, null);
		} else {
			emNetManager.sendRequest(httpRequest, false, this);
		}
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		return true;
	}

	/**
	 * Unregisters before anything else so the shared manager drops this listener; with no handler
	 * set the response is only logged.
	 */
	@Override
	public void completed(ResponseHandler result) {

		if (emNetManager != null) {
			emNetManager.unregister(this);
			emNetManager = null;
		}

		// Expects a NetworkResponse, and any other type throws here.
		String content = ((NetworkResponse) result).content;
		
		Logger3.debug("GubaPostVoteManager", "content=" + content);

		if (mHandler != null) {

			mGubaInfoResult = new GubaInfoResult(content);

			if (mGubaInfoResult != null) {

				// rc is compared as a number here: only 1 counts as success.
				if (1 == mGubaInfoResult.rc) {
					isSuccess = true;
				}

				final String me = mGubaInfoResult.me;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if(StringUtils.isNotEmpty(me)){
							Toast.makeText(AppContext.getContext(), me, Toast.LENGTH_LONG).show();
						}
					}
				});					
			}

			if (mHandler != null) {
				mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
				// The handler is cleared after one Message so a later callback on this instance
				// reports nothing.
				mHandler = null;
			}
		}
	}

	@Override
	public void exception(Exception ee, HttpHandler re) {
		if (mHandler != null) {
			// Reports the current isSuccess and mGubaInfoResult, which are false and null unless
			// an earlier completed call set them.
			mHandler.sendMessage(getMsg(isSuccess, mGubaInfoResult));
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(AppContext.getContext(), "网络可能出问题了", Toast.LENGTH_SHORT).show();
				}
			});
			
			mHandler = null;
		}
		
		if (emNetManager != null) {
			emNetManager.unregister(this);
			emNetManager = null;
		}
	}

	/**
	 * Drops the listener from the shared manager without sending any Message.
	 */
	public void clear() {
		if (emNetManager != null) {
			emNetManager.unregister(this);
			emNetManager = null;
		}
	}

	/**
	 * Builds the result Message: obj is a Bundle under TAG_IS_SUCCESS and TAG_POST_DATA, and arg1
	 * stays 0.
	 */
	public Message getMsg(boolean isSuccess, GubaInfoResult result) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
		bundle.putSerializable(TAG_POST_DATA, result);
		msg.obj = bundle;
		return msg;
	}

}
