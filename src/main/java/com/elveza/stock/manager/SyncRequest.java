/*
 * Builds the request objects used to sync a user's stock groups and the stocks inside them with
 * the stock-list service. Each builder fills a URL template through UrlBuilder.build, passing
 * values in the order of the template's PARAMSn placeholders, and wraps the result in a
 * RequestFailure. It then sets UTF-8 encoding and a numeric requestType that tags the operation.
 * Most builders read the current account's CID and stock group id from
 * AccountConstants.UserAccount at call time, so the account must be filled in before a request is
 * built. Overloads without the boolean pass false; otherwise flag goes unchanged to
 * UrlBuilder.build.
 */
package com.elveza.stock.manager;

import android.content.Context;

import com.elveza.account.AccountConstants;
import com.elveza.android.network.request.RequestFailure;
import com.elveza.android.util.AppContext;

/**
 * 同步数据请求类
 */

public class SyncRequest
{
	/**
	 * 支持的操作类型
	 * @ClassName: SyncOP
	 */
	public static enum SyncOP{
		GETGROUP,//获取组合
		GETSTOCKLIST,//获取股票列表
		ADDSTOCKSIMPLE,//添加个股
		DELSTOCKSIMPLE,//删除个股
		ADDSTOCKLIST,//添加列表
		DELSTOCKLIST,//删除列表股
		SAVESTOCKLIST,//保存列表股
		SAVEORDELKEYSTOCK,//保持或删除写定
		ADDKEYSTOCK,//添加写定
		DELKEYSTOCK//删除写定
	}


