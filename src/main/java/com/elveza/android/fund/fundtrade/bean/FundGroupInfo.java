/*
 * Describes one fund group: name, type, sub-account, comment, totals, day profit, risk score,
 * investment types and a profit curve, plus flags for whether funds are updating and which profit
 * label to show. Values arrive as strings. The *Double getters turn DayProfit, TotalAmount and
 * TotalProfit into numbers, giving 0 for empty or non-numeric text, and the name and rate getters
 * replace empty text with "--". Two inner classes hold the investment types and the curve points,
 * and judgeTextSize picks a font size from a number's magnitude.
 */
package com.elveza.android.fund.fundtrade.bean;

import android.text.TextUtils;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;
import java.util.List;

public class FundGroupInfo implements Serializable {
	/**
	 * 客户备注
	 */
	private String Comment;
	/**
	 * 当日盈亏
	 * <p>
	 * 根据IsCaculatedDayProfit判断是否显示 如果null,未确认返回0，返回具体值。 <br>
	 * 如果true则显示当日盈亏，否则不显示。 (与持有收益显示相同样式，有加减标签) <br>
	 * 主要是为了不同分组，显示当日盈亏和持有收益 不能一样，所以用了标识处理。 收起时显示持有收益。
	 */

	private String DayProfit;
	/**
	 * 基金列表是否更新中 -收起中
	 */
	private boolean FundUpdating;
	/**
	 * 投资类型
	 */
	private List<GroupType> GroupTypes;
	/**
	 * 6个月及一年盈亏曲线
	 */
	private List<GroupProfit> ListProfit;
	/**
	 * 风险问卷分数
	 */
	private String Score;
	/**
	 * 是否显示当日盈亏标志 true/false
	 * IsCaculatedDayProfit=true时，这里显示当日盈亏标识，否则显示持有收益标识 ([当]-当日盈亏，如果不是[日]的标签--持有收益)
	 */
	private boolean ToOrYesDayProfit;
	/**
	 * 分组的总金额
	 */

