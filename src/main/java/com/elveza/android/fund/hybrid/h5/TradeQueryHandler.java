/*
 * Builds and loads a trade query address from intent extras and the current account's credentials.
 * A non-empty "bid" selects the detail path. Otherwise "btype" and "Statu" choose between the
 * filtered list path and the transit path. The account's common parameters follow, then
 * sub-account fields when both are given. The title bar is hidden for this page.
 */
package com.elveza.android.fund.hybrid.h5;

import android.content.Intent;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

public class TradeQueryHandler extends H5Handler {

	private String bid;
	private String bType;
	/**
	 * -1 means "Statu" was absent.
	 */
	private int statu;
	private String subAccountNo;
	private String subAccountName;

	@Override
	public void init() {
		if (activity != null && activity.getIntent() != null) {
			Intent intent = activity.getIntent();
			bid = intent.getStringExtra("bid");
			bType = intent.getStringExtra("btype");
			subAccountNo = intent.getStringExtra("subAccountNo");
			subAccountName = intent.getStringExtra("subAccountName");
			statu = intent.getIntExtra("Statu", -1);
			FundLogger.debug("jjquery:" + bid + "  " + bType + "  "
					+ subAccountNo + "  " + subAccountName);
		}
		loadUrl5();
	}

	protected void loadUrl5() {
		page.currentUrl = buildUrl();
		FundLogger.debug("Query:url--->" + page.currentUrl);
		page.getWebView().loadUrl(page.currentUrl);
	}

	private String buildUrl() {
		String url = "";
		Hashtable<String, String> header = new Hashtable<String, String>();
		// Hashtable rejects null values, so each account getter must return non-null here.
		header.put("uid", AccountManager.getInstance().getUser()
				.getCustomerNo(activity));
		header.put("ctoken", AccountManager.getInstance().getUser()
				.getcToken(activity));
		header.put("utoken", AccountManager.getInstance().getUser()
				.getuToken(activity));
		header.put("zone", AccountManager.getInstance().getUser().getZone(activity));
		// With a bid, btype is also put into a Hashtable and so must be present. The query
		// string's first character is dropped and a "/" is appended.
		if(!DisplayFormatUtil.isEmptyValue(bid)) {
			url = FundApiUrls.pathDetailUrl;
			String temp = "";
			Hashtable<String, String> temp_header = new Hashtable<String, String>();
			temp_header.put("bid", bid);
			temp_header.put("btype", bType);
			temp = TradeUrlUtil.toQueryUrl(temp_header);
			url += temp.substring(1, temp.length());
			url += "/";
		} else {
			// Example: btype "022" and Statu 1 give allPathUrl + "BusType=022&Statu=1/". Statu
			// alone gives "Statu=1/", btype alone gives "BusType=022/", and neither uses the
			// transit path unchanged.
			if(statu != -1) {
				if(DisplayFormatUtil.isEmptyValue(bType)) {
					url = FundApiUrls.allPathUrl;
					url += "Statu="+statu + "/";
				} else {
					url = FundApiUrls.allPathUrl;
					url += "BusType="+bType + "&Statu="+statu + "/";
				}
			} else {
				if(!DisplayFormatUtil.isEmptyValue(bType)) {
					url = FundApiUrls.allPathUrl;
					url += "BusType="+bType + "/";
				} else {
					url = FundApiUrls.transitPathUrl;
				}
			}

		}
		String temp = TradeUrlUtil.buildUrlWithCommonParams(activity, header);
		// The first character of the common parameter string is dropped before it is appended
		// directly to the path.
		temp = temp.substring(1, temp.length());
        // Sub-account fields are added only when both are non-empty, and they are concatenated
        // without encoding.
        if(!DisplayFormatUtil.isEmptyValue(subAccountNo) && !DisplayFormatUtil.isEmptyValue(subAccountName)) {
            url += temp + "&subAccountNo="+subAccountNo + "&subAccountName="+subAccountName;
        }
        else {
            url += temp;
        }
		return url;
	}

	@Override
	public String getPageName() {
		return "jycx";
	}

	@Override
	public boolean isTitleHidden() {
		// Tells the host to hide the title bar for this page.
		return true;
	}
}
