/*
 * Keeps a request's bookkeeping for users of Request2: a name, the listener, three timestamps, a
 * retry count, a push flag, ids and a priority, all set and read without checks. The payload
 * accessors return null or 0, so a subclass that carries data must override them.
 */
package com.elveza.android.network.http;

import java.util.Hashtable;
import java.util.List;

public class BaseRequest implements Request2 {
	
	protected Request2 delegate;
	protected HttpListener sender;
	protected String keys = "";

	protected long startTime = 0;
	private long sentTime = 0;
	private long receivedTime = 0;
	
	private int retryCount = 3;

	private byte pushFlag = 0;
	private int msgId;
	private int funcId;

	public BaseRequest() {
	}

	/**
	 * The type number becomes the name; for example, type 5049 gives the name "5049".
	 */
	public BaseRequest(int type) {
		this.keys = String.valueOf(type);
	}

	public void setPushFlag(byte pushFlag) {
		this.pushFlag = pushFlag;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setFuncId(int funcId) {
		this.funcId = funcId;
	}

	public int getFuncId() {
		return funcId;
	}
	
	@Override
	public void setHeader(HttpListener sender) {
		this.sender = sender;

	}
	
	@Override
	public String getName() {
		return keys;
	}

	@Override
	public HttpListener getHeader() {
		return sender;
	}
	
	/** Marks now as the time the request goes out (its duration is measured from here). */
	public void prepare() {
		setStartTime(System.currentTimeMillis());
	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	@Override
	public long getStartTime(){return startTime;}

	@Override
	public long getEndTime() {
		return sentTime;
	}

	/**
	 * Kept in sentTime, which getEndTime returns; nothing checks that it comes after the start
	 * time.
	 */
	@Override
	public void setEndTime(long endTime) {
		this.sentTime = endTime;
	}

	/**
	 * Stored as given in receivedTime, not derived from the other timestamps.
	 */
	@Override
	public void setDuration(long duration) {
		this.receivedTime = duration;
	}

	@Override
	public long getDuration() {
		return receivedTime;
	}
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	/**
	 * Returns the retry count, which is 3 unless setRetryCount changed it.
	 */
	@Override
	public int getSize() {
		return retryCount;
	}
	
	@Override
	public byte[] getData() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public Hashtable<?, ?> getHeaders() {
		return null;
	}

	@Override
	public List<Request2> getSubRequests() {
		return null;
	}

	/**
	 * Returns the push flag, which is 0 until setPushFlag is called.
	 */
	@Override
	public byte getType() {
		return pushFlag;
	}

	/**
	 * Each request is its own parent.
	 */
	@Override
	public Request2 getParent() {
		return this;
	}


	private byte priority;

	/** The order a group sends its requests in (1 before 2). */
	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public byte getPriority() {
		return priority;
	}
}
