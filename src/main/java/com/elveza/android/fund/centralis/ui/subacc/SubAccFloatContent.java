/*
 * A view that a host embeds as floating content, fed condition data and exposing its view.
 */
package com.elveza.android.fund.centralis.ui.subacc;

import android.view.View;

public interface SubAccFloatContent {

	void setData(String conditionType);
	
	View getView();
}
