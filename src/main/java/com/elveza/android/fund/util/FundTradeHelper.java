/*
 * Singleton helper that sends the trade-side requests made before trading and stores what comes
 * back. Text requests built here get a requestId and go through executeRequest to EmNetManager
 * with this object as listener. Replies come back to completed or exception, and handleResponse
 * branches on the id to parse the JSON into preferences, FundListCache, the user object or the
 * fund database. The demand, fixed and index fund lists load as a chain, and retryLastRequest uses
 * lastRequestCode to move past a failed link. Fund info, lite asset and protocol calls go through
 * Retrofit with their own callbacks instead.
 */
package com.elveza.android.fund.util;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundMyLiteAsset;
import com.elveza.android.fund.retrofit.bean.GetFundInfo;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.api.HtmlUtil;
import com.elveza.android.fund.util.fundlist.cache.FundListCache;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.net.EmNetManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 交易前的操作
 */
public class FundTradeHelper implements HttpListener {
	private static final int DEFAULT_MODE = Context.MODE_PRIVATE;
	/**
	 * Replaced on every getInstance call, so requests, dialogs and activity starts target
	 * whichever context fetched the helper last. handleBankList casts it to Activity and
	 * GoBackListener, so the bank-card flow needs such a caller.
	 */
	private static Context context;
	private static FundTradeHelper instance;
	/**
	 * Re-read on every getInstance call; saveCashIncome and saveTradeApiAddress write through it.
	 */
	protected static SharedPreferences sharedPreferences;
	/**
	 * Id of the most recent TextRequest sent. Every send overwrites it, so a failure maps to a
	 * chain step only if no other request went out in between.
	 */
	private int lastRequestCode;
	/**
	 * Filled from the Data field of a successful 15013 reply, sent by requestJJCToken, and stored
	 * as the JJ ctoken once the 2900 reply succeeds; until then it is the empty string.
	 */
	private String cToken = "";
	/**
	 * Set together with bankCode by startAddBankCard and read back in handleBankList once the bank
	 * list arrives.
	 */
	private String bankCard;
	private String bankCode;
	/**
	 * Only the latest checkFundSaleStatus call's callback and code are held, so an earlier pending
	 * call's answer goes to the later caller.
	 */
	private ResultCallback callback;
	private String fundCode;

	/**
	 * Shared by every checkFundSaleStatus call. A transport error reports false, the same as an
	 * unsaleable fund.
	 */
	FundCallBack<BaseTradeBean<GetFundInfo>> fundInfoCallBack = new FundCallBack<BaseTradeBean<GetFundInfo>>() {
		@Override
		public void onSuccess(BaseTradeBean<GetFundInfo> response) {
			handleFundInfo(response);
		}


		@Override
		public void onError(Response response, Throwable e) {
			if (callback != null){
				callback.onResult(false);
			}
		}
	};

	/**
	 * Errors are ignored here, so on failure the user flag keeps its previous value.
	 */
	FundCallBack<BaseTradeBean<FundMyLiteAsset>> liteAssetCallBack = new FundCallBack<BaseTradeBean<FundMyLiteAsset>>() {
		@Override
		public void onSuccess(BaseTradeBean<FundMyLiteAsset> response) {
			handleUserFlag(response);
		}

		@Override
		public void onError(Response response, Throwable e) {
		}
	};
	/**
	 * 私有
	 */
	private FundTradeHelper() {
		// The listener is registered once per instance; release unregisters it and clears the
		// singleton, so the next getInstance registers a fresh object.
		EmNetManager.getInstance().registerListener(this);
	}

	/**
	 * 获取单例并更新Context
	 */
	public synchronized static FundTradeHelper getInstance(Context context) {
		// The context is set before the null check, so an existing instance also switches to the
		// new caller's context.
		FundTradeHelper.context = context;
		sharedPreferences = SharedPrefsHelper.getPreferences(FundTradeHelper.context);
		if (instance == null) {
			instance = new FundTradeHelper();
		}
		return instance;
	}

