/*
 * Queues pending requests as a list and keeps, beside it, a fixed-size array of slots for requests
 * that were sent but not yet answered. Both add overrides stamp the current time as the queued
 * time before inserting, so adding a null element throws; set and addAll do not stamp.
 */
package com.elveza.android.trade.net;

import com.elveza.android.trade.binary.HttpRequest;

import java.util.ArrayList;

public class EmMessageList extends ArrayList<HttpRequest> {
	private static final long serialVersionUID = 1L;

	private HttpRequest[] currentHandledRequests;//正在处理还未回来的请求

	/**
	 * The slot count is fixed here, and every index given to the slot setters must be below
	 * server_if.
	 */
	public EmMessageList(int server_if) {
		currentHandledRequests = new HttpRequest[server_if];
	}

	public HttpRequest[] getCurrentHandledRequests() {
		return currentHandledRequests;
	}

	public void setCurrentHandledRequests(HttpRequest[] currentHandledRequests) {
		this.currentHandledRequests = currentHandledRequests;
	}

	public void setCurrentHandledRequest(HttpRequest currentHandledRequest,int index) {
		this.currentHandledRequests[index] = currentHandledRequest;
	}

	public void removeAllCurrentHandledRequests() {
		for(int i = 0;i<currentHandledRequests.length;i++){
			this.currentHandledRequests[i] = null;
		}
	}

	public void removeCurrentHandledRequest(int index) {
		this.currentHandledRequests[index] = null;
	}
	
	@Override
	public boolean add(HttpRequest element) {
		element.setQueuedTime(System.currentTimeMillis());
		return super.add(element);
	}
	
	@Override
	public void add(int index, HttpRequest element) {
		element.setQueuedTime(System.currentTimeMillis());
		super.add(index, element);
	}
}
