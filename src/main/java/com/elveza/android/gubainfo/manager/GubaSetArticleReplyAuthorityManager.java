/*
 * Sets who may reply to a post, identified by id and type, and reports the result to a Handler.
 * send registers with the shared NetManager and sends the request from getRequest. completed
 * parses a WriteRespData, posts its message as a Toast and sends one Message; exception sends a
 * Message without a Toast. Both paths, and clear, unregister the instance.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.network.req.ReqSetArticleReplyAuthority;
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

/***
 * 
 * 设置帖子的评论权限
 *
 */
public class GubaSetArticleReplyAuthorityManager implements HttpListener {
	
	private NetManager emNetManager;
	private boolean isSuccess = false;
	private String id;
	private String type;
	private String replyauthority;
	private Handler mHandler;
	
	private WriteRespData mWriteRespData;
	
	public static final String TAG_IS_SUCCESS = "isSuccess";
	public static final String TAG_WRITE_DATA = "WriteRespData";
	

	/**
	 * Each instance carries one request; getInatance only wraps this constructor.
	 */
	public GubaSetArticleReplyAuthorityManager(String id, String type,
			String replyauthority) {
		super();
		this.id = id;
		this.type = type;
		this.replyauthority = replyauthority;
	}
	
	public static GubaSetArticleReplyAuthorityManager getInatance(String id, String type, String replyauthority){
		return new GubaSetArticleReplyAuthorityManager(id, type, replyauthority);
	}

	/** 发送请求的方法 */
	public void send(Handler mHandler) {

		this.mHandler = mHandler;
		
		// Registers once per pending request; completed, exception and clear set emNetManager back
		// to null.
		if (emNetManager == null) {
			emNetManager = NetManager.getInstance();
			emNetManager.register(this);
		}

		// 没网直接返回
		if (!NetworkConfig.netAvailable && !NetworkConfig.netReachable) {
			// No network skips the request and reports failure at once on the caller's thread.
			exception(null, null);
		} else {
			emNetManager.sendRequest(getRequest(), false, this);
		}
	}
	
	/** 获得参请求的bean */
	private RequestFailure getRequest() {
		return ReqSetArticleReplyAuthority.createRequest(id, type, replyauthority);
	}
	
	@Override
	public boolean acceptResponse(Request2 request) {
		return true;
	}
	
	@Override
	public void completed(ResponseHandler result) {
		// Unregistering first releases the shared manager's reference before the response is
		// handled.
		if (emNetManager != null) {
			emNetManager.unregister(this);
			emNetManager = null;
		}

		// Expects a NetworkResponse, and any other type throws here.
		String content = ((NetworkResponse) result).content;
		Logger3.debug("GubaSetArticleReplyAuthorityManager", "content=" + content);
		if (mHandler != null) {
			mWriteRespData = WriteRespData.parseData(content);
			if (mWriteRespData != null) {

				// Success only when rc is the string "1".
				if (mWriteRespData.getRc().equals("1")) {
					isSuccess = true;
				}
				
				final String me = mWriteRespData.getMe();
				
				// The Toast is posted to the handler's thread, since this callback may run on
				// another.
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
				mHandler.sendMessage(getMsg(isSuccess, mWriteRespData));
				// Cleared so a later callback on this instance sends nothing more.
				mHandler = null;
			}
		}		
	}
	
	@Override
	public void exception(Exception ee, HttpHandler re) {
		if (mHandler != null) {
			// Unlike the vote poster, failure here shows no Toast; the Message carries whatever
			// isSuccess and data the instance holds.
			mHandler.sendMessage(getMsg(isSuccess, mWriteRespData));
			mHandler = null;
		}
		if (emNetManager != null) {
			emNetManager.unregister(this);
			emNetManager = null;
		}
	}
	
	public void clear() {
		if (emNetManager != null) {
			emNetManager.unregister(this);
			emNetManager = null;
		}
	}
	
	/**
	 * obj is a Bundle under TAG_IS_SUCCESS and TAG_WRITE_DATA, the data being null when nothing
	 * was parsed.
	 */
	public Message getMsg(boolean isSuccess, WriteRespData writeRespData) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
		bundle.putSerializable(TAG_WRITE_DATA, writeRespData);
		msg.obj = bundle;
		return msg;
	}
	

}
