/*
 * A list of pending trade requests that stamps each request with the current time when it is added
 * through either add overload. It also holds a fixed-size array of requests currently being
 * handled, sized by the constructor argument, whose slots are set and cleared by index.
 */
package com.elveza.android.trade.net;

import com.elveza.android.trade.message.TradeRequest;

import java.util.ArrayList;

public class EmMessageList extends ArrayList<TradeRequest> {
	
	private static final long serialVersionUID = 1L;

	public EmMessageList(int handledCount){
		// The array length stays fixed unless setCurrentHandledRequests swaps in another array; an
		// index outside it throws ArrayIndexOutOfBoundsException.
		currentHandledRequests=new TradeRequest[handledCount];
	}
	
	private TradeRequest[] currentHandledRequests;

	public TradeRequest[] getCurrentHandledRequests() {
		return currentHandledRequests;
	}

	public void setCurrentHandledRequests(TradeRequest[] currentHandledRequests) {
		this.currentHandledRequests = currentHandledRequests;
	}
	
	public void setCurrentHandledRequest(TradeRequest request,int index){
		this.currentHandledRequests[index] = request;
	}
	
	public void removeAllCurrentHandledRequests(){
		for (int i = 0; i < currentHandledRequests.length; i++) {
			currentHandledRequests[i]=null;
		}
	}
	
	public void removeCurrentHandledRequest(int index){
		currentHandledRequests[index]=null;
	}
	
	
	/**
	 * The stamp is applied before insertion, so adding a null request throws NullPointerException;
	 * set and addAll are not overridden and do not stamp.
	 */
	@Override
	public boolean add(TradeRequest request) {
		request.setAddTime(System.currentTimeMillis());
		return super.add(request);
	}

	@Override
	public void add(int index, TradeRequest request) {
		request.setAddTime(System.currentTimeMillis());
		super.add(index, request);
	}
	
}
