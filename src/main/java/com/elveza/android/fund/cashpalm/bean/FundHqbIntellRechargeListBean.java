/*
 * Smart recharge plan: the total transfer-in amount and the per-fund allocations held as nested
 * HqbIntellRechargeFundInfo entries. Each entry carries its fund's yield figures, a date shortened
 * for display by getNavDate, min and max bounds, the allocated amount and a preferred-fund flag.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;
import java.util.List;

public class FundHqbIntellRechargeListBean implements Serializable {
	/**
	 * Total transfer-in amount in yuan, held as a String.
	 */
	private String GetFastAvaVol;//转入金额,以元为单位
	/**
	 * Package-private with no modifier, unlike the other fields, so classes in the same package
	 * can read it directly without the getter.
	 */
	List<HqbIntellRechargeFundInfo> HqbRechargeFundList;

	public List<HqbIntellRechargeFundInfo> getHqbRechargeFundList() {
		return HqbRechargeFundList;
	}

	public void setHqbRechargeFundList(List<HqbIntellRechargeFundInfo> hqbRechargeFundList) {
		HqbRechargeFundList = hqbRechargeFundList;
	}

	public String getGetFastAvaVol() {
		return GetFastAvaVol;
	}

	public void setGetFastAvaVol(String getFastAvaVol) {
		GetFastAvaVol = getFastAvaVol;
	}

	/**
	 * HqbRechargeFundList 下的数据
	 *
	 */
	public static class HqbIntellRechargeFundInfo implements Serializable {
		private String FundName;  // 基金名称
		private String FundCode;  //基金代码
		private String UnitAccrual;  //七日年化
		private String Annual7D;  //七日涨幅
		private String NavDate;  //日期
		/**
		 * Lower-case names, unlike the other fields, so anything that maps fields by name sees
		 * them as minValue and maxValue.
		 */
		private double minValue;  //最小值
		private double maxValue;  //最大值
		private String RechargeVol;  // 分配转入份额，以元为单位
		/**
		 * A "0" or "1" string rather than a boolean, so callers must compare the text.
		 */
		private String IsPreferredFund; // 是否优选基金（0：不是，1：是）

		public String getFundName() {
			return FundName;
		}

		public void setFundName(String fundName) {
			FundName = fundName;
		}

		public String getFundCode() {
			return FundCode;
		}

		public void setFundCode(String fundCode) {
			FundCode = fundCode;
		}

		public String getUnitAccrual() {
			return UnitAccrual;
		}

		public void setUnitAccrual(String unitAccrual) {
			UnitAccrual = unitAccrual;
		}

		public String getAnnual7D() {
			return Annual7D;
		}

		public void setAnnual7D(String annual7D) {
			Annual7D = annual7D;
		}

		/**
		 * Shortens a dash-separated date only when it splits into exactly three parts:
		 * "aaaa-bb-cc" becomes "bb-cc". Anything else is returned unchanged, for example "bb-cc"
		 * with two parts, or "aaaa-bb-", whose trailing empty part split drops, leaving two parts.
		 */
		public String getNavDate() {
			if(NavDate.contains("-")){
				String[] array = NavDate.split("-");
				if(array!=null && array.length==3){
					return  array[1]+"-"+array[2];
				}
			}
			return NavDate;
		}

		public void setNavDate(String navDate) {
			NavDate = navDate;
		}

		public String getRechargeVol() {
			return RechargeVol;
		}

		public void setRechargeVol(String rechargeVol) {
			RechargeVol = rechargeVol;
		}

		public String getIsPreferredFund() {
			return IsPreferredFund;
		}

		public void setIsPreferredFund(String isPreferredFund) {
			IsPreferredFund = isPreferredFund;
		}

		public double getMinValue() {
			return minValue;
		}

		public void setMinValue(double minValue) {
			this.minValue = minValue;
		}

		public double getMaxValue() {
			return maxValue;
		}

		public void setMaxValue(double maxValue) {
			this.maxValue = maxValue;
		}
	}

}
