/*
 * Keeps an ordered list of pending Request2 objects, stamping each with the current time as it is
 * added, beside a fixed array of slots that records which request each worker slot is currently
 * handling.
 */
package com.elveza.android.network.net;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.Request2;

import java.util.ArrayList;

public class EmMessageList extends ArrayList<Request2>
{
	private static final long serialVersionUID = 1L;

	private Request2[] currentHandledRequests = null;

	/**
	 * One slot per worker, so until the array is replaced the valid indexes for the slot methods
	 * run from 0 to nFixedThreadCount minus 1; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public EmMessageList(int nFixedThreadCount)
	{
		currentHandledRequests = new Request2[nFixedThreadCount];
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public Request2[] getCurrentHandledRequests()
	{
		return currentHandledRequests;
	}

	public void setCurrentHandledRequests(Request2[] currentHandledRequests)
	{
		this.currentHandledRequests = currentHandledRequests;
	}

	public void setCurrentHandledRequest(Request2 req, int nIndex)
	{
		currentHandledRequests[nIndex] = req;
	}

	public void removeAllCurrentHandledRequests()
	{
		for (int i = 0; i < currentHandledRequests.length; i++)
			currentHandledRequests[i] = null;
	}

	public void removeCurrentHandledRequest(int nIndex)
	{
		currentHandledRequests[nIndex] = null;
	}

	@Override
	public boolean add(Request2 object)
	{
		object.setStartTime(System.currentTimeMillis());
		return super.add(object);
	}

	@Override
	public void add(int index, Request2 object)
	{
		object.setStartTime(System.currentTimeMillis());
		super.add(index, object);
	}
}
