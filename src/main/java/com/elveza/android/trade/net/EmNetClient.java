/*
 * Base for a per-channel network client that keeps a queue of pending TradeRequests and a fixed
 * number of in-flight slots in one EmMessageList, and runs a NetMessageLooper on its own thread.
 * addMessage drops duplicates of in-flight or queued requests and can replace a queued request of
 * the same type, and pollMessage removes requests from the head. Queue changes happen under the
 * list's monitor. The looper field must be assigned before startLooper, addListener or
 * removeListener, or those calls throw NullPointerException.
 */
package com.elveza.android.trade.net;

import com.elveza.android.trade.message.EmMessageListener;
import com.elveza.android.trade.message.TradeRequest;
import com.elveza.android.trade.server.ServerInfo2;
import com.elveza.android.util.LogFactory;

public abstract class EmNetClient {
	protected LogFactory.Logger logger;
	protected EmMessageList messages;
	protected long startTime;
	private final String tag="EmNet";
	private String netType="";
	protected NetMessageLooper looper;
	private Thread thread;
	
	/**
	 * commHandle sets how many in-flight slots exist; valid slot indexes run from 0 to commHandle
	 * minus 1.
	 */
	public EmNetClient(int serverType, int commHandle) throws Exception {
		netType=ServerInfo2.getServerTypeName(serverType);
		messages=new EmMessageList(commHandle);
		logger = LogFactory.getLogger(buildTag());
	}
	
	/**
	 * Integer division truncates, so 2999 ms gives 2.
	 */
	public long getElapsedSeconds(){
		return (System.currentTimeMillis()-startTime)/1000;
	}
	
	/**
	 * Each call starts a new thread running the same looper.
	 */
	public void startLooper(){
		thread=new Thread(looper, "EmSocketLooper");
		thread.start();
	}
	
	protected String buildTag() {
		return tag+":"+netType;
	}
	
	/**
	 * Returns true only when v is newly inserted. The in-flight check runs without the lock, and a
	 * request equal to a slot's request with the same listener is dropped.
	 */
	public boolean addMessage(TradeRequest v, boolean notResponsed) {
		boolean result=false;
		if(v!=null){
			logger.debug("before addMessage: ["+v.getRequestType()+"]add2First="+notResponsed);
			
			TradeRequest[] currentRequests = messages.getCurrentHandledRequests();
			if(currentRequests!=null){
				for (int i = 0; i < currentRequests.length; i++) {
					TradeRequest currentRequest = currentRequests[i];
					if(currentRequest!=null){
						if(currentRequest.equals(v) && currentRequest.getListener()==v.getListener()){
							logger.debug("this request #"+i+" is same as the one of the requests which has not come back!! ignore it. " + i + ":" + v.getRequestInfo());
							result=false;
							return result;
						}else{
							logger.debug("this request is not the same as the one of the requests which has not come back!! compare it from the message list. " + i + ":self:" + v.getRequestInfo() + " target:" + currentRequest.getRequestInfo());
						}
					}else{
						logger.debug("there is no sending request!!");
					}
				}
			}
			
			synchronized (messages) {
				boolean find = false;
				for (int i = 0; i < messages.size(); i++) {
					TradeRequest s = messages.get(i);
					// Only queued requests whose non-null listener is identical to v's are
					// compared, so requests without a listener are never deduplicated against the
					// queue.
					if(s.getListener()!=null && s.getListener()==v.getListener()){
						if(s.equals(v)){
							logger.debug("find same message in the list, so ignore this request");
							result = false;
							return result; 
						}else{
							if(s.getRequestType()!=null){
								if(s.getRequestType().equals(v.getRequestType())){
									// For a resend of the same type, the queued request keeps its
									// place and takes v's retry count.
									if(notResponsed){
										s.setRetryTimes(v.getRetryTimes());
										logger.debug("this is a \"resent\" message, but there is a similar message in the list, so ignore it.");
										find = true;
										result=false;
										return result;
									}else{
										// Otherwise v takes the old request's place and the method
										// returns false; set is not overridden in EmMessageList,
										// so v's add time is not stamped here.
										messages.set(i, v);
										find = true;
										logger.debug("find similar message, so replace the old one.");
										return result;
									}
								}
							}else{
								logger.debug("request types must not be null",new NullPointerException());
							}
						}
					}else{
						logger.debug("it's not the same listener");
					}
				}
				if(!find){
					logger.info("addMessage |->" + v.getRequestType());
					// Resends go to the head, so pollMessage returns them first.
					if(notResponsed){
						messages.add(0, v);
					}else{
						messages.add(v);
					}
					
					StringBuilder sb = new StringBuilder();
					if(getMessageCount()>0){
						for (int i = 0; i < getMessageCount(); i++) {
							TradeRequest s2 = messages.get(i);
							if(s2!=null){
								sb.append("[" + s2.getRequestType()+"]");
							}
						}
					}
					logger.debug("added new message to list, the message list size now is " + messages.size() + " types=" + sb);
					result=true;
					return result;
				}
			}
		}else{
			logger.debug("before addMessage: who has sent an empty request??");
		}
		return result;
	}
	
	/**
	 * Removes and returns the head entry, or null when the queue is empty.
	 */
	public TradeRequest pollMessage() {
		TradeRequest result=null;
		synchronized (messages) {
			if (messages.size() > 0) {
				result=messages.remove(0);
				return result;
			}
		}
		return result;
	}
	
	public void clearMessages() {
		synchronized (messages) {
			// i-- after each removal keeps the index on the element that shifted into place, so
			// every non-null entry is removed.
			for (int i = 0; i < getMessageCount(); i++) {
				TradeRequest s = messages.get(i);
				if(s!=null){
						messages.remove(i--);
				}
			}
		}
		logger.debug("clear all messages, except push package!!!");
	}
	
	public void removeMessagesByListener(EmMessageListener bl){
		synchronized (messages) {
			// Matches listeners by identity and keeps entries whose listener is null.
			for (int i = 0; i < getMessageCount(); i++) {
				TradeRequest v=messages.get(i);
				EmMessageListener el=v.getListener();
				if(el!=null && el==bl){
					messages.remove(i--);
				}
			}
		}
	}
	
	public int getMessageCount() {
		return messages.size();
	}
	
	public EmMessageList getMessages(){
		return messages;
	}
	
	public void addListener(EmMessageListener bl){
		looper.addListener(bl);
	}
	
	public void removeListener(EmMessageListener bl){
		looper.removeListener(bl);
	}
	
	public void clearHandledRequests(){
		messages.removeAllCurrentHandledRequests();
	}

	public void clearHandledRequest(int index){
		messages.removeCurrentHandledRequest(index);
	}
	
	public void setHandledRequest(TradeRequest req, int index){
		messages.setCurrentHandledRequest(req, index);
	}
	
}
