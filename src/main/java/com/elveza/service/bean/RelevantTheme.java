/*
 * Parses theme-to-theme relations from an InvestResp.Data block. Each record gives a theme, its
 * parent and a linked stock whose market code is mapped through InvestResp.getMarket. The validity
 * checks and getCodeWithMarket let callers decide whether and how to use the linked stock.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 题材相关主题实体对象
 */
public class RelevantTheme {
	public static final String TAG = "RelevantTheme";

	private String CategoryCode;

	private String CategoryName;

	private String ParentCode;

	private String ParentName;

	private String SecuCode;

	private String SecuName;

	private String Market;

	/**
	 * Returns null for a null block or record array. Each record needs seven fields, and one that
	 * throws is printed and skipped.
	 */
	public static List<RelevantTheme> parseToList(InvestResp.Data data) {
		List<RelevantTheme> list = null;
		if (data != null && data.getDatas() != null) {
			String[] datas = data.getDatas();
			list = new ArrayList<RelevantTheme>(datas.length);
			for (String record : datas) {
				try {
					List<String> splitData = InvestResp.splitBySymbol(record, data.getSplitSymbol());
					RelevantTheme relevantTheme = new RelevantTheme();
					// Code阿凡达题材代码>Name阿凡达题材@ParentCode父题材代码>ParentCategoryName父题材>SecuCode股票代码>StockName股票名称*21Market市场ID
					relevantTheme.CategoryCode = splitData.get(0);
					relevantTheme.CategoryName = splitData.get(1);
					relevantTheme.ParentCode = splitData.get(2);
					relevantTheme.ParentName = splitData.get(3);
					relevantTheme.SecuCode = splitData.get(4);
					relevantTheme.SecuName = splitData.get(5);
					relevantTheme.Market = InvestResp.getMarket(splitData.get(6));
					list.add(relevantTheme);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return list;
	}

	/**
	 * Needs code, name and market to be non-blank; isSendHQStockDataValid accepts a missing name.
	 */
	public boolean isStockDataValid() {
		return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) && StringUtil.isNotBlank(Market);
	}

	public boolean isSendHQStockDataValid() {
		return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(Market);
	}

	/**
	 * 获取带市场的code
	 * @return 获取带市场的code:SH600000
	 */
	public String getCodeWithMarket() {
		// Joins market and code with no separator; a null part appears as the text null.
		return Market + SecuCode;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public String getSecuCode() {
		return SecuCode;
	}

	public String getSecuName() {
		return SecuName;
	}

	public String getMarket() {
		return Market;
	}

	public String getParentCode() {
		return ParentCode;
	}

	public String getParentName() {
		return ParentName;
	}

}
