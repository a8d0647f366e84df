/*
 * Adds a user to, or removes a user from, the blacklist and returns the result to a caller's
 * Handler. getInstancePullBlack stores type 0 and getInstanceCanclePullBlack stores type 1 in the
 * Bundle, and the constructor reads them into mType and uid. send registers on the default
 * EventBus before getRequest picks pullBlack or cancelPullBlack. onEvent matches the answer by
 * request id and unregisters. When cancelled is true it parses a WriteRespData, and it hands the
 * handler a Bundle with the success flag and data.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContext;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class GubaUserBlackManager{
	
	public static final String ACTION_MSG_USER_BLACK = "com.gubainfo.user_is_black";
	
	public static final String ACTION_CANCEL_USER_BALCK = "com.gubainfo.user_cancel_black";
	
	private EMRequest  mRequest;
	
	public static final String TAG_WRITE_DATA = "WriteRespData";
	public static final String TAG_IS_SUCCESS = "isSuccess";
	
	public static final String TAG_UID = "uid";
	
	public static final String TAG_TYPE = "type";
    
    private boolean isSuccess = false;
    private WriteRespData mWriteRespData;
    
    private String uid;
    
    /**
     * A value of 0 selects pullBlack and 1 selects cancelPullBlack. Any other value leaves
     * mRequest null, so onEvent then returns early for every event.
     */
    private int mType = 0; 
	
	private Handler mHandler;
	
    /**
     * 加入黑名单
     */
    public static GubaUserBlackManager getInstancePullBlack(String uid){
        Bundle args = new Bundle();
        args.putInt(TAG_TYPE, 0);
        args.putString(TAG_UID, uid);
        return new GubaUserBlackManager(args);
    }
    
    /**
     * 取消加入黑名单
     */
    public static GubaUserBlackManager getInstanceCanclePullBlack(String uid){
        Bundle args = new Bundle();
        args.putInt(TAG_TYPE, 1);
        args.putString(TAG_UID, uid);
        return new GubaUserBlackManager(args);
    }
    
	public void send(Handler handler){
		mHandler = handler;
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		mRequest = getRequest();
	}
	
	/**
	 * Returns null for a type outside 0 and 1, and send stores that result unchecked.
	 */
	private EMRequest getRequest(){
		EMRequest request = null;
        switch (mType) {
            case 0:
                request = GubaApiImpl.getInstance().pullBlack(uid);
                break;
            case 1:
                request = GubaApiImpl.getInstance().cancelPullBlack(uid);
                break;
            default:
                break;
        }
        return request;
	}
    public GubaUserBlackManager(Bundle args){
        mType = args.getInt(TAG_TYPE);
        uid = args.getString(TAG_UID);
    }
	 
	public void onEvent(final GubaRequest gubaEvent){
		// The request id carried in status ties the event to this instance's request. Other events
		// on the bus pass through untouched.
		if(mRequest == null || gubaEvent.status != mRequest.requestId){
			return;
		}
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {				
		}
		// When cancelled is false, the handler gets the current flag (false unless an earlier
		// answer set it) and a fixed short toast is posted.
		if (!gubaEvent.cancelled) {
			if(mHandler != null){
				mHandler.sendMessage(getMsg(isSuccess, mWriteRespData));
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
		}
		
		String strData = (String)gubaEvent.data;
		if(mHandler!=null){
			// If parseData yields null, or rc is anything but "1", isSuccess stays false. The
			// Message may then carry null data.
			mWriteRespData = WriteRespData.parseData(strData);
			if(mWriteRespData!=null&&"1".equals(mWriteRespData.getRc())){
				isSuccess = true;
			}
			if(mHandler!=null){
				mHandler.sendMessage(getMsg(isSuccess,mWriteRespData));
				mHandler = null;
			}
		}
	}
	
	/**
	 * Unregisters without touching mHandler, so a caller leaving early gets no later Message.
	 */
	public void clear(){
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}
	
	public Message getMsg(boolean isSuccess , WriteRespData mWriteRespData){
    	Message msg = new Message();
    	Bundle args = new Bundle();
    	args.putBoolean(TAG_IS_SUCCESS, isSuccess);
    	args.putSerializable(TAG_WRITE_DATA, mWriteRespData);
    	msg.obj = args;
    	return msg;
    }
}
