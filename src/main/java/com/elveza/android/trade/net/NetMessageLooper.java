/*
 * Abstract Runnable base for a channel's message loop that holds the listeners to notify and logs
 * under a tag built from the channel name; run itself is left to subclasses. The listener methods
 * compare by identity and lock the list while they work.
 */
package com.elveza.android.trade.net;

import com.elveza.android.trade.message.EmMessageListener;
import com.elveza.android.trade.server.ServerInfo2;
import com.elveza.android.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class NetMessageLooper implements Runnable{
	
	private String channelName;
	protected List<EmMessageListener> listeners;
	protected LogFactory.Logger logger;
	private final String loopName="EmNetMsgLooper";
	
	public NetMessageLooper(int serverType){
		channelName=ServerInfo2.getServerTypeName(serverType);
		listeners=new ArrayList<EmMessageListener>();
		logger=LogFactory.getLogger(buildTag());
	}
	
	protected String buildTag() {
		return loopName+":"+channelName;
	}
	
	/**
	 * A listener already present is not added again, so this method keeps each one at most once.
	 */
	public void addListener(EmMessageListener bl){
		synchronized (listeners) {
			boolean found=false;
			for(int i=0;i<listeners.size();i++){
				if(bl==listeners.get(i)){
					found=true;
					break;
				}
			}
			if(!found){
				listeners.add(bl);
			}
		}
	}
	
	/**
	 * Returns the live list, so iterating it safely needs synchronized(listeners) as the methods
	 * here use.
	 */
	public List<EmMessageListener> getListeners(){
		return this.listeners;
	}
	
	/**
	 * Removes every identical entry; i-- re-checks the index after the list shifts.
	 */
	public void removeListener(EmMessageListener bl){
		synchronized (listeners) {
			for(int i=0;i<listeners.size();i++){
				if(bl==listeners.get(i)){
					listeners.remove(i--);
				}
			}
		}
	}
	
	public boolean containsListener(EmMessageListener el){
		synchronized (listeners) {
			for(EmMessageListener bl:listeners){
				if(bl==el){
					return true;
				}
			}
		}
		return false;
	}
	
}
