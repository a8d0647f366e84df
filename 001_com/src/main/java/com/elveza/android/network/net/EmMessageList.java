package com.elveza.android.network.net;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.HttpRequest;

import java.util.ArrayList;

/**
 * Request queue that also tracks, in one slot per worker thread, the request that thread is
 * handling.
 */
public class EmMessageList extends ArrayList<HttpRequest>
{
	private static final long serialVersionUID = 1L;

	private HttpRequest[] currentHandledRequests = null;

	public EmMessageList(int nFixedThreadCount)
	{
		// The slot count is fixed here. Slot methods throw for an index outside
		// 0..nFixedThreadCount-1.
		currentHandledRequests = new HttpRequest[nFixedThreadCount];
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public HttpRequest[] getCurrentHandledRequests()
	{
		return currentHandledRequests;
	}

	public void setCurrentHandledRequests(HttpRequest[] currentHandledRequests)
	{
		this.currentHandledRequests = currentHandledRequests;
	}

	public void setCurrentHandledRequest(HttpRequest req, int nIndex)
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

	/**
	 * Stamps the send time on every queued request. A null request throws before anything is
	 * added.
	 */
	@Override
	public boolean add(HttpRequest object)
	{
		object.setSendTime(System.currentTimeMillis());
		return super.add(object);
	}

	@Override
	public void add(int index, HttpRequest object)
	{
		object.setSendTime(System.currentTimeMillis());
		super.add(index, object);
	}
}
