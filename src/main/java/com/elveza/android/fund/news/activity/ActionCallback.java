/*
 * Callback with a single no-argument action method.
 */
package com.elveza.android.fund.news.activity;

public interface ActionCallback {
	public void onAction();
}
