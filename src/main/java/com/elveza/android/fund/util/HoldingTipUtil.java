/*
 * Chooses the empty-holdings tip: text for categories 0 to 4 only when accountType is 0; any other
 * pair gets the generic message.
 */
package com.elveza.android.fund.util;

public class HoldingTipUtil {
	public static String getEmptyHoldingTip(int category, int accountType) {
		if (accountType == 0) {
			if (category == 0)
				return "您还没有买过基金产品。\n5600多只基金全覆盖";
			else if (category == 1)
				return "您还没有买过定期宝基金。\n短期理财就选定期宝";
			else if (category == 2)
				return "您还没有买过指数宝基金。\n涨了指数就赚钱";
			else if (category == 3)
				return "您还没有买过高端理财基金。\n良好收益，品类丰富";
			else if (category == 4)
				return "您还没有买过组合宝。\n组合宝，让基金理财更简单";
		}
		return "没有符合条件的基金资产";
	}
}
