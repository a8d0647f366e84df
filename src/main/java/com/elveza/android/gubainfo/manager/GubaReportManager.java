/*
 * Submits a report against a post and tells a caller's Handler when the server answers.
 * getInstanceReport packs the uid, post id, content, contact fields and int type into a Bundle,
 * and the constructor unpacks them. send registers on the default EventBus and then issues
 * GubaApiImpl.report. onEvent picks out the GubaRequest with the matching request id. Each matched
 * answer shows a toast and sends one Message, and then the handler reference is dropped.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class GubaReportManager{
	
	private EMRequest  mRequest;
	
	public static final String TAG_WRITE_DATA = "WriteRespData";
	public static final String TAG_IS_SUCCESS = "isSuccess";
	
	public static final String TAG_UID = "uid";
	public static final String TAG_TYPE = "type";
	public static final String TAG_CONTENT = "content";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_PHONENO = "phoneno";
    public static final String TAG_POSTID = "postid";
    
    private String uid;
    private String postid;
    private String content;
    private String email;
    private String phoneno;
    private int type;
	
	private Handler mHandler;
	
	
	public GubaReportManager(Bundle args) {
		uid = args.getString(TAG_UID);
		postid = args.getString(TAG_POSTID);
		content = args.getString(TAG_CONTENT);
		email = args.getString(TAG_EMAIL);
		phoneno = args.getString(TAG_PHONENO);
		type = args.getInt(TAG_TYPE);
	}
	
	public static GubaReportManager getInstanceReport(String uid, String postid,String content,
			String email, String phoneno, int type){
		Bundle args = new Bundle();
		args.putString(TAG_UID, uid);
		args.putString(TAG_POSTID, postid);
		args.putString(TAG_CONTENT, content);
		args.putString(TAG_EMAIL, email);
		args.putString(TAG_PHONENO, phoneno);
		args.putInt(TAG_TYPE, type);
		return new GubaReportManager(args);
	}
	
	public void send(Handler handler){
		mHandler = handler;
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		// The call passes postid before uid and gives null as the fourth argument.
		mRequest = GubaApiImpl.getInstance().report(postid, uid, type, null, content, email, phoneno);
	}
	
	public void onEvent(final GubaRequest gubaEvent) {
		// Only the event whose status equals this request's id is handled. Anything before send,
		// or for other requests, is ignored.
		if(mRequest == null || gubaEvent.status != mRequest.requestId){
			return;
		}
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {				
		}
		// No response body is parsed. The server's message is toasted when it is non-blank, and a
		// fixed short text is toasted otherwise.
		if(mHandler!=null){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (StringUtil.isNotBlank(gubaEvent.message)) {
						Toast.makeText(AppContext.getContext(), gubaEvent.message
								, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(AppContext.getContext(), "\u7f51\u7edc\u53ef\u80fd\u51fa\u95ee\u9898\u4e86",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			// The Message carries cancelled as its success flag and null in the WriteRespData
			// slot. It is queued after the toast runnable on the same handler.
			mHandler.sendMessage(getMsg(gubaEvent.cancelled, null));
			mHandler = null;
		}
	}
	
	/**
	 * Unregisters only. The handler reference stays until an event clears it.
	 */
	public void clear(){
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The result Bundle is stored in msg.obj, so receivers read it by casting obj rather than
	 * calling getData.
	 */
	public Message getMsg(boolean isSuccess , WriteRespData mWriteRespData){
    	Message msg = new Message();
    	Bundle args = new Bundle();
    	args.putBoolean(TAG_IS_SUCCESS, isSuccess);
    	args.putSerializable(TAG_WRITE_DATA, mWriteRespData);
    	msg.obj = args;
    	return msg;
    }
}
