/*
 * Builds the HTTP text requests for the user's bank cards and fund asset details, and parses their
 * JSON replies into beans. Each builder takes the customer number from AccountManager's current
 * user, puts its parameters into a Hashtable, encodes them as the body with TradeUrlUtil and tags
 * the request with a fixed requestId. The parsers share one path: they read "Success" and the
 * "Data" object and fill a result bean. On failure they show "FirstError" as a toast and return
 * the empty bean. buildFundTypeRequest hands type "5" to buildRequestTypeRequest, so that reply
 * comes from another URL with requestId 26528 instead of 26523.
 */
package com.elveza.android.fund.fundtrade.util;

import android.content.Context;

import com.elveza.android.fund.fundtrade.bean.BankCard;
import com.elveza.android.fund.fundtrade.bean.FundBaseInfo;
import com.elveza.android.fund.fundtrade.bean.FundCouponFortuneBean;
import com.elveza.android.fund.fundtrade.bean.FundExplainBean;
import com.elveza.android.fund.fundtrade.bean.FundGroupAmount;
import com.elveza.android.fund.fundtrade.bean.FundGroupDetail;
import com.elveza.android.fund.fundtrade.bean.FundGroupSymbol;
import com.elveza.android.fund.fundtrade.bean.FundHoldingSummary;
import com.elveza.android.fund.fundtrade.bean.Tip;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的资产请求的构建与解析
 */
public class FundTradeRequests {

