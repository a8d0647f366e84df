/*
 * Holds the themes a user follows, each parsed from one delimited record into category, parent,
 * focus time, change percentage and an optional linked stock. parseToList also keeps a reformatted
 * copy of the focus time for display. Two comparators order lists by the raw focus time or by the
 * change percentage, with a state argument selecting the direction. The validity checks tell
 * callers whether the linked stock fields are filled before the stock is used.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.android.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyFocusedThemes {
	public static final String TAG = "MyFocusedThemes";

	private String CategoryCode;

	private String CategoryName;

	private String IsImportant;

	private String ParentCode;

	private String ParentName;

	private String FocusedDate;

	private String CategoryPchg;

	private String SecuCode;

	private String SecuName;

	private String Market;
	
	// 格式化后的关注时间
	private String formatedFocusDate;

	/**
	 * Returns null when the block or its records are null. A record with fewer than ten fields
	 * throws, is printed and skipped.
	 */
	public static List<MyFocusedThemes> parseToList(InvestResp.Data data) {
		List<MyFocusedThemes> list = null;
		if (data != null && data.getDatas() != null) {

			String[] datas = data.getDatas();
			list = new ArrayList<MyFocusedThemes>(datas.length);

			for (String record : datas) {
				try {
					List<String> splitData = InvestResp.splitBySymbol(record, data.getSplitSymbol());
					MyFocusedThemes focusedThemes = new MyFocusedThemes();
					// Code阿凡达题材代＞Name阿凡达题材名@IsImportant是否主题@FB时间*21Code父题材代码
					// >21Name父题材名称>CategoryPchg阿凡达题材涨幅>SecuCode股票代码^StockName股票名称*21Market股票所属市场
					focusedThemes.CategoryCode = splitData.get(0);
					focusedThemes.CategoryName = splitData.get(1);
					focusedThemes.IsImportant = splitData.get(2);
					focusedThemes.FocusedDate = splitData.get(3);
					// Computed right after the raw time is read; an unparsable time leaves this as
					// an empty string rather than failing the record.
					focusedThemes.formatedFocusDate = formatDateStr(focusedThemes.FocusedDate);
					focusedThemes.ParentCode = splitData.get(4);
					focusedThemes.ParentName = splitData.get(5);
					focusedThemes.CategoryPchg = splitData.get(6);
					focusedThemes.SecuCode = splitData.get(7);
					focusedThemes.SecuName = splitData.get(8);
					focusedThemes.Market = InvestResp.getMarket(splitData.get(9));
					list.add(focusedThemes);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return list;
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

	public String getFocusedDate() {
		return FocusedDate;
	}

	public String getParentCode() {
		return ParentCode;
	}

	public String getParentName() {
		return ParentName;
	}

	public String getCategoryPchg() {
		return CategoryPchg;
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

	/**
	 * 获取带市场的code
	 * @return 获取带市场的code:SH600000
	 */
	public String getCodeWithMarket() {
		return Market + SecuCode;
	}
	
	

	public String getFormatedFocusDate() {
		return formatedFocusDate;
	}

	public boolean isStockDataValid() {
		// Requires code, name and market to be non-blank; isSendHQStockDataValid below drops the
		// name check.
		return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) && StringUtil.isNotBlank(Market);
	}
	
	public boolean isSendHQStockDataValid() {
		return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(Market);
	}
	
	/** 格式化日期字符串 */
	private static String formatDateStr(String inputDateStr) {
		String sReturn = "";
		try {	
			// One formatter both parses and, after applyPattern, prints, so the input must match
			// the first pattern. Any parse failure, including a null input, returns "" through the
			// catch.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.getDefault());
			Date date = format.parse(inputDateStr);
			format.applyPattern("MM/dd/yyyy");
			sReturn = format.format(date);
		} catch (Exception e) {
			// 无法解析时返回空字符串
		}

		return sReturn;
	}

	/**
	 * 根据关注日期的升序降序比较
	 */
	public static final class GZRQComparator implements Comparator<MyFocusedThemes> {

		private int state;

		public GZRQComparator(int state) {
			this.state = state;
		}

		@Override
		public int compare(MyFocusedThemes lhs, MyFocusedThemes rhs) {
			int result = 0;
			try {
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

				// fdValue is rhs minus lhs in milliseconds, so a later rhs gives result 1 before
				// the state is applied.
				long fdValue = fmt.parse(rhs.getFocusedDate()).getTime() - fmt.parse(lhs.getFocusedDate()).getTime();

				if (fdValue > 0) {
					result = 1;
				} else if (fdValue < 0) {
					result = -1;
				}

				// Traced: with state 2 the unchanged result puts later focus times first, and
				// state 1 negates it, putting earlier ones first. Any other state makes every pair
				// equal, so a stable sort keeps the input order.
				if (state == 1) { // 降序
					result = -result;
				} else if (state == 2) { // 升序
				} else { // 默认
					result = 0;
				}

			} catch (Exception e) {
				// 日期无法解析时视为相等
			}
			return result;
		}

	}

	/**
	 * 根据涨幅的升序降序比较
	 */
	public static final class ZFComparator implements Comparator<MyFocusedThemes> {

		private int state;

		public ZFComparator(int state) {
			this.state = state;
		}

		@Override
		public int compare(MyFocusedThemes lhs, MyFocusedThemes rhs) {
			int result = 0;
			try {

				String pchg_lhs = lhs.getCategoryPchg();
				String pchg_rhs = rhs.getCategoryPchg();

				// Empty values sort after non-empty ones whatever the state, because these
				// branches skip the state switch; two empty values compare equal.
				if (TextUtils.isEmpty(pchg_lhs)) {
					result = TextUtils.isEmpty(pchg_rhs) ? 0 : 1;
				} else if (TextUtils.isEmpty(pchg_rhs)) {
					result = -1;
				} else {

					// Same direction rule as GZRQComparator: with state 2 a larger rhs change
					// yields 1, so higher percentages come first. A value that Float.parseFloat
					// rejects leaves the pair equal.
					float zfValue = Float.parseFloat(pchg_rhs) - Float.parseFloat(pchg_lhs);

					if (zfValue > 0) {
						result = 1;
					} else if (zfValue < 0) {
						result = -1;
					}

					if (state == 1) { // 降序
						result = -result;
					} else if (state == 2) { // 升序
					} else { // 默认
						result = 0;
					}

				}
			} catch (Exception e) {
				// 涨幅无法解析时视为相等
			}
			return result;
		}

	}

}
