/*
 * Tracks one request on a socket: a unique id, a state that SocketToken advances, and a
 * thread-safe queue of received packs that the dispatcher fills and the request drains with
 * pollPendingPack.
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.sdk.net.socket.job.SocketRequestJob;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class SocketSession{
	
	/**
	 * 连接的状态
	 */
	public enum State{	
		/** 刚刚建立的唤起 */
		STARTED, 
		/** 接到推送后的唤起 */
		PUSH_RECEIVING, 
		/** 撤销推送中 */
		PUSH_CANCELLING,
		/** 推送被撤销了 */
		CANCELLED,
		/** 已经正常返回的唤起  */
		CLOSED;
	}
	
	private static final AtomicLong idSequence=new AtomicLong();

	private ConcurrentLinkedQueue<PendingPack> pendingPacks;

	/**
	 * Null until SocketToken.openSession sets STARTED; setState is package-private, so only
	 * classes in this package change it.
	 */
	private State state;

	/**
	 * 全局唯一，从0开始增长
	 */
	public final long id;

	public final String description;

	private SocketRequestJob connection;

	public SocketSession(SocketRequestJob connection) {
		this.pendingPacks = new ConcurrentLinkedQueue<PendingPack>();
		this.id = idSequence.getAndIncrement();
		// connection must not be null, because its trace description is read here.
		this.description=connection.getTraceDescription();
		this.connection = connection;
	}

	public void addPendingPack(PendingPack pendingPack) {
		pendingPacks.add(pendingPack);
	}
	
	public boolean hasPendingPack(){
		// peek leaves the pack queued, unlike pollPendingPack.
		return pendingPacks.peek()!=null;
	}

	public PendingPack pollPendingPack() {
		return pendingPacks.poll();
	}

	public State getState() {
		return state;
	}

	void setState(State state) {
		this.state = state;
	}

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public SocketRequestJob getConnection() {
		return connection;
	}

	@Override
	public String toString() {
		return "session:" + id + "|" + state + "|" + description;
	}

}
