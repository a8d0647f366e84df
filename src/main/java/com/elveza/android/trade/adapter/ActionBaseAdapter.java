/*
 * Base for list adapters that report row actions through an ItemActionCallback with three action
 * methods, each taking an argument string and an id; subclasses read the protected field set by
 * setCallback.
 */
package com.elveza.android.trade.adapter;

import android.widget.BaseAdapter;

public abstract class ActionBaseAdapter extends BaseAdapter
{
	protected ItemActionCallback callback;

	public interface ItemActionCallback
	{
		void onActionFirst(final String arg,final String id);

		void onActionSecond(final String arg,final String id);

		void onActionThird(final String arg,final String id);
	}


	public void setCallback(ItemActionCallback callback)
	{
		this.callback = callback;
	}
}