	public static RequestFailure getGroupList()
	{
		return getGroupList(false);
	}
	/**
	 * 获取股票组合
	 */
	public static RequestFailure getGroupList(boolean flag)
	{
		// Shares requestType 1001 with the accountID overload below, so a response handler gets
		// the same code whichever account source built the request.
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=gg",
				new String[] { AccountConstants.UserAccount.getCID()},flag));
		failure.encoding="UTF-8";
		failure.requestType= 1001;
		return failure;
	}
	/**
	 * Same group-list query, but for an account id given by the caller instead of the stored CID,
	 * and always with flag false.
	 */
	public static RequestFailure getGroupList(String accountID)
	{
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=gg",
				new String[] { accountID},false));
		failure.encoding="UTF-8";
		failure.requestType = 1001;
		return failure;
	}
	
	/**
	 * 获取自选股
	 */
	public static RequestFailure getGroupStocks(String p_accountID,String p_groupID)
	{
		// Both ids come from the caller here; getUserGroupStocks fills the same template from the
		// stored account and group and uses the same requestType 1002.
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=gs_n&g=PARAMS2",
				new String[] { p_accountID,p_groupID},false));
		failure.encoding="UTF-8";
		failure.requestType= 1002;
		return failure;
	}
	
	public static RequestFailure getUserGroupStocks()
	{
		return getUserGroupStocks(false);
	}
	
	public static RequestFailure getUserGroupStocks(boolean flag)
	{
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=gs_n&g=PARAMS2",
				new String[] { AccountConstants.UserAccount.getCID(),AccountConstants.UserAccount.getStockGroupId()},flag));
		failure.encoding="UTF-8";
		failure.requestType = 1002;
		return failure;
	}
	
	public static RequestFailure getNewStockAlerts(String p_scode)
	{
		return getNewStockAlerts(p_scode,false);
	}
	
	public static RequestFailure getNewStockAlerts(String p_scode,boolean flag)
	{
		// Reads the notification-warning preference and defaults to true when it was never stored.
		// String.valueOf then turns it into "true" or "false" for the fourth placeholder.
		boolean notificationWarning = AppContext.getContext().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE).getBoolean(
				"notification_warning_status", true);
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=as_new&g=PARAMS2&sc=PARAMS3&ar=PARAMS4",
				new String[] { AccountConstants.UserAccount.getCID(),AccountConstants.UserAccount.getStockGroupId(),p_scode,String.valueOf(notificationWarning)},flag));
		failure.encoding="UTF-8";
		failure.requestType = 1003;
		return failure;
	}
	
	public static RequestFailure getDsStocks(String p_scode)
	{
		return getDsStocks(p_scode,false);
	}
	
	public static RequestFailure getDsStocks(String p_scode,boolean flag)
	{
		// Same as the alert request without the notification flag. This request and the ones below
		// each use their own requestType, from 1004 to 1010.
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=ds&g=PARAMS2&sc=PARAMS3",
				new String[] { AccountConstants.UserAccount.getCID(),AccountConstants.UserAccount.getStockGroupId(),p_scode},flag));
		failure.encoding="UTF-8";
		failure.requestType=1004;
		return failure;
	}
	
	public static RequestFailure getSlotStocks(String p_scode)
	{
		return getSlotStocks(p_scode,false);
	}
	
	public static RequestFailure getSlotStocks(String p_scode,boolean flag)
	{
		// p_scode goes under the scs key here, not sc as in getDsStocks; the string is inserted as
		// given.
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=aslot&g=PARAMS2&scs=PARAMS3",
				new String[] { AccountConstants.UserAccount.getCID(),AccountConstants.UserAccount.getStockGroupId(),p_scode},flag));
		failure.encoding="UTF-8";
		failure.requestType= 1005;
		return failure;
	}
	
	public static RequestFailure getDslotStocks(String p_scode)
	{
		return getDslotStocks(p_scode,false);
	}
	
	public static RequestFailure getDslotStocks(String p_scode,boolean flag)
	{
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=dslot&g=PARAMS2&scs=PARAMS3",
				new String[] { AccountConstants.UserAccount.getCID(),AccountConstants.UserAccount.getStockGroupId(),p_scode},flag));
		failure.encoding="UTF-8";
		failure.requestType=1006;
		return failure;
	}
	
	
	public static RequestFailure getSsStocks(String p_scode)
	{
		return getSsStocks(p_scode,false);
	}
	
	public static RequestFailure getSsStocks(String p_scode,boolean flag)
	{
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=ss&g=PARAMS2&scs=PARAMS3",
				new String[] { AccountConstants.UserAccount.getCID(),AccountConstants.UserAccount.getStockGroupId(),p_scode},flag));
		failure.encoding="UTF-8";
		failure.requestType = 1007;
		return failure;
	}
	
	public static RequestFailure getMstStocks(String p_scode)
	{
		return getMstStocks(p_scode,false);
	}
	
	public static RequestFailure getMstStocks(String p_scode,boolean flag)
	{
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=mst&g=PARAMS2&sc=PARAMS3",
				new String[] { AccountConstants.UserAccount.getCID(),AccountConstants.UserAccount.getStockGroupId(),p_scode},flag));
		failure.encoding="UTF-8";
		failure.requestType = 1008;
		return failure;
	}
	
	public static RequestFailure getAtStocks(String p_scode)
	{
		return getAtStocks(p_scode,false);
	}
	
	public static RequestFailure getAtStocks(String p_scode,boolean flag)
	{
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=at&g=PARAMS2&sc=PARAMS3",
				new String[] { AccountConstants.UserAccount.getCID(),AccountConstants.UserAccount.getStockGroupId(),p_scode},flag));
		failure.encoding="UTF-8";
		failure.requestType = 1009;
		return failure;
	}
	
	public static RequestFailure getDtStocks(String p_scode)
	{
		return getDtStocks(p_scode,false);
	}
	
	public static RequestFailure getDtStocks(String p_scode,boolean flag)
	{
		RequestFailure failure = new RequestFailure(UrlBuilder.build("mystockapi.elveza.com/mystocks_mobile.php?u=PARAMS1&f=dt&g=PARAMS2&sc=PARAMS3",
				new String[] { AccountConstants.UserAccount.getCID(),AccountConstants.UserAccount.getStockGroupId(),p_scode},flag));
		failure.encoding="UTF-8";
		failure.requestType = 1010;
		return failure;
	}
	

}
