/*
 * Callback contract that receives a new vertical scroll offset, scrollY, as an int.
 */
package com.elveza.android.fund.fundmarket.util;

public interface ScrollListener {

	public abstract void onScroll(int scrollY);

}
