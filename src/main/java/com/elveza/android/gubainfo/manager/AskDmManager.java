/*
 * Sends one question request with a code, text and picture, and reports its outcome to a Handler.
 * send registers the instance on the default EventBus before issuing the request. onEvent ignores
 * every GubaRequest whose status differs from the request id; for a match it unregisters and
 * either posts the parsed result as a Message or shows a network toast. clear unregisters when the
 * caller leaves before a reply.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.AppContext;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class AskDmManager {

	public final static String TAG_ASK_DM_POST_DATA = "AskDmResult";
	public final static String TAG_IS_SUCCESS = "isSuccess";
	public final static String TAG_CODE = "code";
	public final static String TAG_CONTENT = "contentStr";
	public final static String TAG_PIC = "pic";
	
	private String code;
	private String contentStr;
	private String pic;
	private boolean isSuccess=false;
	private EMRequest mRequest;
	private Handler mHandler;
	
	public AskDmManager(Bundle bundle)
	{
		this.code = bundle.getString(TAG_CODE);
		this.contentStr = bundle.getString(TAG_CONTENT);
		this.pic = bundle.getString(TAG_PIC);
	}
	
	/**
	 * Packs the arguments into a Bundle, so creation goes through the same constructor used for
	 * Bundle input.
	 */
	public static AskDmManager getInatance(String code, String contentStr, String pic){
		Bundle bundle = new Bundle();
		bundle.putString(TAG_CODE, code);
		bundle.putString(TAG_CONTENT, contentStr);
		bundle.putString(TAG_PIC, pic);
		return new AskDmManager(bundle);
	}
	
	public void send(Handler handler){
		this.mHandler = handler;
		try {
			// Registering before the request is made means a reply cannot arrive while nothing
			// listens. Exceptions here, such as one from a second registration, are swallowed.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		mRequest = GubaApiImpl.getInstance().sendAskDm(this.code, this.contentStr, this.pic);
	}
	
	public void onEvent(GubaRequest event){
		if(mRequest == null)
			return;
		if(event.status != mRequest.requestId)
			return;
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
		if(event.cancelled)
		{
			if(mHandler != null)
				{
				GubaInfoResult result = new GubaInfoResult((String) event.data);
				if(result != null)
				{
					final String msgContent = result.me;
					// Only an rc of 1 counts as success. The message text, if any, is toasted
					// through the handler, so it shows on that handler's thread.
					if(result.rc == 1){
						isSuccess = true;
					}else{
						isSuccess = false;
					}
					if(StringUtil.isNotBlank(msgContent)){
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(AppContext.getContext(), msgContent, Toast.LENGTH_LONG).show();
							}
						});
					}
					if(mHandler != null)
					{
						mHandler.sendMessage(getMsg(isSuccess,result));
						// The handler is dropped after one delivery, so the caller gets at most
						// one message.
						mHandler = null;
					}
				}
			}
		}else
		{
			if(mHandler != null)
			{
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(AppContext.getContext(), "网络可能出问题了", Toast.LENGTH_SHORT).show();
					}
				});
				mHandler = null;
			}
		}
	}
	
	public void clear(){
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}
	/**
	 * The Message has no what code; its obj is a Bundle holding the success flag and the
	 * serialized result under the TAG constants.
	 */
	public Message getMsg(boolean isSuccess,GubaInfoResult dataObj){
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
		bundle.putSerializable(TAG_ASK_DM_POST_DATA, dataObj);
		msg.obj = bundle;
		return msg;
	}
}
