/*
 * Turns JSON response strings for one held fund into beans: the fund detail with its nested share
 * lists, paged trade records, net-worth and trend series, profit history and tips. Each public
 * parser first checks an error code, then reads the payload object under a fixed key.
 * parseFundDetail hands the nested arrays to the private share parsers, and parseShares is also
 * reused for the bank lists inside share accounts and fixed-term shares. resolveTradeType then
 * reads a FundMyDetailBean that parseFundDetail returned and maps it to one of the three
 * TRADE_TYPE constants.
 */
package com.elveza.android.fund.fundtrade.util;

import com.elveza.android.fund.bean.ListItemInfo;
import com.elveza.android.fund.fundtrade.bean.FundExplainBean;
import com.elveza.android.fund.fundtrade.bean.FundFinancialShare;
import com.elveza.android.fund.fundtrade.bean.FundGDShareBean;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.bean.FundShare;
import com.elveza.android.fund.fundtrade.bean.FundShareAccountInfo;
import com.elveza.android.fund.fundtrade.bean.PagedTradeList;
import com.elveza.android.fund.fundtrade.bean.TradeOrderRecord;
import com.elveza.android.fund.ui.lineCart.FundNetWorthNetBean;
import com.elveza.android.fund.ui.lineCart.FundNetWorthResult;
import com.elveza.android.fund.ui.lineCart.FundNetWorthTrendBean;
import com.elveza.android.fund.ui.lineCart.FundQuoteItem;
import com.elveza.android.fund.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundTradeJsonParser {
	/** 与固定收益一起判断交易类型的基金类型 */
	public static final String FUND_TYPE_FILTER = "x,z,X,Z";
	/**
	 * The three values resolveTradeType can return; a null bean yields TRADE_TYPE_THREE.
	 */
	public static final int TRADE_TYPE_ONE = 1;
	public static final int TRADE_TYPE_TWO = 2;
	public static final int TRADE_TYPE_THREE = 3;

	/**
	 * Returns null for a null or empty response, and throws an Exception carrying ErrorMessage
	 * when ErrorCode is non-zero; a missing ErrorCode reads as 0 and so counts as success.
	 */
	public static FundMyDetailBean parseFundDetail(String response) throws Exception {
		if (response != null && response.length() > 0) {
			JSONObject jsonRoot = new JSONObject(response);
			if (jsonRoot.optInt("ErrorCode") == 0) {
				jsonRoot = jsonRoot.optJSONObject("Data");
			} else {
				throw new Exception(jsonRoot.optString("ErrorMessage"));
			}

			// Missing keys keep org.json defaults: optString gives an empty string, optInt 0 and
			// optBoolean false.
			FundMyDetailBean info = new FundMyDetailBean();
			info.setFundName(jsonRoot.optString("FundName"));
			info.setFundType(jsonRoot.optString("FundType"));
			info.setFundDerivativeType(jsonRoot.optString("FundDerivativeType"));
			info.setFinancialType(jsonRoot.optString("FinancialType"));
			info.setIncomeType(jsonRoot.optString("IncomeType"));
			info.setTotalAmount(jsonRoot.optString("TotalAmount"));
			info.setTotalProfit(jsonRoot.optString("TotalProfit"));
			info.setModelType(jsonRoot.optInt("ModelType"));
			info.setAvailableShare(jsonRoot.optString("AvailableShare"));
			info.setTotalVol(jsonRoot.optString("TotalVol"));
			// optDouble yields NaN, not 0, when the key is missing or not numeric, so unconfirmed
			// shares, Rate and Discount may be NaN.
			info.setUnConfirmedBuyShare(jsonRoot.optDouble("UnConfirmedBuyShare"));
			info.setUnConfirmedSellShare(jsonRoot.optDouble("UnConfirmedSellShare"));
			info.setAdvancedAmount(jsonRoot.optString("AdvancedAmount"));
			info.setFundNav(jsonRoot.optString("FundNav"));
			info.setNavdate(jsonRoot.optString("Navdate"));
			info.setProfitDay(jsonRoot.optString("ProfitDay"));
			info.setNavdateRemark(jsonRoot.optString("NavdateRemark"));
			info.setDailyRise(jsonRoot.optString("DailyRise"));
			info.setDailyProfit(jsonRoot.optString("DailyProfit"));
			info.setAppointmentPlans(jsonRoot.optString("AppointmentPlans"));
			info.setPrice(jsonRoot.optString("Price"));
			info.setCostPrice(jsonRoot.optString("CostPrice"));
			info.setTotalProfitRate(jsonRoot.optString("TotalProfitRate"));
			info.setUnitAccrual(jsonRoot.optString("UnitAccrual"));
			info.setAnnual7D(jsonRoot.optString("Annual7D"));
			info.setFloatBenefit(jsonRoot.optString("FloatBenefit"));
			info.setExpectedProfitRate(jsonRoot.optString("ExpectedProfitRate"));
			info.setRationPlans(jsonRoot.optString("RationPlans"));
			info.setRationPlansTips(jsonRoot.optString("RationPlansTips"));
			info.setAgentSale(jsonRoot.optBoolean("AgentSale"));
			info.setRate(jsonRoot.optDouble("Rate"));
			info.setEnableSg(jsonRoot.optBoolean("EnableSg"));
			info.setEnableSgDate(jsonRoot.optString("EnableSgDate"));
			info.setEnableRation(jsonRoot.optBoolean("EnableRation"));
			info.setEnableRationDate(jsonRoot.optString("EnableRationDate"));
			info.setEnableSh(jsonRoot.optBoolean("EnableSh"));
			info.setEnableShDate(jsonRoot.optString("EnableShDate"));
			info.setEnableRg(jsonRoot.optBoolean("EnableRg"));
			info.setEnableModifyDividend(jsonRoot.optBoolean("EnableModifyDividend"));
			info.setMinSg(jsonRoot.optString("MinSg"));
			info.setMinRg(jsonRoot.optString("MinRg"));
			info.setMinDt(jsonRoot.optString("MinDt"));
			info.setDividendMethod(jsonRoot.optString("DividendMethod"));
			info.setDivedendMethodName(jsonRoot.optString("DivedendMethodName"));
			info.setDiscount(jsonRoot.optDouble("Discount")); // 折扣
			info.setHoldExpirationType(jsonRoot.optInt("HoldExpirationType"));
			info.setExpirationDateName(jsonRoot.optString("ExpirationDateName"));
			info.setExpirationDataValue(jsonRoot.optString("ExpirationDataValue"));
			info.setBankCardNo(jsonRoot.optString("BankCardNo"));
			info.setBankName(jsonRoot.optString("BankName"));
			info.setShareId(jsonRoot.optString("ShareId"));
			info.setUnPaidTip(jsonRoot.optString("UnpaidTip"));

			info.setZhFund(jsonRoot.optBoolean("IsZhFund"));
			info.setEnableZh(jsonRoot.optBoolean("EnableZh"));

			info.setRedeemStatus(jsonRoot.optString("RedeemStatus"));
			info.setBuyState(jsonRoot.optString("BuyState"));
			info.setNavTips(jsonRoot.optString("NavTips"));
			// 处理卡
			JSONArray shareArray = jsonRoot.optJSONArray("Shares");
			// The share list setters run only for a non-empty array, so the bean field keeps its
			// default when a list is absent or empty.
			if (shareArray != null && shareArray.length() > 0) {
				info.setShares(parseShares(shareArray));
			}
			// 定期理财份额
			{
				shareArray = jsonRoot.optJSONArray("FinancialShares");
				if (shareArray != null && shareArray.length() > 0) {
					info.setFinancialShares(parseFinancialShares(shareArray));
				}
			}
			shareArray = jsonRoot.optJSONArray("ShareAccounts");
			if (shareArray != null && shareArray.length() > 0) {
				info.setShareAccounts(parseShareAccounts(shareArray));
			}
			// Read as a string so that both a numeric 1 and the text "1" mark the fund abnormal; a
			// missing key falls back to "0", which means not abnormal.
			info.setAbnormal(jsonRoot.optString("IsAbnormal", "0").equals("1"));
			info.setLoansFrozenDesc(jsonRoot.optString("LoansFrozenDesc"));
			info.setLoansHomeUrl(jsonRoot.optString("LoansHomeUrl"));

			info.setAutoContinue(jsonRoot.optBoolean("IsAutoContinue", false));
			info.setGdlcShareExpiration(jsonRoot.optBoolean("IsGdlcShareExpiration", false));

            // 股东理财份额
            {
                shareArray = jsonRoot.optJSONArray("RelaHoldShareList");
                if (shareArray != null && shareArray.length() > 0) {
                    info.setRelaHoldShareList(parseGdShares(shareArray));
                }
            }

            // 解析基金说明书信息
            JSONObject fundExplainJObj = jsonRoot.optJSONObject("FundExplain");
            if (fundExplainJObj != null) {
                // The fund explanation is bound by JsonUtil from the object's JSON text instead of
                // field by field.
                info.setFundExplain(JsonUtil.fromJson(fundExplainJObj.toString(), FundExplainBean.class));
            }
			return info;
		}
		return null;
	}

	/**
	 * Builds one FundShare per array item, keeping only items whose ShareId is non-empty and not
	 * "0". For example, ShareIds "12", "0" and "" give a one-element list. The result is null only
	 * for a null or empty array, and may be empty when every item is skipped.
	 */
	private static List<FundShare> parseShares(JSONArray jsonArray) {
		List<FundShare> shares = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			shares = new ArrayList<FundShare>();
			JSONObject jsonItem;
			FundShare shareItem;
			for (int i = 0, l = jsonArray.length(); i < l; i++) {
				jsonItem = jsonArray.optJSONObject(i);
				shareItem = new FundShare();
				shareItem.setBankName(jsonItem.optString("BankName"));
				shareItem.setBankCode(jsonItem.optString("BankCode"));
				shareItem.setBankCardNo(jsonItem.optString("BankCardNo"));
				shareItem.setShareId(jsonItem.optString("ShareId"));
				shareItem.setBankAccountNo(jsonItem.optString("BankAccountNo"));
				shareItem.setAvailableShare(jsonItem.optString("AvailableShare"));
				shareItem.setBankCardType(jsonItem.optInt("BankCardType"));
				shareItem.setZhName(jsonItem.optString("ZhName"));
				shareItem.setPortfoliosId(jsonItem.optString("PortfoliosId"));
				shareItem.setTotalShare(jsonItem.optString("TotalAvaVol"));
				shareItem.setSubAccountNo(jsonItem.optString("SubAccountNo"));
				shareItem.setAccountState(jsonItem.optInt("AccountState"));
				// ShareId为空或为0，则略过
				if (shareItem.getShareId() != null && shareItem.getShareId().length() > 0 && !shareItem.getShareId().equals("0"))
					shares.add(shareItem);
			}
		}
		return shares;
	}

	/**
	 * Every account item is kept, with no filter like the one parseShares applies; each account
	 * gets its Banks from parseShares.
	 */
	private static List<FundShareAccountInfo> parseShareAccounts(JSONArray jsonArray) {
		List<FundShareAccountInfo> shareAccountInfos = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			shareAccountInfos = new ArrayList<FundShareAccountInfo>();
			JSONObject jsonItem;
			FundShareAccountInfo shareAccountInfo;
			for (int i = 0, l = jsonArray.length(); i < l; i++) {
				jsonItem = jsonArray.optJSONObject(i);
				shareAccountInfo = new FundShareAccountInfo();
				shareAccountInfo.setOpenFlag(jsonItem.optInt("OpenFlag"));
				shareAccountInfo.setSubAccountName(jsonItem.optString("SubAccountName"));
				shareAccountInfo.setSubAccountTotalVol(jsonItem.optString("SubAccountTotalVol"));
				shareAccountInfo.setSubAccountAvaVol(jsonItem.optString("SubAccountAvaVol"));
				shareAccountInfo.setSubAccountNo(jsonItem.optString("SubAccountNo"));
				shareAccountInfo.setState(jsonItem.optInt("State"));
				shareAccountInfo.setType(jsonItem.optString("Type"));
				JSONArray shareArray = jsonItem.optJSONArray("Banks");
				if (shareArray != null && shareArray.length() > 0) {
					// Banks pass through the ShareId filter of parseShares, so an account can hold
					// fewer banks than the JSON lists, or an empty list.
					shareAccountInfo.setBanks(parseShares(shareArray));
				}

				shareAccountInfos.add(shareAccountInfo);
			}
		}
		return shareAccountInfos;
	}

    /**
     * Each item is bound as a whole through JsonUtil rather than field by field.
     */
    private static List<FundGDShareBean> parseGdShares(JSONArray jsonArray) {
        List<FundGDShareBean> shares = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            shares = new ArrayList<FundGDShareBean>();
            JSONObject jsonItem;
            FundGDShareBean shareItem;
            for (int i = 0, l = jsonArray.length(); i < l; i++) {
                jsonItem = jsonArray.optJSONObject(i);
                // Non-object entries and items for which JsonUtil returns null are skipped, so the
                // list can be shorter than the array.
                if(jsonItem != null){
                    shareItem = JsonUtil.fromJson(jsonItem.toString(),FundGDShareBean.class);
                    if (shareItem != null){
                        shares.add(shareItem);
                    }
                }
            }
        }
        return shares;
    }

	/**
	 * 定期理财份额
	 */
	private static List<FundFinancialShare> parseFinancialShares(JSONArray jsonArray) {
		// Fixed-term shares: every item is kept, and the nested Shares array reuses parseShares
		// with its ShareId filter.
		List<FundFinancialShare> shares = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			shares = new ArrayList<FundFinancialShare>();
			JSONObject jsonItem;
			FundFinancialShare share;
			for (int i = 0, l = jsonArray.length(); i < l; i++) {
				jsonItem = jsonArray.optJSONObject(i);
				share = new FundFinancialShare();

				share.setBankName(jsonItem.optString("BankName"));
				share.setBankCode(jsonItem.optString("BankCode"));
				share.setBankCardNo(jsonItem.optString("BankCardNo"));
				share.setShareId(jsonItem.optString("ShareId"));
				share.setTotalShare(jsonItem.optString("TotalShare"));
				share.setAvailableShare(jsonItem.optString("AvailableShare"));
				share.setShareRegisterDate(jsonItem.optString("ShareRegisterDate"));
				share.setExpirationDateFormat(jsonItem.optString("ExpirationDateFormat"));
				share.setExpirationDate(jsonItem.optString("ExpirationDate"));
				share.setBankAccountNo(jsonItem.optString("BankAccountNo"));
				share.setIsExpired(jsonItem.optInt("IsExpired"));
				share.setExpirationType(jsonItem.optInt("ExpirationType"));
				share.setExpirationState(jsonItem.optString("ExpirationState"));
				share.setDrawAccountDate(jsonItem.optString("DrawAccountDate"));

				JSONArray shareArray = jsonItem.optJSONArray("Shares");
				if (shareArray != null && shareArray.length() > 0) {
					share.setShares(parseShares(shareArray));
				}

				shares.add(share);
			}
		}
		return shares;
	}

	/**
	 * 获取交易记录列表请求结果解析
	 * */
	public static PagedTradeList parseTransactionRecords(String response) throws JSONException {
		// Throws a JSONException with a fixed message when ErrorCode is non-zero. It returns null
		// when the code is 0 but Data is missing, and a list with no items when TransactionRecords
		// is absent.
		PagedTradeList pagedTradeList = null;
		if (response != null && response.length() > 0) {
			JSONObject jsonRoot = new JSONObject(response);
			if (jsonRoot.optInt("ErrorCode") == 0 && jsonRoot.optJSONObject("Data") != null) {
				pagedTradeList = new PagedTradeList();
				jsonRoot = jsonRoot.optJSONObject("Data");

				int totalCount = jsonRoot.optInt("TotalCount");

				pagedTradeList.setTotalCount(totalCount);
				List<TradeOrderRecord> tradeOrderRecords = new ArrayList<TradeOrderRecord>();

				JSONArray jsonArray = jsonRoot.optJSONArray("TransactionRecords");
				// The fund name sits once on the Data object, outside the records, and is copied
				// onto every record.
				String FundName = jsonRoot.optString("FundName");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					TradeOrderRecord tradeOrderRecord = new TradeOrderRecord();
					JSONObject jsonItem = jsonArray.optJSONObject(i);
					// Record fields go into setters whose names differ from the JSON keys; the
					// trailing comments give the meaning of each JSON key.
					tradeOrderRecord.setOrderId(FundName);// 外层的指标
					tradeOrderRecord.setFundName(jsonItem.optString("SerialNumber"));// 序列号
					tradeOrderRecord.setFundCode(jsonItem.optString("TransactionType"));// 操作类型  
					tradeOrderRecord.setOrderTime(jsonItem.optString("TransactionTypeName"));// 申请类型
					tradeOrderRecord.setAmount(jsonItem.optString("BusinessTypeName"));// 业务类型
					tradeOrderRecord.setStatus(jsonItem.optString("TransactionDate"));// 申请日期
					tradeOrderRecord.setStatusText(jsonItem.optString("TransactionTime"));// 申请时间
					tradeOrderRecord.setShares(jsonItem.optString("TransactionShares"));// 操作份额
					// Read with optInt, so an amount such as 12.5 is stored as 12.
					tradeOrderRecord.setPosition(jsonItem.optInt("TransactionAmount"));// 金额
					tradeOrderRecord.setDetail(jsonItem.optString("TransactionCountString"));
					tradeOrderRecord.setState(jsonItem.optInt("TransactionState"));// 交易状态
					tradeOrderRecord.setUnit(jsonItem.optString("TransactionStateName"));// 交易结果
					tradeOrderRecord.setTag(jsonItem.optString("Colour"));// 颜色
					tradeOrderRecord.setNote(jsonItem.optString("Charge"));// 手续费
					tradeOrderRecord.setRemarkText(jsonItem.optString("Nav"));
					tradeOrderRecord.setExpandable(jsonItem.optBoolean("EnableConfirmInfo", false));// 是否有确认信息
					tradeOrderRecord.setVisible(jsonItem.optBoolean("IsStayOnWay"));// 是否在路上
					tradeOrderRecord.setLevel(jsonItem.optInt("ReturnState"));// 返回状态

					tradeOrderRecords.add(tradeOrderRecord);
				}

				// Total count and items are set together, so a caller can compare items loaded so
				// far with TotalCount when paging.
				pagedTradeList.setItems(tradeOrderRecords);
			} else if(jsonRoot.optInt("ErrorCode")!= 0)
				throw new JSONException("网络不给力");

		}

		return pagedTradeList;
	}

	/**
	 * Unlike the other parsers, this one uses the keys ErrCode and Datas and throws nothing. A
	 * JSON syntax error is printed and yields null, as does a null or empty response.
	 */
	public static FundNetWorthResult parseNetWorth(String response) {

		if (response != null && response.length() > 0) {
			FundNetWorthResult result = null;
			try {
				JSONObject jsonRoot = new JSONObject(response);
				// A non-zero ErrCode or a missing Datas object leaves result null, and that null
				// is returned.
				if (jsonRoot.optInt("ErrCode") == 0 && jsonRoot.optJSONObject("Datas") != null) {
					result = new FundNetWorthResult();
					result.setErrCode(jsonRoot.optInt("ErrCode"));

					jsonRoot = jsonRoot.optJSONObject("Datas");

					List<FundNetWorthTrendBean> FundNetWorthTrendBeans = new ArrayList<FundNetWorthTrendBean>();

					List<FundNetWorthNetBean> FundNetWorthNetBeans = new ArrayList<FundNetWorthNetBean>();

					JSONArray jsonArray = null;
					// Both lists are always set on the result, empty when their arrays are absent,
					// so callers of a non-null result need not null-check them.
					if (jsonRoot.optJSONArray("TrendList") != null) {
						jsonArray = jsonRoot.optJSONArray("TrendList");
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject subJson = jsonArray.optJSONObject(i);
							FundNetWorthTrendBean item = new FundNetWorthTrendBean();
							item.setPDATE(subJson.optString("PDATE"));
							item.setYIELD(subJson.optString("YIELD"));
							item.setHS(subJson.optString("HS"));
							item.setAVG(subJson.optString("AVG"));
							FundNetWorthTrendBeans.add(item);
						}
					}
					result.setTrendList(FundNetWorthTrendBeans);

					if (jsonRoot.optJSONArray("NetList") != null) {
						jsonArray = jsonRoot.optJSONArray("NetList");
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject subJson = jsonArray.optJSONObject(i);
							FundNetWorthNetBean item = new FundNetWorthNetBean();
							item.setFSRQ(subJson.optString("FSRQ"));
							item.setDWJZ(subJson.optString("DWJZ"));
							item.setJZZZL(subJson.optString("JZZZL"));
							item.setLJJZ(subJson.optString("LJJZ"));
							item.setNAVTYPE(subJson.optString("NAVTYPE"));
							FundNetWorthNetBeans.add(item);
						}
					}
					result.setNetList(FundNetWorthNetBeans);

				}

				// Returned from inside the try so that only a successful parse reaches the caller;
				// any JSONException falls through to the trailing null.
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * 获取收益列表
	 */
	public static List<FundQuoteItem> parseProfitList(String response) throws JSONException {
		// Throws a JSONException with a fixed message for a non-zero ErrorCode. It returns null
		// when Data is missing, and an empty list when ProfitList is absent.
		List<FundQuoteItem> items = null;

		if (response != null && response.length() > 0) {
			JSONObject jsonRoot = new JSONObject(response);
			if (jsonRoot.optInt("ErrorCode") == 0 && jsonRoot.optJSONObject("Data") != null) {
				jsonRoot = jsonRoot.optJSONObject("Data");
				items = new ArrayList<FundQuoteItem>();

				JSONArray jsonArray = jsonRoot.optJSONArray("ProfitList");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					FundQuoteItem item = new FundQuoteItem();
					JSONObject subJson = jsonArray.optJSONObject(i);
					item.setNetValue(subJson.optString("FundNav"));// 单位净值
					item.setAccumulatedValue(subJson.optString("Navdate"));// 净值日期
					item.setDailyChange(subJson.optString("UnitAccrual"));// 每份收益
					item.setDailyChangeRate(subJson.optString("DailyProfit"));// 日收益
					item.setPreviousNetValue(subJson.optString("DailyRise"));// 日涨幅
					item.setFundCode(subJson.optString("TotalProfit"));// 累计收益
					item.setRemark(subJson.optString("Poundage"));// 手续费
					// A missing TotalProfit makes optString return an empty string, which is
					// replaced here by "0" so the field always holds a value.
					if (item.getFundCode() == null || item.getFundCode().equals("")) {
						item.setFundCode("0");
					}
					item.setFundName(subJson.optString("Shares"));
					items.add(item);
				}
			} else if(jsonRoot.optInt("ErrorCode")!= 0)
				throw new JSONException("网络不给力");

		}

		return items;
	}

	/**
	 * 获取温馨提示数据
	 * */
	public static List<ListItemInfo> parseTips(String response) throws JSONException {
		// Unlike the other list parsers, this one never throws on a non-zero ErrorCode and returns
		// null in that case, as it does when Tips is missing or empty.
		List<ListItemInfo> items = null;
		if (response != null && response.length() > 0) {
			JSONObject jsonRoot = new JSONObject(response);
			if (jsonRoot.optInt("ErrorCode") == 0 && jsonRoot.optJSONObject("Data") != null) {
				jsonRoot = jsonRoot.optJSONObject("Data");

				JSONArray jsonArray = jsonRoot.optJSONArray("Tips");
				if (jsonArray != null && jsonArray.length() > 0) {
					items = new ArrayList<ListItemInfo>();

					for (int i = 0; i < jsonArray.length(); i++) {
						ListItemInfo item = new ListItemInfo();
						JSONObject subJson = jsonArray.optJSONObject(i);
						// Each tip's Seconds value goes into sortOrder, its Message into the title
						// and its Url into the subtitle.
						item.setSortOrder(subJson.optInt("Seconds"));
						item.setTitle(subJson.optString("Message"));
						item.setSubtitle(subJson.optString("Url"));
						items.add(item);
					}
				}

			}

		}

		return items;
	}
	/**
	 * 根据基金类型和基金的收益类型判断该基金交易的交易类型。
	 * */

	public static int resolveTradeType(FundMyDetailBean info) {
		// The order of the checks matters: a fixed-income fund of a filtered type returns THREE
		// before the broader type list is tested.
		if (info == null)
			return TRADE_TYPE_THREE;
		// A substring test on the comma-joined list, so a fund type of "x" matches, and only when
		// the income type is exactly the fixed-income text.
		if ((FUND_TYPE_FILTER.contains(info.getFundType())) && info.getIncomeType().equals("固定收益")) {
			return TRADE_TYPE_THREE;
		}
		// Concatenated without a separator, which gives "1,3,4,5,6,8,7,a,Ax,z,X,Z"; since the test
		// is by substring, the filtered types still match.
		String fundType2 = "1,3,4,5,6,8,7,a,A" + FUND_TYPE_FILTER;
		// TRADE_TYPE_ONE needs all four conditions. For example, FinancialType "0", FundType "1",
		// a non-fixed income type and hasUnitAccural false give ONE; FinancialType "1" or a type
		// not in the list gives TWO.
		if (!(info.getFinancialType().equals("1")) && (fundType2.contains(info.getFundType())) && (!info.getIncomeType().equals("固定收益")) && (!info.hasUnitAccural())) {
			return TRADE_TYPE_ONE;
		} else
			return TRADE_TYPE_TWO;
	}

}
