/*
 * Builds one page of the COMMON_SELECT_STOCK_USER_LIST_URL request; page size and page number are
 * sent as decimal text under ps and p, with request number 2014.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqCommonSelectStockUserList {
	public ReqCommonSelectStockUserList() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 请求用户列表
	 * 
	 * @param pageSize
	 *            请求包数
	 * @param page
	 *            页码
	 */
	public static RequestFailure createRequest(int pageSize, int page) {
		HashMap params = new HashMap();
		params.put("ps", pageSize + "");
		// e.g. page 1 gives p="1"; the ints are not range-checked, so negative values pass through
		// as text.
		params.put("p", page + "");

		RequestFailure req = ReqPackage.createReqPackage(URLUtil.COMMON_SELECT_STOCK_USER_LIST_URL + "", (short) 2014,
				params);

		return req;
	}
}