	/**
	 * 网络请求
	 */
	public void sendRequest(TextRequest request) {
		// Routed through executeRequest so the request also updates lastRequestCode.
		executeRequest(request);
	}

	/**
	 * 获取Context
	 */
	public Context getContext(){
		return context;
	}

	// 活期宝请求
	public void requestDemandDepositData() {
		// First link of the list chain: its 10060 reply saves the demand list and sends 10061,
		// whose reply sends 10063.
		TextRequest request = new TextRequest(
				FundApiUrls.replaceParams(FundApiUrls.cashBagFundsUrl, null));
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		// The map is empty, so the body holds only what toQueryStringForContext builds from the
		// context.
		request.body = TradeUrlUtil.toQueryStringForContext(context, hashtable);
		request.requestId = 10060;
		executeRequest(request);
	}

	// 定期宝请求
	private void requestFixedDepositData() {
		TextRequest request = new TextRequest(
				FundApiUrls.replaceParams(FundApiUrls.dqbFundsUrl, null));
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		request.body = TradeUrlUtil.toQueryStringForContext(context, hashtable);
		request.requestId = 10061;
		executeRequest(request);
	}

	// 获取服务器时间
	public void requestServerTime() {
		String url = UrlConfig.getFundHandlerApiUrl() + "FundSystemDateTime.ashx";
		TextRequest request = new TextRequest(url);
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		// Built with buildCommonQueryUrl rather than toQueryStringForContext; the 30009 reply
		// becomes a clock offset in saveServerTime.
		request.body = TradeUrlUtil.buildCommonQueryUrl(context, hashtable);
		request.requestId = 30009;
		executeRequest(request);
	}

	// 指数宝请求
	private void requestIndexFundData() {
		TextRequest request = new TextRequest(FundApiUrls.indexBagRechargeRecordUrl);
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		request.body = TradeUrlUtil.toQueryStringForContext(context, hashtable);
		request.requestId = 10063;
		executeRequest(request);
	}

