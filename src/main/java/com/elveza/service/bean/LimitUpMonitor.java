/*
 * Builds per-stock limit-up monitor rows from an InvestResp.Data block. Each record is split on
 * the block's separator and its nine positional fields are copied. The market code is mapped
 * through InvestResp.getMarket, price and change go through ValueFormatter.formatDecimal, and the
 * gene value is rounded to a whole number.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.service.util.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票的涨停监测信息
 */
public class LimitUpMonitor {
	public static final String TAG = "LimitUpMonitor";

	private String date; // 日期

	private String securityCode;

	private String market;

	private String name; // 股票名称

	private String newPrice; // 股票最新价

	private String raise; // 股票涨跌幅

	private String limitUpGene; // 涨停基因

	private String sealedDateTime; // 封板时间

	private String type; // 类型 0：炸板 1：普通涨停 2：开板涨停 3：一字涨停


	/**
	 * Returns null for a null block or null record array. Records that throw while parsing, such
	 * as ones with fewer than nine fields, are printed and left out.
	 */
	public static List<LimitUpMonitor> parseToList(InvestResp.Data data) {
		List<LimitUpMonitor> list = null;

		if (data != null && data.getDatas() != null) {
			String[] datas = data.getDatas();
			list = new ArrayList<LimitUpMonitor>(datas.length);
			for (String record : datas) {
				try {
					List<String> splitData = InvestResp.splitBySymbol(record, data.getSplitSymbol());
					LimitUpMonitor limitUpMonitor = new LimitUpMonitor();
					// "Date:日期, SecurityCode:股票代码, Market:市场, Name:股票名称,
					// NewPrice:股票最新价, Raise:股票涨跌幅, LimitUpGene:涨停基因,
					// SealedDatetime:封板时间, Type:0：炸板 1：普通涨停 2：开板涨停 3：一字涨停"
					limitUpMonitor.date = splitData.get(0);
					limitUpMonitor.securityCode = splitData.get(1);
					limitUpMonitor.market = InvestResp.getMarket(splitData.get(2));
					limitUpMonitor.name = splitData.get(3);
					limitUpMonitor.newPrice = ValueFormatter.formatDecimal(splitData.get(4), 2);
					limitUpMonitor.raise = ValueFormatter.formatDecimal(splitData.get(5), 2);
					limitUpMonitor.limitUpGene = splitData.get(6);
					if (!TextUtils.isEmpty(limitUpMonitor.limitUpGene)) {
						limitUpMonitor.limitUpGene = String.valueOf(Math.round(ValueFormatter.toDouble(limitUpMonitor.limitUpGene)));
					}
					limitUpMonitor.sealedDateTime = splitData.get(7);
					limitUpMonitor.type = splitData.get(8);
					list.add(limitUpMonitor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return list;

	}

	public String getDate() {
		return date;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public String getMarket() {
		return market;
	}

	public String getName() {
		return name;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getRaise() {
		return raise;
	}

	public String getLimitUpGene() {
		return limitUpGene;
	}

	public String getSealedDateTime() {
		return sealedDateTime;
	}

	public String getType() {
		return type;
	}

}
