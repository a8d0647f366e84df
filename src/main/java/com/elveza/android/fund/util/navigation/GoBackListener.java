/*
 * Callback contract whose single method sets go-back behaviour for the implementer.
 */
package com.elveza.android.fund.util.navigation;

public interface GoBackListener {
	void setGoBack();
}
