/*
 * One page of related news: the page index, the total count and the list of FundRelateNew items on
 * that page. Each value is stored exactly as set, and nothing here ties the list size to Total.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundRelateNewsData implements Serializable {

	private int PageIndex;
	
	private int Total;
	
	private ArrayList<FundRelateNew> List;

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public ArrayList<FundRelateNew> getList() {
		return List;
	}

	public void setList(ArrayList<FundRelateNew> list) {
		List = list;
	}
	
}