	private String TotalAmount;
	/**
	 * 总损益
	 */
	private String TotalProfit;
	/**
	 * 总损益率
	 */
	private String TotalProfitRate;
	/**
	 * 分组名称
	 * <p>
	 * 分组名称 默认值“分组”
	 */
	private String GroupName;
	/**
	 * 分组类型
	 */
	private String GroupType;
	/**
	 * 带输入密码的分组名
	 */
	private String SubAccountNo;
	/**
	 * 待确认文字
	 */
	private String OnWayTradeDesc;

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		this.Comment = comment;
	}

	public String getDayProfit() {
		return DayProfit;
	}

	/**
	 * Returns 0 when DisplayFormatUtil.isEmptyValue reports DayProfit empty. Otherwise it parses
	 * the text, and a NumberFormatException is caught, leaving result at 0. Example: "12.5" gives
	 * 12.5, "abc" gives 0.
	 */
	public double getDayProfitDouble() {
		if (DisplayFormatUtil.isEmptyValue(DayProfit)) {
			return 0;
		}
		double result = 0;
		try {
			result = Double.valueOf(DayProfit).doubleValue();
		} catch (NumberFormatException e) {

		}
		return result;
	}

	public void setDayProfit(String dayProfit) {
		this.DayProfit = dayProfit;
	}

	public boolean isFundUpdating() {
		return FundUpdating;
	}

	public void setFundUpdating(boolean fundUpdating) {
		this.FundUpdating = fundUpdating;
	}

	public List<GroupType> getGroupTypes() {
		return GroupTypes;
	}

	public void setGroupTypes(List<GroupType> groupTypes) {
		this.GroupTypes = groupTypes;
	}

	public List<GroupProfit> getListProfit() {
		return ListProfit;
	}

	public void setListProfit(List<GroupProfit> listProfit) {
		this.ListProfit = listProfit;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		this.Score = score;
	}

	public boolean isToOrYesDayProfit() {
		return ToOrYesDayProfit;
	}

	public void setToOrYesDayProfit(boolean toOrYesDayProfit) {
		this.ToOrYesDayProfit = toOrYesDayProfit;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	/**
	 * Applies the same parse as getDayProfitDouble to TotalAmount, so an empty or non-numeric
	 * amount reads as 0.
	 */
	public double getTotalAmountDouble() {
		if (DisplayFormatUtil.isEmptyValue(TotalAmount)) {
			return 0;
		}
		double result = 0;
		try {
			result = Double.valueOf(TotalAmount).doubleValue();
		} catch (NumberFormatException e) {

		}
		return result;
	}

	public void setTotalAmount(String totalAmount) {
		this.TotalAmount = totalAmount;
	}

	public String getTotalProfit() {
		return TotalProfit;
	}

	/**
	 * Applies the same parse again to TotalProfit, with the same 0 fallback.
	 */
	public double getTotalProfitDouble() {
		if (DisplayFormatUtil.isEmptyValue(TotalProfit)) {
			return 0;
		}
		double result = 0;
		try {
			result = Double.valueOf(TotalProfit).doubleValue();
		} catch (NumberFormatException e) {

		}
		return result;
	}

	public void setTotalProfit(String totalProfit) {
		this.TotalProfit = totalProfit;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either gives "--"; any other text, even
	 * spaces, is returned as is.
	 */
	public String getTotalProfitRate() {
		if (!TextUtils.isEmpty(TotalProfitRate)) {
			return TotalProfitRate;
		} else {
			return "--";
		}
	}

	public void setTotalProfitRate(String totalProfitRate) {
		this.TotalProfitRate = totalProfitRate;
	}

	/**
	 * Uses the same "--" fallback for a null or empty group name.
	 */
	public String getGroupName() {
		if (!TextUtils.isEmpty(GroupName)) {
			return GroupName;
		} else {
			return "--";
		}
	}

	public void setGroupName(String groupName) {
		this.GroupName = groupName;
	}

	public String getGroupType() {
		return GroupType;
	}

	public void setGroupType(String tGroupType) {
		this.GroupType = tGroupType;
	}

	public String getSubAccountNo() {
		return SubAccountNo;
	}

	public void setSubAccountNo(String tSubAccountNo) {
		this.SubAccountNo = tSubAccountNo;
	}

	public String getOnWayTradeDesc() {
		return OnWayTradeDesc;
	}

	public void setOnWayTradeDesc(String onWayTradeDesc) {
		this.OnWayTradeDesc = onWayTradeDesc;
	}

	/**
	 * Non-static inner class: each instance keeps a hidden reference to the FundGroupInfo that
	 * created it, and serializing it also writes that enclosing object.
	 */
	public class GroupType implements Serializable {
		/**
		 * 投资类型名称
		 */
		private String GroupTypeName;
		/**
		 * 颜色
		 * <p>
		 * 颜色值范围为(0,255)除去0和255
		 * <li>闲钱：蓝色
		 * <li> 稳健：绿色
		 * <li> 平衡：粉色
		 * <li> 激进。蓝绿色
		 */
		private String Color;

		public String getColor() {
			return Color;
		}

		public void setColor(String color) {
			this.Color = color;
		}

		/**
		 * Returns "" instead of null when no type name is set.
		 */
		public String getGroupTypeName() {
			if (!TextUtils.isEmpty(GroupTypeName)) {
				return GroupTypeName;
			} else {
				return "";
			}
		}

		public void setGroupTypeName(String groupTypeName) {
			this.GroupTypeName = groupTypeName;
		}
	}

	public class GroupProfit implements Serializable {
		/**
		 * 六个月及一年盈亏曲线的最新净值
		 */
		private String Nav;
		/**
		 * 六个月及一年盈亏曲线的最新净值日期
		 */
		private String NavDate;

		public String getNav() {
			return Nav;
		}

		/**
		 * Returns 0.0 for an empty Nav, because the int 0 is widened to double in the conditional.
		 * Otherwise Double.valueOf parses it, and non-numeric text throws NumberFormatException to
		 * the caller, since nothing catches it here.
		 */
		public Double getNavDouble() {
			return !DisplayFormatUtil.isEmptyValue(Nav) ? Double.valueOf(Nav) : 0;
		}

		public void setNav(String nav) {
			this.Nav = nav;
		}

		public String getNavDate() {
			return NavDate;
		}

		public void setNavDate(String navDate) {
			this.NavDate = navDate;
		}

	}

	/**
	 * Returns 16 for numbers strictly between -99999 and 100000 and 14 otherwise. Example: 99999.9
	 * gives 16, 100000 gives 14, and -99999 gives 14 because the lower bound is excluded.
	 */
	public int judgeTextSize(double num) {
		int size = 16;
		if (num > -99999 && num < 100000) {
			size = 16;
		} else {
			size = 14;
		}
		return size;
	}
}
