/*
 * Row contract for money-flow tables: code, name, and per-column text, color, highlight and raw
 * change values.
 */
package com.elveza.stock.stocktable.bean;

public interface MoneyFlowInfoIntf {
	public int getLayoutID();
	public String getCode();
	public String getName();
	public int getColor(int index);
	public String getInfo(int index);
	public int getBackgroundColor(int index);
	public boolean[] getHasChanged();
	public int[] getChangeFields();
}
