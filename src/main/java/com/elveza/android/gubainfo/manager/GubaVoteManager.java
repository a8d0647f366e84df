/*
 * Submits a vote on a post, with the chosen items passed as one string, and reports back to a
 * Handler. getInatance builds the Bundle and the constructor unpacks it. send registers on the
 * default EventBus and then issues GubaApiImpl.vote. onEvent matches the returning GubaRequest by
 * request id, unregisters, and sends one Message whose obj Bundle holds isSuccess and the parsed
 * WriteRespData.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class GubaVoteManager{
	
	private EMRequest  mRequest;
	
	public static final String TAG_WRITE_DATA = "WriteRespData";
	public static final String TAG_IS_SUCCESS = "isSuccess";
	
	public static final String TAG_POST_ID = "postid";
	public static final String TAG_SELECT_ITEMS = "selectitems";
    
    private boolean isSuccess = false;
    private WriteRespData mWriteRespData;
    
    private String postid;
    private String selectitems;
	
	private Handler mHandler;
	
	
	public GubaVoteManager(Bundle args) {
		postid = args.getString(TAG_POST_ID);
		selectitems = args.getString(TAG_SELECT_ITEMS);
	}
	
	public static GubaVoteManager getInatance(String postid,String selectitems){
		Bundle args = new Bundle();
		args.putString(TAG_SELECT_ITEMS, selectitems);
		args.putString(TAG_POST_ID, postid);
		return new GubaVoteManager(args);
	}
	
	public void send(Handler handler){
		mHandler = handler;
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		mRequest = getRequest();
	}
	
	private EMRequest getRequest(){
		return GubaApiImpl.getInstance().vote(postid, selectitems);
	}
	 
	public void onEvent(final GubaRequest gubaEvent) {
		
		// Only the event whose status equals this vote request's id is handled.
		if(mRequest == null || gubaEvent.status != mRequest.requestId){
			return;
		}
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {				
		}
		// When cancelled is false, no toast is shown, which differs from the reply and blacklist
		// paths. The handler just gets the current flag and data.
		if (!gubaEvent.cancelled) {
			if(mHandler!=null){
				mHandler.sendMessage(getMsg(isSuccess,mWriteRespData));
				mHandler = null;
			}
			return;
		}
		
		String strData = (String) gubaEvent.data;
		if(mHandler!=null){
			// Success requires a parsed WriteRespData with rc "1". A null parse leaves the flag
			// false and sends null data.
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
	 * Unregisters only. If the vote answer arrives later, it is not delivered.
	 */
	public void clear(){
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Receivers read the result Bundle from msg.obj under TAG_IS_SUCCESS and TAG_WRITE_DATA.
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
