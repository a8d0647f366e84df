/*
 * Turns each delimited record of an InvestResp.Data block into one row of the limit-up monitor
 * chart, with eleven positional fields per row. parseToList splits every record with the block's
 * own separator, converts two fields to int, passes two through ValueFormatter.formatDecimal and
 * keeps the rest as raw strings. The class has no setters, so the getters only return what parsing
 * set.
 */
package com.elveza.service.bean;

import com.elveza.service.util.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 涨停监测图表信息
 */
public class LimitUpChartInfo {
	public static final String TAG = "LimitUpChartInfo";

	private String date; // 交易日期

	private int earnEffectValue; // 赚钱效应 数值

	private int suggestHoldValue; // 建议持股比例

	private String natureLimitUp; // 自然涨停

	private String yiZiLimitUp; // 一字涨停

	private String kaiBanLimitUp; // 开板涨停

	private String limitUpNum; // 涨停家数

	private String limitUpRate; // 一字涨停占比

	private String getLimitUp; // 一个交易日内连续涨停的最高次

	private String zuoriLimitUpCondition; // 昨日涨停今日表现
	
	private String zuoriLimitUpNum; // 昨日涨停家数
	
	/**
	 * Returns null when the block or its record array is null, and an empty list for an empty
	 * array. A record with fewer than eleven fields throws on get, is printed and skipped, so the
	 * list can be shorter than the input.
	 */
	public static List<LimitUpChartInfo> parseToList(InvestResp.Data data) {
		List<LimitUpChartInfo> list = null;

		if (data != null && data.getDatas() != null) {
			String[] datas = data.getDatas();
			list = new ArrayList<LimitUpChartInfo>(datas.length);
			for (String record : datas) {
				try {
					List<String> splitData = InvestResp.splitBySymbol(record, data.getSplitSymbol());
					LimitUpChartInfo limitUpChartInfo = new LimitUpChartInfo();
					// "Date:日期, earnEffectValue:赚钱效应, suggestHoldValue:建议持股, 
					// natureLimitUp::自然涨停, yiZiLimitUp:一字涨停, kaibanLimitUp:开班涨停, 
					// LimitUpNum:涨停家数, LimitUpRate:一字涨停占比, getLimitUp:获得股票尝试涨停, 
					// zuoriLimitUpCondition:昨日涨停今日表现, zuoriLimitUpNum:昨日涨停可交易家数"
					limitUpChartInfo.date = splitData.get(0);
					// Only indexes 1 and 2 become ints through ValueFormatter.toInt; the other
					// count-like columns, such as the limit-up count at index 6, stay strings.
					limitUpChartInfo.earnEffectValue = ValueFormatter.toInt(splitData.get(1));
					limitUpChartInfo.suggestHoldValue = ValueFormatter.toInt(splitData.get(2));
					limitUpChartInfo.natureLimitUp = splitData.get(3);
					limitUpChartInfo.yiZiLimitUp = splitData.get(4);
					limitUpChartInfo.kaiBanLimitUp = splitData.get(5);
					limitUpChartInfo.limitUpNum = splitData.get(6);
					// Both ratio columns, indexes 7 and 9, go through ValueFormatter.formatDecimal
					// with argument 2 before they are stored.
					limitUpChartInfo.limitUpRate = ValueFormatter.formatDecimal(splitData.get(7), 2);
					limitUpChartInfo.getLimitUp = splitData.get(8);
					limitUpChartInfo.zuoriLimitUpCondition = ValueFormatter.formatDecimal(splitData.get(9), 2);
					limitUpChartInfo.zuoriLimitUpNum = splitData.get(10);
					list.add(limitUpChartInfo);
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

	public int getEarnEffectValue() {
		return earnEffectValue;
	}

	public int getSuggestHoldValue() {
		return suggestHoldValue;
	}

	public String getNatureLimitUp() {
		return natureLimitUp;
	}

	public String getYiZiLimitUp() {
		return yiZiLimitUp;
	}

	public String getKaiBanLimitUp() {
		return kaiBanLimitUp;
	}

	public String getLimitUpNum() {
		return limitUpNum;
	}

	public String getLimitUpRate() {
		return limitUpRate;
	}

	public String getGetLimitUp() {
		return getLimitUp;
	}


	public String getZuoriLimitUpCondition() {
		return zuoriLimitUpCondition;
	}

	public String getZuoriLimitUpNum() {
		return zuoriLimitUpNum;
	}
	
	
}
