/*
 * Loads one unpaged list of active deals for a code, a period and a day count, using the raw
 * PagedRequest type. convert routes through loadDeals, which records a String user object as the
 * keyword before the base conversion runs. fillData casts the converted result to a deal list and
 * replaces dataList with it. No next-page request is built, and the more flag is always false.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.HkActiveDeal;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class HkActiveDealLoader extends PagedRequest {

	/**
	 * Starts at 2, one of the two values setPeriod accepts, so a rejected value keeps 2 or the
	 * last accepted one.
	 */
	private int period = 2;
	private int days;
	private String code;
	private String keyword = null;

	@Override
    protected Object convert(boolean append, Object data, Object userObject) {
        return this.loadDeals(append, data, userObject);
    }

    @Override
    protected boolean fillData(Object result, boolean append) {
        // Delegates to applyDeals, which ignores append.
        return this.applyDeals((List<HkActiveDeal>) result, append);
    }

	public HkActiveDealLoader(ListCallback callback) {
		super(false, callback);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDays(int d) {
		days = d;
	}

    public void setPeriod(int period) {
    	// only periods 2 and 4 are accepted
    	if (period == 2 || period == 4) {
    	    this.period = period;
    	}
    }

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestStkPickByType(period,
				code, days);
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}

    protected List<HkActiveDeal> loadDeals(boolean append, Object data,
            Object userObject) {
    	// A null or non-String user object leaves the previous keyword in place.
    	if (userObject instanceof String) {
    		keyword = (String)userObject;
    	}
        return (List) super.convert(append, data, userObject);
    }

	public String getKeyword(){
		return keyword;
	}

    protected boolean applyDeals(List<HkActiveDeal> newList, boolean append) {
		boolean more = false;
		if (newList != null) {
			// Cleared whether or not append is set, so each reply fully replaces the list.
			dataList.clear();
			dataList.addAll(newList);
		}
		return more;
	}

}
