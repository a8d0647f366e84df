/*
 * Issues a single request for one theme name and delivers a String result to a DataCallback,
 * without any list or paging. The name is read when the connection is built, so setThemeName must
 * come before the request; the one-argument constructor leaves it null.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.theme.ThemeRequests;

public class ThemeLoader extends BaseRequest<String> {

	private String themeName;

	public ThemeLoader(DataCallback<String> callback) {
		this(null, callback);
	}

	public ThemeLoader(String themeName, DataCallback<String> callback) {
		super(callback);
		this.themeName = themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	@Override
	protected EMRequest createConnection() {
		return ThemeRequests.getInstance().requestRptThemeHt(themeName);
	}
}