	/**
	 * 构建用户银行信息请求
	 * 
	 * @param ctx
	 * @return 请求对象
	 */
	public static TextRequest buildDisplayRequest(Context ctx) {
		TextRequest tasBankRequest = new TextRequest(FundApiUrls.banksWithOpenTimeUrl);
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(ctx));
		ht.put("DisplaySF", "true");
		tasBankRequest.body = TradeUrlUtil.toQueryStringForContext(ctx, ht);
		// The fixed requestId is the only tag that tells this reply apart from the fund asset
		// requests, whose ids are 26523 and 26528.
		tasBankRequest.requestId = 26520;
		// This is the only builder in the class that sets an end time; the others keep whatever
		// TextRequest defaults to.
		tasBankRequest.setEndTime(60000L);
		return tasBankRequest;
	}

	/*
	 * 构建我的资产明细请求，参数：UserId、FundType、BankCardNo。
	 * FundType为"5"时改为请求货币基金资产（RequestType="0"）。
	 */
	public static TextRequest buildFundTypeRequest(Context ctx, String type, String bankCard) {
		TextRequest tasFundRequest;
		// A null type throws NullPointerException here. For example, type "5" with card C becomes
		// RequestType "0", BankCardNo C and id 26528, while type "1" sends FundType "1" with id
		// 26523.
		if (type.equals("5")) {
			tasFundRequest = buildRequestTypeRequest(ctx, "0", bankCard);
		} else {
			tasFundRequest = new TextRequest(FundApiUrls.myAssetDetailsUrl);
			Hashtable<String, String> ht = new Hashtable<String, String>();
			ht.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(ctx));
			ht.put("FundType", type);
			ht.put("BankCardNo", bankCard);
			tasFundRequest.body = TradeUrlUtil.toQueryStringForContext(ctx, ht);
			tasFundRequest.requestId = 26523;
			System.out.println(tasFundRequest.getUrl() + "   " + tasFundRequest.body.toString());
		}
		return tasFundRequest;
	}

	/*
	 * 构建我的货币基金资产明细请求，参数：UserId、RequestType、BankCardNo。
	 */
	public static TextRequest buildRequestTypeRequest(Context ctx, String type, String bankCard) {
		TextRequest tasFundRequest;
		// This uses a different endpoint from the plain asset request, and the parameter is named
		// RequestType rather than FundType.
		tasFundRequest = new TextRequest(FundApiUrls.myZhbAssetDetailsUrl);
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(ctx));
		ht.put("RequestType", type);
		ht.put("BankCardNo", bankCard);
		tasFundRequest.body = TradeUrlUtil.toQueryStringForContext(ctx, ht);
		tasFundRequest.requestId = 26528;
		System.out.println(tasFundRequest.getUrl() + "   " + tasFundRequest.body.toString());
		return tasFundRequest;
	}

	/**
	 * 解析基金资产
	 * 
	 * @param jsonData 接口返回的JSON
	 * @param dm 用于提示错误信息
	 * @return 基金资产
	 * @throws Exception
	 */
	public static FundGroupDetail parseFundAssets(String jsonData, DialogManager dm) throws Exception {
		FundGroupDetail bank = new FundGroupDetail();
		// Malformed JSON throws JSONException, which reaches the caller through the throws clause.
		JSONObject data = new JSONObject(jsonData);
		// optBoolean yields false when "Success" is missing, so a reply without it takes the toast
		// branch.
		if (data.optBoolean("Success")) {
			JSONObject dataObj = data.optJSONObject("Data");
			// If "Data" is missing or is not an object, the bean comes back empty and no toast is
			// shown.
			if (dataObj == null) {
				return bank;
			}
			// The reply fields land in bean setters with other names: TotalAmount goes to label,
			// TotalProfit to dailyProfit and NoAssertTip to code.
			bank.setLabel(dataObj.optString("TotalAmount"));
			bank.setDailyProfit(dataObj.optString("TotalProfit"));
			bank.setCode(dataObj.optString("NoAssertTip"));
			// getJSONObject needs LastExpiredDateTip to be present as an object; if it is not, a
			// JSONException aborts the whole parse.
			bank.setCategory(dataObj.getJSONObject("LastExpiredDateTip").optString("TipColour"));
			bank.setDescription(dataObj.getJSONObject("LastExpiredDateTip").optString("TipContent"));
			ArrayList<FundBaseInfo> fundSummaryList = new ArrayList<FundBaseInfo>();

			// AssetDetails is likewise required; an empty array yields an empty item list rather
			// than null.
			JSONArray assertDetail = dataObj.getJSONArray("AssetDetails");
			for (int i = 0; i < assertDetail.length(); i++) {
				FundHoldingSummary fundSummary = new FundHoldingSummary();
				fundSummary.setFundName(assertDetail.getJSONObject(i).optString("FundName"));
				fundSummary.setFundCode(assertDetail.getJSONObject(i).optString("FundCode"));
				fundSummary.setFundType(assertDetail.getJSONObject(i).optString("FundType"));
				fundSummary.setFundDerivativeType(assertDetail.getJSONObject(i).optString("FundDerivativeType"));
				fundSummary.setFinancialType(assertDetail.getJSONObject(i).optString("FinancialType"));
				fundSummary.setFundNav(assertDetail.getJSONObject(i).optString("FundNav"));
				fundSummary.setNavDate(assertDetail.getJSONObject(i).optString("Navdate"));
				fundSummary.setUnitAccrual(assertDetail.getJSONObject(i).optString("UnitAccrual"));
				fundSummary.setDailyRise(assertDetail.getJSONObject(i).optString("DailyRise"));
				fundSummary.setUnConfirmedBuyShare(assertDetail.getJSONObject(i).optString("UnConfirmedBuyShare"));
				// optInt gives 0 when the count or model type is missing.
				fundSummary.setOnWayTransactionCount(assertDetail.getJSONObject(i).optInt("OnWayTransactionCount"));
				fundSummary.setModelType(assertDetail.getJSONObject(i).optInt("ModelType"));

				// 基金tips
				JSONArray fundTipObject = assertDetail.getJSONObject(i).getJSONArray("Tips");
				for (int j = 0; j < fundTipObject.length(); j++) {
					Tip tip = new Tip();
					tip.setTipColour(fundTipObject.getJSONObject(j).optString("TipColour"));
					tip.setTipContent(fundTipObject.getJSONObject(j).optString("TipContent"));
					fundSummary.getTips().add(tip);
				}

				// FdProfit is stored as income, the entry's TotalAmount as netValue, and
				// IncomeType as fundStatus.
				fundSummary.setIncome(assertDetail.getJSONObject(i).optString("FdProfit"));
				fundSummary.setNoFormatFdProfit(assertDetail.getJSONObject(i).optString("NoFormatFdProfit"));
				fundSummary.setNetValue(assertDetail.getJSONObject(i).optString("TotalAmount"));
				fundSummary.setNoFormatTotalAmount(assertDetail.getJSONObject(i).optString("NoFormatTotalAmount"));

				fundSummary.setFundStatus(assertDetail.getJSONObject(i).optString("IncomeType"));
				JSONObject couponOrFortuneObj = assertDetail.getJSONObject(i).optJSONObject("Fortune");
				// 如果优惠券或者理财金的对象不为null
				if (couponOrFortuneObj != null && !couponOrFortuneObj.toString().equals("null")) {
					FundCouponFortuneBean couponOrFortuneBean = new FundCouponFortuneBean();
					couponOrFortuneBean.setFundCompanyName(couponOrFortuneObj.getString("FundCompanyName"));
					couponOrFortuneBean.setFundCompanyLog(couponOrFortuneObj.getString("FundCompanyLog"));
					couponOrFortuneBean.setFortuneDesc(couponOrFortuneObj.getString("FortuneDesc"));
					couponOrFortuneBean.setFortuneUrl(couponOrFortuneObj.getString("FortuneUrl"));
					fundSummary.setFortune(couponOrFortuneBean);
				}

				JSONObject fundExplainBeanObj = assertDetail.getJSONObject(i).optJSONObject("FundExplain");
				// 如果基金说明的对象不为null
				if (null != fundExplainBeanObj) {
					// FundExplain is turned back into a string and mapped onto FundExplainBean
					// through JsonUtil.
					FundExplainBean fundExplainBean = JsonUtil.fromJson(fundExplainBeanObj.toString(),
							FundExplainBean.class);
					fundSummary.setExplainBean(fundExplainBean);
				}
				fundSummaryList.add(fundSummary);
			}

			bank.setItems(fundSummaryList);
			return bank;
		} else {
			// optString returns an empty string when FirstError is absent, so the toast may then
			// be blank.
			dm.sendToastMessage(data.optString("FirstError"));
		}
		return bank;
	}

	/**
	 * 解析货币基金
	 * 
	 * @param jsonData 接口返回的JSON
	 * @param dm 用于提示错误信息
	 * @return 货币基金资产
	 * @throws Exception
	 */
	public static FundGroupAmount parseZhbAssets(String jsonData, DialogManager dm) throws Exception {
		FundGroupAmount bank = new FundGroupAmount();
		JSONObject data = new JSONObject(jsonData);

		// The success and "Data" checks work as in parseFundAssets: an empty bean, with a toast
		// only when Success is false.
		if (data.optBoolean("Success")) {
			JSONObject dataObj = data.optJSONObject("Data");
			if (dataObj == null) {
				return bank;
			}
			bank.setLabel(dataObj.optString("TotalAmount"));
			bank.setDailyProfit(dataObj.optString("TotalProfit"));
			bank.setCode(dataObj.optString("NoAssertTip"));
			// TotalDailyProfit is carried in amount, a field that parseFundAssets does not fill.
			bank.setAmount(dataObj.optString("TotalDailyProfit"));

			ArrayList<FundBaseInfo> fundSummaryList = new ArrayList<FundBaseInfo>();

			// ZhbAssetDetails must exist as an array, or a JSONException is thrown.
			JSONArray zhbAssetDetail = dataObj.getJSONArray("ZhbAssetDetails");
			for (int i = 0; i < zhbAssetDetail.length(); i++) {
				// Each entry becomes a FundGroupSymbol. ReletiveBank goes to symbol, BankCardNo to
				// fundStatus, DailyProfit to value, TotalProfit to income and BankAccountNo to
				// type.
				FundGroupSymbol fundSummary = new FundGroupSymbol();
				fundSummary.setSymbol(zhbAssetDetail.getJSONObject(i).optString("ReletiveBank"));
				fundSummary.setFundStatus(zhbAssetDetail.getJSONObject(i).optString("BankCardNo"));
				fundSummary.setNetValue(zhbAssetDetail.getJSONObject(i).optString("TotalAmount"));
				fundSummary.setFundName(zhbAssetDetail.getJSONObject(i).optString("FundName"));
				fundSummary.setFundCode(zhbAssetDetail.getJSONObject(i).optString("FundCode"));
				fundSummary.setValue(zhbAssetDetail.getJSONObject(i).optString("DailyProfit"));
				fundSummary.setIncome(zhbAssetDetail.getJSONObject(i).optString("TotalProfit"));
				fundSummary.setType(zhbAssetDetail.getJSONObject(i).optString("BankAccountNo"));

				// ZhTip is optional. When it is present it becomes a badge whose TipType falls
				// back to 0.
				JSONObject ZhTipObj = zhbAssetDetail.getJSONObject(i).optJSONObject("ZhTip");
				if (null != ZhTipObj) {
					Tip tip = new Tip();
					tip.setTipType(ZhTipObj.optInt("TipType"));
					tip.setTipContent(ZhTipObj.optString("TipContent"));
					fundSummary.setBadge(tip);
				}
				JSONObject couponOrFortuneObj = zhbAssetDetail.getJSONObject(i).optJSONObject("Fortune");
				// 如果优惠券或者理财金的对象不为null
				if (couponOrFortuneObj != null && !couponOrFortuneObj.toString().equals("null")) {
					FundCouponFortuneBean couponOrFortuneBean = new FundCouponFortuneBean();
					// Unlike the fund parser, these fields fall back to empty strings instead of
					// throwing, and FortuneUrl is not read.
					couponOrFortuneBean.setFundCompanyName(couponOrFortuneObj.optString("FundCompanyName", ""));
					couponOrFortuneBean.setFundCompanyLog(couponOrFortuneObj.optString("FundCompanyLog", ""));
					couponOrFortuneBean.setFortuneDesc(couponOrFortuneObj.optString("FortuneDesc", ""));
					fundSummary.setFortune(couponOrFortuneBean);
				}
				JSONObject fundExplainBeanObj = zhbAssetDetail.getJSONObject(i).optJSONObject("FundExplain");
				// 如果基金说明的对象不为null
				if (null != fundExplainBeanObj) {
					FundExplainBean fundExplainBean = JsonUtil.fromJson(fundExplainBeanObj.toString(),
							FundExplainBean.class);
					fundSummary.setExplainBean(fundExplainBean);
				}
				fundSummaryList.add(fundSummary);
			}
			bank.setItems(fundSummaryList);
			return bank;
		} else {
			dm.sendToastMessage(data.optString("FirstError"));
		}
		return bank;
	}

	/**
	 * 解析绑定银行卡
	 * 
	 * @param jsonData 接口返回的JSON
	 * @param dm 用于提示错误信息
	 * @return 银行卡列表，首项为"全部银行卡"
	 * @throws Exception
	 */
	public static ArrayList<BankCard> parseBankCards(String jsonData, DialogManager dm) throws Exception {
		ArrayList<BankCard> bankCards = new ArrayList<BankCard>();
		JSONObject data = new JSONObject(jsonData);

		// Data is checked before Success, so a failed reply without Data returns an empty list
		// silently, with no toast.
		JSONObject dataObj = data.optJSONObject("Data");
		if (dataObj == null) {
			return bankCards;
		}

		if (data.optBoolean("Success")) {
			// BankCardList must be present as an array on a successful reply.
			JSONArray bankCardDetail = dataObj.getJSONArray("BankCardList");

			// A placeholder card with only the bank name set always comes first. With two cards in
			// the reply, the list holds three entries, and the real cards start at index 1.
			BankCard tmpBC = new BankCard();
			tmpBC.setBankName("全部银行卡");
			bankCards.add(tmpBC);

			for (int i = 0; i < bankCardDetail.length(); i++) {
				BankCard bc = new BankCard();
				// Every card field is read as a string, and missing keys become empty strings.
				bc.setAccountNo(bankCardDetail.getJSONObject(i).optString("AccountNo"));
				bc.setBankCode(bankCardDetail.getJSONObject(i).optString("BankCode"));
				bc.setBankName(bankCardDetail.getJSONObject(i).optString("BankName"));
				bc.setBankCardNo(bankCardDetail.getJSONObject(i).optString("BankCardNo"));
				bc.setBankState(bankCardDetail.getJSONObject(i).optString("BankState"));
				bc.setCreateTime(bankCardDetail.getJSONObject(i).optString("CreateTime"));
				bc.setHasBranch(bankCardDetail.getJSONObject(i).optString("HasBranch"));
				bc.setCanPayment(bankCardDetail.getJSONObject(i).optString("CanPayment"));
				bc.setEnableTips(bankCardDetail.getJSONObject(i).optString("EnableTips"));
				bc.setTips(bankCardDetail.getJSONObject(i).optString("Tips"));
				bc.setNeedBranch(bankCardDetail.getJSONObject(i).optString("NeedBranch"));
				bankCards.add(bc);
			}
			return bankCards;
		} else {
			// A failed reply that still carries Data shows FirstError and returns an empty list.
			dm.sendToastMessage(data.optString("FirstError"));
		}
		return bankCards;
	}
}