	// 获取CToken
	public void requestCToken() {
		// Sends only when loadPassFlag is true and both needUnify and the stored JJ ctoken are
		// empty. Once a JJ ctoken is saved, later calls send nothing.
		if (FundUserManager.getInstance().loadPassFlag() && TextUtils.isEmpty(FundUserManager.getInstance().getUser().needUnify(context)) && TextUtils.isEmpty(FundUserManager.getInstance().getUser().getJJctoken(context))) {
			TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.cTokenUrl, null));
			request.requestId = 15013;
			Hashtable<String, String> hashtable = new Hashtable<String, String>();
			hashtable.put("mobileKey", DeviceUtil.getDeviceId(context));
			hashtable.put("DeviceName", android.os.Build.MANUFACTURER);
			hashtable.put("DeviceType", android.os.Build.MODEL);
			request.body = TradeUrlUtil.toQueryStringForContext(context, hashtable);
			executeRequest(request);
		}
	}

	// 获取jjctoken
	public void requestJJCToken() {
		// The cToken field is sent as-is, so calling this before a successful 15013 reply sends an
		// empty cToken. Its parameters use AppContextHolder's context, not the static one.
		if (FundUserManager.getInstance().loadPassFlag()) {
			TextRequest request = new TextRequest(FundApiUrls.bindTokenUrl);
			Hashtable<String, String> hashtable = new Hashtable<String, String>();
			hashtable.put("cToken", cToken);
			hashtable.put("PassportCToken", FundUserManager.getInstance().getUser().getPassportctoken(AppContextHolder.getAppContext(), ""));
			hashtable.put("PassportUToken", FundUserManager.getInstance().getUser().getPassportutoken(AppContextHolder.getAppContext()));
			hashtable.put("MPI", FundUserManager.getInstance().getUser().getPI(AppContextHolder.getAppContext()));
			request.body = TradeUrlUtil.toQueryStringForContext(AppContextHolder.getAppContext(), hashtable);
			request.requestId = 2900;
			executeRequest(request);
		}
	}

	// 构建客户端日志请求（不发送）
	@SuppressWarnings("deprecation")
	public void uploadClientLog(String message) {
		TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.doInterfaceUrl, null));
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("type", "writeLog");
		// The one-argument URLEncoder.encode is deprecated and uses the platform default charset;
		// the annotation above silences that warning.
		hashtable.put("clientMessage", URLEncoder.encode(message));
		request.body = TradeUrlUtil.toQueryStringForContext(AppContextHolder.getAppContext(), hashtable);
		request.requestId = 0;
	}

	// 请求活期宝收益
	public void requestTradeApiAddress() {
		UrlConfig.getInstance();
		String url = UrlConfig.getFundHandlerApiUrl() + "FundHuoQiBao.ashx";
		TextRequest request = new TextRequest(url);
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		request.body = TradeUrlUtil.buildCommonQueryUrl(context, hashtable);
		request.requestId = 10062;
		// The reply is read as UTF-8, and saveCashIncome then strips any BOM before storing it.
		request.responseCharset = "utf-8";
		executeRequest(request);
	}

	/**
	 * 根据用户名请求备用交易地址
	 */
	public void requestNewUserFlag(){
		FundUser user = AccountManager.getInstance().getUser();
		// Without a user or a user name nothing is sent and nothing changes.
		if(user==null || TextUtils.isEmpty(user.getUserName(context))){
			return;
		}

		TextRequest request=new TextRequest(FundApiUrls.tradeApiAddressUrl);
		Hashtable<String, String> hastable=new Hashtable<String, String>();

		if(TextUtils.isEmpty(user.getUserName(context))){
			return;
		}else {
			hastable.put("account", user.getUserName(context));
		}

		request.body= TradeUrlUtil.toQueryStringForContext(context, hastable);
		// The 26581 reply is handled by saveTradeApiAddress, which stores primary and backup trade
		// addresses.
		request.requestId=26581;
		executeRequest(request);
	}

	// 刷新UC Token
	public void requestUCToken() {
		FundUser user = AccountManager.getInstance().getUser();
		TextRequest request = new TextRequest(FundApiUrls.refreshCuTokenUrl);
		request.requestId = 2251;
		// The raw Hashtable is filled only inside the check below. If the device id, customer
		// number, ctoken or utoken is empty, or utoken is "0", nothing is sent.
		Hashtable hashtable = new Hashtable();
		// 判断是否为空
		if (!TextUtils.isEmpty(DeviceUtil.getDeviceId(context))
				&& !TextUtils.isEmpty(user.getCustomerNo(context))
				&& !TextUtils.isEmpty(user.getcToken(context))
				&& !TextUtils.isEmpty(user.getuToken(context)) && !user.getuToken(context).equals("0")) {
			hashtable.put("appType", "ttjj");
			hashtable.put("UserAgent", "Android");
			hashtable.put("MarketChannel", CommonUtils.getEastmoneyChannelId(context));
			hashtable.put("PhoneType", context.getResources().getString(R.string.phone_os));
			hashtable.put("Version", CommonUtils.getAppVersionName(context));
			hashtable.put("mobilekey", DeviceUtil.getDeviceId(context));
			hashtable.put("uid", user.getCustomerNo(context));
			hashtable.put("ctoken", user.getcToken(context));
			hashtable.put("utoken", user.getuToken(context));
			hashtable.put("ServerVersion", CommonUtils.getLibraryVersion());
			// toQueryString takes no context, so every parameter the server needs is put into the
			// map explicitly above.
			request.body = TradeUrlUtil.toQueryString(hashtable);
			executeRequest(request);
		}
	}

	/**
	 * 选择银行卡的BankList
	 * @param bankCode
	 * @param bankCard
	 */
	public void startAddBankCard( String bankCode, String bankCard){
		// The progress dialog appears only for a BaseActivity caller and is dismissed either in
		// handleBankList or in exception.
		if(context instanceof BaseActivity){
			((BaseActivity)context).showProgressDialog("加载中");
		}
		this.bankCard=bankCard;
		this.bankCode=bankCode;
		this.requestBankList();
	}

	// 选择银行卡请求数据
	private void requestBankList() {
		TextRequest request=new TextRequest(FundApiUrls.replaceParams(FundApiUrls.bankListAddUrl, null));
		// The 15012 reply goes to handleBankList, which uses the bankCode and bankCard stored just
		// before.
		request.requestId=15012;
		Hashtable<String, String> hashtable=new Hashtable<String, String>();
		request.body=TradeUrlUtil.toQueryStringForContext(context, hashtable);
		executeRequest(request);
	}

	@Override
	public void completed(ResponseHandler handler) {
		// A parse error in any branch lands here. retryLastRequest then sends the next chain
		// request, so a bad demand or fixed list reply does not stop the index list from loading.
		try {
			handleResponse(handler);
		} catch (Exception e) {
			e.printStackTrace();
			retryLastRequest();
		}
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// Every response is accepted, and handleResponse ignores codes it has no branch for.
		return true;
	}

	// 返回数据处理
	public void handleResponse(ResponseHandler handler) throws Exception {
		// Other handler types and unknown codes fall through with no effect.
		if (handler != null && handler instanceof NetworkResponse) {
			NetworkResponse response = (NetworkResponse) handler;
			// Each code matches a requestId set when the request was built. 10060, 10061 and
			// 10063 form a chain: each step saves its list and then sends the next, so the order
			// demand, fixed, index holds only if these branches keep calling the next request.
			if (((NetworkResponse) handler).code == 10060) {
				FundLogger.debug("活期宝数据");
				// 保存活期宝列表后，再请求定期宝数据
				saveDemandFundCodes(response.content);
				requestFixedDepositData();
			} else if (((NetworkResponse) handler).code == 10061) {
				FundLogger.debug("定期宝数据");
				// 保存定期宝列表后，再请求指数宝数据
				saveFixedBagFunds(response.content);
				requestIndexFundData();
			} else if (((NetworkResponse) handler).code == 10063) {
				FundLogger.debug("指数宝数据");
				saveIndexBagFunds(response.content);
			} else if (((NetworkResponse) handler).code == 10062) {
				FundLogger.debug("活期宝收益");
				saveCashIncome(response.content);
			} else if (((NetworkResponse) handler).code == 26581) {
				FundLogger.debug("备用地址数据");
				saveTradeApiAddress(response.content);
			}else if (((NetworkResponse) handler).code == 15013) {
				FundLogger.debug("获取ctoken");
				JSONObject json = new JSONObject(response.content);
				// On success the Data string becomes cToken and the JJ ctoken request follows. On
				// failure the user is logged out unless needUnify returns a non-empty value.
				if (json.optBoolean("Success")) {
					cToken = json.optString("Data", "");
					requestJJCToken();
				} else {
					if (TextUtils.isEmpty(FundUserManager.getInstance().getUser().needUnify(context))){
						FundUserManager.getInstance().logout(context, true);
					}
				}
			} else if (((NetworkResponse) handler).code == 2900) {
				FundLogger.debug("获取jjctoken");
				JSONObject json = new JSONObject(response.content);
				if (json.optBoolean("Success")) {
					// Stores the cToken kept from the 15013 reply, not a value from this reply.
					FundUserManager.getInstance().getUser().setJJctoken(context, cToken);
				} else {
					if (TextUtils.isEmpty(FundUserManager.getInstance().getUser().needUnify(context))){
						FundUserManager.getInstance().logout(context, true);
					}
				}
			} else if (((NetworkResponse) handler).code == 2251) {
				FundLogger.debug("保存UCToken");
				saveUCToken(response.content);
			} else if (((NetworkResponse) handler).code == 30009) {
				FundLogger.debug("保存系统时间:" + response.content);
				saveServerTime(response.content);
			} else if (((NetworkResponse) handler).code == 30004) {
				// This code is only logged; nothing is stored.
				FundLogger.debug("Androidpn_FundPMTag推送消息中心时间反馈:" + response.content);
			} else if (((NetworkResponse) handler).code == 15012) {
				FundLogger.debug("获取银行卡列表");
				handleBankList(response);
			}
		}
	}

	// 保存系统时间
	private void saveServerTime(String time) throws Exception {
		JSONObject timeJson = null;
		timeJson = new JSONObject(time);
		// optInt returns 0 when ErrCode is absent, so a reply without it is still handled here.
		if (timeJson.optInt("ErrCode") == 0) {
			JSONObject data = timeJson.optJSONObject("Datas");
			String serverTime = data.optString("SystemDateTime");
			boolean is_trade_day = data.optBoolean("IsTradeDay");

			SimpleDateFormat itemFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date itemDate;
			long distance = 0;
			itemDate = itemFormat.parse(serverTime);
			// Both times are epoch milliseconds, and the format uses the device's default time
			// zone. If the server time is 1,500 ms ahead of the local clock, distance is 1500; it
			// is negative when the device runs ahead.
			distance = itemDate.getTime() - System.currentTimeMillis();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("distance", distance);
			jsonObj.put("IsTradeDay", is_trade_day);
			// The offset and trade-day flag are saved together as one JSON string under
			// server_time_dis.
			new SharedPrefsHelper().saveString(context, "server_time_dis", jsonObj.toString());
		}
	}

	// 保存活期宝列表
	private void saveDemandFundCodes(String list) throws Exception {
		JSONObject jsonObject = new JSONObject(list);
		// getBoolean throws when Success is missing. completed then catches it and
		// retryLastRequest moves on to the fixed list.
		if (jsonObject.getBoolean("Success")) {
			JSONArray fundListArr = jsonObject.getJSONArray("Data");
			List<String> fundList = new ArrayList<String>();
			for (int i = 0; i < fundListArr.length(); i++) {
				// Only fundCode is kept from each Data entry, so a two-entry array gives a
				// two-code list in server order.
				fundList.add(fundListArr.getJSONObject(i).getString("fundCode"));
			}
			FundListCache.getInstance(context).setXjbList(fundList);
			FundListCache.getInstance(context).saveXjbAsync();
		}
	}

	// 保存定期宝列表
	private void saveFixedBagFunds(String list) throws Exception {
		JSONObject jsonObject = new JSONObject(list);
		if (jsonObject.getBoolean("Success")) {
			JSONObject jsonData = jsonObject.getJSONObject("Data");
			JSONArray arrlist = jsonData.getJSONArray("FixedBagFundList");
			List<String> fundList = new ArrayList<String>();
			for (int i = 0; i < arrlist.length(); i++) {
				// Each entry becomes one pipe-joined string. FundCode "X", FundName "N", Max "5"
				// and MinSgInvested "100" give "X|N|5|100", and readers of the cached list must
				// split on "|".
				fundList.add(arrlist.getJSONObject(i).getString("FundCode") + "|"
						+ arrlist.getJSONObject(i).getString("FundName") + "|" + arrlist.getJSONObject(i).getString("Max")
						+ "|" + arrlist.getJSONObject(i).getString("MinSgInvested"));
			}
			FundListCache.getInstance(context).setDqbList(fundList);
			FundListCache.getInstance(context).saveDqbAsync();
		}
	}

	// 保存指数宝列表
	private void saveIndexBagFunds(String list) throws Exception {
		JSONObject jsonObject = new JSONObject(list);
		// This uses optBoolean, unlike the other list handlers, so a missing Success is treated as
		// false rather than thrown.
		if (jsonObject.optBoolean("Success")) {
			JSONObject jsonData = jsonObject.getJSONObject("Data");
			JSONArray arrlist = jsonData.getJSONArray("IndexBagRechargeList");
			List<String> fundList = new ArrayList<String>();
			for (int i = 0; i < arrlist.length(); i++) {
				fundList.add(arrlist.getJSONObject(i).getString("FundCode"));
			}
			FundListCache.getInstance(context).setZsbList(fundList);
			FundListCache.getInstance(context).saveZsbAsync();
		}
	}

	// 保存活期宝收益
	private void saveCashIncome(String json) throws Exception {
		String value = HtmlUtil.removeBom(json);
		// The text is stored as received, minus any BOM, with no JSON parsing; apply writes
		// asynchronously.
		sharedPreferences.edit().putString("CASH_INCOME_INFO", value).apply();
	}

	// 保存备用地址
	private void saveTradeApiAddress(String data) throws Exception {
		JSONObject jsonObject = new JSONObject(data);
		if (jsonObject.getBoolean("Success")) {
			JSONObject jsonData = jsonObject.getJSONObject("Data");

			// optString yields an empty string for a missing address field, so an absent backup is
			// saved as empty rather than failing.
			ServerAddressManager.getInstance(context).saveAddresses(sharedPreferences, jsonData.optString("TradeApiBaseAddress"),
					jsonData.optString("TradeApiBaseAddressBackup"),
					ServerAddressManager.loginAddressKeys);
		}
	}

	// 保存UCToken
	private void saveUCToken(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.getBoolean("Success")) {
			JSONObject jo = jsonObject.getJSONObject("Data");
			// These locals shadow the cToken field; only the user's stored tokens are replaced.
			String cToken = jo.getString("CToken");
			String uToken = jo.getString("UToken");
			FundUser user = AccountManager.getInstance().getUser();
			user.setcToken(context, cToken);
			user.setuToken(context, uToken);
		}
	}

	// 获取开户银行列表
	private void handleBankList(NetworkResponse response) throws Exception {
		JSONObject json;
		OpenAccountBankInfo bankInfo = null;
		json = new JSONObject(response.content);
		FundLogger.debug(response.content);
		if (json.getBoolean("Success")) {
			JSONObject data = json.getJSONObject("Data");
			JSONArray bankListJA = data.getJSONArray("BankList");
			bankInfo = null;
			// With Platform "10101", index 3 is "0", so the bank is skipped. A Platform shorter
			// than four characters, such as "111", is always checked against bankCode.
			for (int i = 0; i < bankListJA.length(); i++) {
				// Only banks whose Platform string does not have "0" at index 3 are matched, and
				// the first one whose code equals the card's bank code is used.
				String platform = bankListJA.getJSONObject(i).optString("Platform");
				if (platform.length() < 4 || !platform.substring(3, 4).equals("0")) {
					OpenAccountBankInfo item = new OpenAccountBankInfo(bankListJA.getJSONObject(i));
					if (item.getBankCode().equals(bankCode)) {
						bankInfo = item;
						break;
					}
				}
			}
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(context instanceof BaseActivity){
						((BaseActivity)context).dismissProgressDialog();
					}
				}
			});
			if (bankInfo != null) {
				Intent intent = new Intent();
				// The target screen is named by class string, so renaming that activity breaks
				// this navigation without a compile error.
				intent.setClassName(context, "com.elveza.android.fund.funduser.activity.usermanager.account.FundAddCardRelevanceBankCardActivity");
				// 记录发起页面，供添加银行卡后返回
				GlobalDataHolder.getInstance().getDataMap().put("addnewcardfromactivity",
						context.getClass().getName());
				intent.putExtra("OpenAccountBankInfo", bankInfo);
				intent.putExtra("BankCard", bankCard);
				((GoBackListener)context).setGoBack();
				context.startActivity(intent);
			}
		}else {
			// getString throws if FirstError is missing; the warning shows only for a BaseActivity
			// context.
			final String firstError = json.getString("FirstError");
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (context instanceof BaseActivity){
						((BaseActivity)context).dismissProgressDialog();
						((BaseActivity)context).getDialogUtil().showWarning(firstError);
					}
				}
			});
		}
	}

	// 网络请求
	private void executeRequest(Request2 request) {
		if (request instanceof TextRequest) {
			// Only TextRequest ids are tracked; any other Request2 leaves lastRequestCode
			// unchanged.
			lastRequestCode = ((TextRequest)request).requestId;
		}
		EmNetManager.getInstance().sendRequest(request, false, this);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// A network failure is handled like a parse failure: the chain advances and any progress
		// dialog is dismissed.
		e.printStackTrace();
		retryLastRequest();
		if(context instanceof BaseActivity){
			((BaseActivity)context).dismissProgressDialog();
		}
	}

	// 活期宝或定期宝请求失败时继续请求下一项
	private void retryLastRequest() {
		// The failed request is not resent; a failed 10060 sends 10061 and a failed 10061 sends
		// 10063. A failed 10063, or any other code, ends here.
		if (lastRequestCode == 10060) {
			requestFixedDepositData();
		} else if (lastRequestCode == 10061) {
			requestIndexFundData();
		}
	}

	/**
	 * 页面释放
	 */
	public void release() {

		// The static context and preferences stay set; only the listener and the singleton
		// reference are dropped.
		EmNetManager.getInstance().unregisterListener(this);
		instance = null;

	}

	/**
	 * Receives true when the fund can be subscribed in either way, and false for unsaleable funds,
	 * error replies or transport errors.
	 */
	public interface ResultCallback {
		void onResult(boolean result);
	}



	/**
	 * 查询基金是否可申购或认购，并更新本地基金数据
	 * @param fundCode
	 * @param callback
	 */
	public void checkFundSaleStatus(String fundCode, ResultCallback callback) {
		this.callback = callback;
		this.fundCode = fundCode;
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("fundCode", fundCode);
		// 以下为公共参数
		TradeUrlUtil.fillParamsMap(context, hashtable);

		Call<BaseTradeBean<GetFundInfo>> call = FundRetrofit.getService(FundApi.class).getFundInfo(FundApiUrls.fundInfoUrl, hashtable);
		// The call is queued only through a BaseActivity. With any other context nothing is sent
		// and the callback is never called.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(call, fundInfoCallBack);
		}
	}

	private void handleFundInfo(BaseTradeBean<GetFundInfo> data) {
		if (data.isSuccess() && data.getData() != null) {
			final GetFundInfo fundInfo = data.getData();
			FundLogger.debug("getData:" + fundInfo);
			final boolean canSg = fundInfo.isEnableSg();
			final boolean canRg = fundInfo.isEnableRg();
			FundLogger.debug(" canSg:" + canSg + " canRg:" + canRg);
			// The result is true if either flag is set; canSg false with canRg true gives true.
			if (!canSg && !canRg) {
				if (callback != null) {
					callback.onResult(false);
				}
			} else if (callback != null) {
				callback.onResult(true);
			}

			// fundCode is copied now, so a later checkFundSaleStatus call cannot change which fund
			// the background thread writes.
			final String saleFundCode = fundCode;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 更新本地基金数据
					if (FundDatabase.getFundByCode(context, saleFundCode) == null) {
						FundLogger.debug("DataBaseAdd");
						FundInfo newFund = new FundInfo(fundInfo);
						ArrayList<FundInfo> fundInfoList = new ArrayList<>();
						fundInfoList.add(newFund);
						FundDatabase.saveFundList(context, fundInfoList, FundDatabase.getVersion(context));
					} else {
						FundLogger.debug("DataBaseUpdate");
						FundDatabase.updateSaleFlags(context, saleFundCode, canSg, canRg);
					}
				}
			}).start();
		} else {
			if (callback != null) {
				callback.onResult(false);
			}
		}
	}

	public interface FundInfoListener {
		void onFundInfo(GetFundInfo fundInfo);

		void onFailure(String message);
	}

	/**
	 * Each call builds its own callback, so unlike checkFundSaleStatus, overlapping calls do not
	 * share a listener.
	 */
	public void fetchFundInfo(String fundCode, final FundInfoListener listener) {
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("fundCode", fundCode);
		// 以下为公共参数
		TradeParamUtil.fillParamsWithToken(context, hashtable);

		Call<BaseTradeBean<GetFundInfo>> call = FundRetrofit.getService(FundApi.class).getFundInfo(FundApiUrls.fundInfoUrl, hashtable);
		FundCallBack<BaseTradeBean<GetFundInfo>> fundCallBack = new FundCallBack<BaseTradeBean<GetFundInfo>>() {
			@Override
			public void onSuccess(BaseTradeBean<GetFundInfo> response) {
				if (listener != null) {
					if (response.isSuccess()) {
						// A successful reply with null data calls neither listener method.
						if (response.getData() != null) {
							listener.onFundInfo(response.getData());
						}
					} else {
						listener.onFailure(response.getFirstError());
					}
				}
			}


			@Override
			public void onError(Response response, Throwable e) {
				if (listener != null) {
					// Transport errors get a fixed message, while server-side failures pass on the
					// reply's FirstError.
					listener.onFailure("网络不给力，请稍后再试。");
				}
			}

		};
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(call, fundCallBack);
		}
	}

	/**
	 * 已登录的新用户查询资产概要，更新用户标识
	 */
	public void requestCashIncomeData() {
		// The request is sent only for a user with a current key who is flagged as a new user;
		// otherwise it returns with no effect.
		if (!AccountManager.getInstance().hasCurrentKey(AppContextHolder.getAppContext())) {
			return;
		}
		if (!AccountManager.getInstance().getUser().isNewUser()) {
			return;
		}

		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
		// 以下为公共参数
		TradeUrlUtil.fillParamsMap(getContext(), hashtable);

		Call<BaseTradeBean<FundMyLiteAsset>> call = FundRetrofit.getService(FundApi.class).getLiteAsset(FundApiUrls.liteMyAssetUrl, hashtable);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(call, liteAssetCallBack);
		}
	}

	private void handleUserFlag(BaseTradeBean<FundMyLiteAsset> data) {
		if (data.isSuccess() && data.getData() != null) {
			FundMyLiteAsset asset = data.getData();
			// The numeric user flag from the asset summary is stored on the user as its string
			// form.
			AccountManager.getInstance().getUser().setUserFlag(String.valueOf(asset.getUserFlag()));

		}
	}


	/**
	 * Requires a current key and sends the user id with the given business type and protocol code;
	 * the server's reply is only logged.
	 */
	public void requestProtocol(String businesType, String protocolCode) {
		if (!AccountManager.getInstance().hasCurrentKey(AppContextHolder.getAppContext())) {
			return;
		}
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
		hashtable.put("BusinType", businesType);
		hashtable.put("ProtocolCode", protocolCode);
		// 以下为公共参数
		TradeParamUtil.fillParamsWithToken(context, hashtable);

		Observable<String> observable = FundRetrofit.getService(FundApi.class).postFormRx(FundApiUrls.signBusinessProtocolUrl, hashtable);
		FundRxCallBack callBack = new FundRxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				FundLogger.debug("TTT", "result:" + result);
			}

		};

		// Without a BaseActivity the observable is subscribed directly through FundRxObserver, so
		// the request is still sent.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRxRequest(observable, callBack);
		} else {
			new FundRxObserver<String>(observable, callBack).subscribe2();
		}
	}

}
