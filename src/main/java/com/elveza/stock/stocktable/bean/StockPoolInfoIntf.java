/*
 * Beyond read access, lets callers write per-index text and background colors, read a column count
 * and trigger refreshData.
 */
package com.elveza.stock.stocktable.bean;

/**
 * 股票池数据结构接口
 */
public interface StockPoolInfoIntf {
	public int getLayoutID();
	public String getCode();
	public String getName();
	public int getColor(int index);
	public String getInfo(int index);
	public int getBackColor(int index);
	
	public int getLength();
	public void setInfo(int index, String info);
	public void setBackColor(int index, int color);
	public void refreshData();
}
