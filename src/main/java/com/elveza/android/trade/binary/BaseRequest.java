/*
 * A default HttpRequest that keeps the listener, timing values, priority and payload in fields
 * that callers set. Body, URL, headers and children return null, and request code and type return
 * 0, so a subclass overrides these to describe a real request. getSelf returns the object itself.
 */
package com.elveza.android.trade.binary;

import java.util.Hashtable;
import java.util.List;

public class BaseRequest implements HttpRequest {
	protected HttpListener listener; // Http请求监听
	protected HttpRequest parent;
	/**
	 * Nothing in this class assigns it, so it stays 0 unless a subclass sets it.
	 */
	protected int status; // 请求状态
	protected String description; // 请求描述
	protected long startTime; // 请求开始时间
	private long endTime; // 请求结束时间
	/**
	 * Set through setQueuedTime, but this class has no getter for it.
	 */
	private long queuedTime; // 入队时间
	private long elapsedTime; // 请求时长
	protected Object data; // 请求数据
	private int priority; // 请求优先级
	
	public BaseRequest() {
		description = "";
		startTime = 0;
		endTime = 0;
		elapsedTime = 0;
		// Priority starts at 3. setPriority is not part of HttpRequest, so a caller needs a
		// BaseRequest reference to change it.
		priority = 3;
	}
	
	/**
	 * 设置HttpListener
	 * @param listener 
	 */
	@Override
	public void setListener(HttpListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * 获取请求状态
	 * @return int 请求状态
	 */
	@Override
	public int getStatus() {
		return status;
	}

	/**
	 * 获取请求描述
	 * @return String 请求描述
	 */
	@Override
	public String getDescription() {
		return description;
	}
	
	/**
	 * 获取HttpListener
	 * @return listener 
	 */
	@Override
	public HttpListener getListener() {
		return listener;
	}
	
	/**
	 * 设置请求开始时间
	 * @param time 请求开始时间
	 */
	@Override
	public void setStartTime(long time) {
		this.startTime = time;
	}
	
	@Override
	public void setQueuedTime(long time) {
		this.queuedTime = time;
	}

	@Override
	public long getStartTime() {
		return this.startTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	@Override
	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	
	@Override
	public long getElapsedTime() {
		return this.elapsedTime;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	@Override
	public int getPriority() {
		return this.priority;
	}
	
	@Override
	public void setData(Object data) {
		this.data = data;
	}
	
	@Override
	public Object getData() {
		return data;
	}
	
	@Override
	public byte[] getBody(){
		return null;
	}
	
	@Override
	public String getUrl() {
		return null;
	}
	
	@Override
	public int getRequestCode() {
		return 0;
	}

	@Override
	public Hashtable<?, ?> getHeaders() {
		return null;
	}

	@Override
	public List<HttpRequest> getChildren() {
		return null;
	}

	/**
	 * Returns 0 rather than HttpRequest.TYPE_BINARY (2), so a subclass that sends binary requests
	 * overrides it.
	 */
	@Override
	public byte getType() {
		return 0;
	}

	@Override
	public HttpRequest getSelf() {
		return this;
	}
}
