/*
 * Parses recent market-moving hot themes from an InvestResp.Data block. Each record gives the
 * theme, its top-level flag, its parent, a linked stock with its market mapped through
 * InvestResp.getMarket, and a follow flag. The follow flag is a "1"/"0" string that isFollow reads
 * and setFocused rewrites, so callers can toggle it locally after parsing.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 近期影响市场的热点题材实体对象
 */
public class RecentHot {

	public static final String TAG = "RecentHot";

	private String CategoryCode;

	private String CategoryName;

	private String ParentCode;

	private String ParentName;

	private String SecuCode;

	private String SecuName;

	private String Market;

	private String IsImportant; // 是否顶级题材

	private String IsFoused; // 是否关注

	/**
	 * Returns null for a null block or record array. Records with fewer than nine fields throw,
	 * are printed and dropped.
	 */
	public static List<RecentHot> parseToList(InvestResp.Data data) {
		List<RecentHot> list = null;

		if (data != null && data.getDatas() != null) {
			String[] datas = data.getDatas();
			list = new ArrayList<RecentHot>(datas.length);
			for (String record : datas) {
				try {
					List<String> splitData = InvestResp.splitBySymbol(record, data.getSplitSymbol());
					RecentHot recentHot = new RecentHot();
					// Code阿凡达题材代码>Name阿凡达题材名称@IsImportant是否顶级题材>ParentCode父题材代码>ParentName父题材名称>SecuCode股票代码>StockName股票名称>Market股票所属市场>IsFoused是否关注
					recentHot.CategoryCode = splitData.get(0);
					recentHot.CategoryName = splitData.get(1);
					recentHot.IsImportant = splitData.get(2);
					recentHot.ParentCode = splitData.get(3);
					recentHot.ParentName = splitData.get(4);
					recentHot.SecuCode = splitData.get(5);
					recentHot.SecuName = splitData.get(6);
					recentHot.Market = InvestResp.getMarket(splitData.get(7));
					recentHot.IsFoused = splitData.get(8);
					list.add(recentHot);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return list;
	}

	/**
	 * Checks code, name and market; the HQ variant below skips the name, so a stock without a name
	 * can still pass it.
	 */
	public boolean isStockDataValid() {
		return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) && StringUtil.isNotBlank(Market);
	}

	public boolean isSendHQStockDataValid() {
		return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(Market);
	}

	/**
	 * 获取带市场的code
	 * 
	 * @return 获取带市场的code:SH600000
	 */
	public String getCodeWithMarket() {
		// Plain concatenation of the mapped market and the code; a null field shows up as the text
		// null.
		return Market + SecuCode;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	/**
	 * 是否为顶级题材
	 */
	public boolean isTopTheme() {
		return "1".equals(IsImportant);
	}

	public String getParentCode() {
		return ParentCode;
	}

	public String getParentName() {
		return ParentName;
	}

	public String getSecuCode() {
		return SecuCode;
	}

	public String getSecuName() {
		return SecuName;
	}

	/** 此题材是否已被关注 */
	public boolean isFollow() {
		return "1".equals(IsFoused);
	}

	/** 设置该对象是否关注 */
	public void setFocused(boolean isFouced) {
		if (isFouced) {
			IsFoused = "1";
		} else {
			IsFoused = "0";
		}
	}

	public String getMarket() {
		return Market;
	}

}
