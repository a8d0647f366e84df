/*
 * Sends one reply to a post through GubaApiImpl and reports the outcome to a caller's Handler. A
 * caller builds an instance with getInatance, or from a Bundle keyed by the TAG_ constants, and
 * then calls send. send registers the object on the default EventBus before it fires the request.
 * onEvent picks the matching GubaRequest by request id, unregisters, and delivers a Message whose
 * obj is a Bundle holding the success flag and the ReplyComment. mHandler is cleared after
 * delivery, and clear unregisters when the caller leaves before a result arrives.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class GubaReplyManager{
	
	private EMRequest  mRequest;
	
	public static final String TAG_REPLY_DATA = "mReplyData";
	public static final String TAG_CONTENT = "contentStr";
	public static final String TAG_IS_SUCCESS = "isSuccess";
	public static final String TAG_NEWSID = "newsid";
	public static final String TAG_TYPE = "type";
	public static final String TAG_HID = "hid";
	public static final String TAG_TID = "tid";
	public static final String TAG_IS_REPORT = "is_repost";
    
    private boolean isSuccess = false;
    private ReplyComment mReplyData;
    
    private String newsid;
    private String type;
    private String hid;
	private String tid;
	private String contentStr;
	private boolean is_repost;
	
	private Handler mHandler;
	
	
	public GubaReplyManager(Bundle args) {
		newsid = args.getString(TAG_NEWSID);
		type = args.getString(TAG_TYPE);
		tid = args.getString(TAG_TID);
		hid = args.getString(TAG_HID);
		contentStr = args.getString(TAG_CONTENT);
		// The request carries the decoded form of the content, not the raw value stored in the
		// Bundle.
		contentStr = AtUserTextHandler.decode(contentStr);
		is_repost = args.getBoolean(TAG_IS_REPORT);
	}
	
	public void send(Handler handler){
		mHandler = handler;
		// Registering before the request is issued means an early answer is not missed. The
		// swallowed exception covers registering a subscriber that is already on the bus.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		mRequest = GubaApiImpl.getInstance().sendReply(tid, newsid, type, hid, contentStr, is_repost);
	}
	
	public static GubaReplyManager getInatance(String newsid, String type,
			String tid, String hid, String contentStr, boolean is_repost){
		Bundle args = new Bundle();
		args.putString(TAG_NEWSID, newsid);
		args.putString(TAG_TYPE, type);
		args.putString(TAG_TID, tid);
		args.putString(TAG_HID, hid);
		args.putString(TAG_CONTENT, contentStr);
		args.putBoolean(TAG_IS_REPORT, is_repost);
		return new GubaReplyManager(args);
	}
	
	public void onEvent(final GubaRequest gubaEvent) {
		// Many requests share the bus, so only the event whose status equals this request's id is
		// handled. Events that arrive while mRequest is still null are ignored.
		if(mRequest == null || gubaEvent.status != mRequest.requestId){
			return;
		}
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {				
		}
		// When cancelled is false, the handler gets isSuccess as it stands (false unless an
		// earlier response set it) with mReplyData, and a fixed short toast is posted.
		if (!gubaEvent.cancelled) {
			if(mHandler!=null){
				mHandler.sendMessage(getMsg(isSuccess,mReplyData));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AppContext.getContext(), "\u7f51\u7edc\u53ef\u80fd\u51fa\u95ee\u9898\u4e86",
								Toast.LENGTH_SHORT).show();
					}
				});
				mHandler = null;
			}
			return;
		}else{
			// When cancelled is true, data is read as the raw response string and parsed into a
			// ReplyComment. An rc of "1" sets isSuccess, and a non-blank me field becomes a long
			// toast.
			String strData = (String) gubaEvent.data;
			if(mHandler!=null){
				mReplyData=new ReplyComment(strData);
				if(mReplyData!=null){
					if ("1".equals(mReplyData.rc)) {
						isSuccess = true;
					}
					final String me=mReplyData.me;
					// The toast is posted to the handler rather than shown here, so it runs on the
					// handler's looper thread and not on the thread that delivered the event.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(StringUtil.isNotBlank(me)){
								Toast.makeText(AppContext.getContext(), me , Toast.LENGTH_LONG).show();
							}
						}
					});
				}
				if(mHandler!=null){
					mHandler.sendMessage(getMsg(isSuccess,mReplyData));
					mHandler = null;
				}
				
			}
		}
		
	}
	
	/**
	 * clear only unregisters and keeps mHandler. Once unsubscribed, no later result reaches the
	 * handler.
	 */
	public void clear(){
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The Bundle goes into msg.obj, not setData, so receivers must cast obj to Bundle to read
	 * TAG_IS_SUCCESS and TAG_REPLY_DATA.
	 */
	public Message getMsg(boolean isSuccess , ReplyComment mReplyData){
    	Message msg = new Message();
    	Bundle args = new Bundle();
    	args.putBoolean(TAG_IS_SUCCESS, isSuccess);
    	args.putSerializable(TAG_REPLY_DATA, mReplyData);
    	msg.obj = args;
    	return msg;
    }
}
