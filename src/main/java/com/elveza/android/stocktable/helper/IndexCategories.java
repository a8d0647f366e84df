/*
 * Holds a fixed catalogue of market indexes as shared IndexCategory constants, each built from a
 * numeric id, a display name and a quote code. The static methods group them into full domestic
 * and Hong Kong lists and shorter core lists. Ids are not assigned in declaration order, and each
 * list sets its own order independently of the ids.
 */
package com.elveza.android.stocktable.helper;

import com.elveza.android.stocktable.bean.IndexCategory;

import java.util.Arrays;
import java.util.List;

/**
 * 指数分类
 * 
 */
public class IndexCategories {

	/** 上证指数 */
	public static final IndexCategory SH_COMPOSITE = new IndexCategory(1,
			"上证指数", "SH000001");
	
	/** 深证成指 */
	public static final IndexCategory SZ_COMPONENT = new IndexCategory(2,
			"深证成指", "SZ399001");
	
	/** 创业板指 */
	public static final IndexCategory CHINEXT_INDEX = new IndexCategory(3,
			"创业板指", "SZ399006");
	
	/** 沪深300 */
	public static final IndexCategory CSI300 = new IndexCategory(4,
			"沪深300", "SH000300");
	/** 中小板指 */
	public static final IndexCategory SME_BOARD = new IndexCategory(10,
			"中小板指", "SZ399005");
	
	/** 上证50 */
	public static final IndexCategory SSE50 = new IndexCategory(5,
			"上证50", "SH000016");
	
	/** 中证500 */
	public static final IndexCategory CSI500 = new IndexCategory(6,
			"中证500", "SH000905");

	/** IF当月连续 */
	public static final IndexCategory IF_CURRENT_MONTH = new IndexCategory(7,
			"IF当月连续", "SF040120");

	/** 上证180 */
	public static final IndexCategory SSE180 = new IndexCategory(8,
			"上证180", "SH000010");

	/** 上证380 */
	public static final IndexCategory SSE380 = new IndexCategory(9,
			"上证380", "SH000009");

	/** 深证综指 */
	public static final IndexCategory SZ_COMPOSITE = new IndexCategory(11,
			"深证综指", "SZ399106");

	/** 深证100R */
	public static final IndexCategory SZ100R = new IndexCategory(12,
			"深证100R", "SZ399004");

	/** 创业板综 */
	public static final IndexCategory CHINEXT_COMPOSITE = new IndexCategory(13,
			"创业板综", "SZ399102");

	/** B股指数 */
	public static final IndexCategory B_SHARE_INDEX = new IndexCategory(14,
			"B股指数", "SH000003");

	/** 成分B指 */
	public static final IndexCategory SZ_B_COMPONENT = new IndexCategory(15,
			"成分B指", "SZ399003");

	/** 恒生指数 */
	public static final IndexCategory HANG_SENG = new IndexCategory(100,
			"恒生指数", "QQZS|HSI");
	
	/** 国企指数 */
	public static final IndexCategory HSCEI = new IndexCategory(101,
			"国企指数", "QQZS|HSCEI");
	
	/** AH股溢价 */
	public static final IndexCategory AH_PREMIUM = new IndexCategory(102,
			"AH股溢价", "QQZS|HSAHP");
	
	/** 沪港通300 */
	public static final IndexCategory SHHK_CES300 = new IndexCategory(103,
			"沪港通300", "HKIN|CES300");
	
	/** 港股通100 */
	public static final IndexCategory HK_CONNECT_100 = new IndexCategory(104,
			"港股通100", "HKIN|CES100");

	/** 创业板指数 */
	public static final IndexCategory CHINEXT_HK = new IndexCategory(105,
			"创业板指数", "HKIN|SPHKG");

	/** 恒生大型 */
	public static final IndexCategory HSLI = new IndexCategory(106, "恒生大型",
			"HS|HSLI");

	/** 恒生中型 */
	public static final IndexCategory HSMI = new IndexCategory(107, "恒生中型",
			"HS|HSMI");

	/** 恒生小型 */
	public static final IndexCategory HSSI = new IndexCategory(108, "恒生小型",
			"HS|HSSI");

	/** 沪股通 */
	public static final IndexCategory SH_CONNECT = new IndexCategory(109,
			"沪股通", "SH000159");

	/** 港股通(沪) */
	public static final IndexCategory HK_CONNECT_SH = new IndexCategory(110,
			"港股通(沪)", "HKBLOCK|HK32");

	/** 深股通 */
	public static final IndexCategory SZ_CONNECT = new IndexCategory(112,
			"深股通", "BK0804");

	/** 港股通(深) */
	public static final IndexCategory HK_CONNECT_SZ = new IndexCategory(113,
			"港股通(深)", "HKBLOCK|HK31");

	/** 红筹指数 */
	public static final IndexCategory RED_CHIP = new IndexCategory(114,
			"红筹指数", "HS|HSCCI");

	/** 道琼斯 */
	public static final IndexCategory DOW_JONES = new IndexCategory(200,
			"道琼斯", "QQZS|DJIA");
	
	/** 纳斯达克 */
	public static final IndexCategory NASDAQ = new IndexCategory(201,
			"纳斯达克", "QQZS|NDX");
	
	/** 标普500 */
	public static final IndexCategory SP500 = new IndexCategory(202,
			"标普500", "QQZS|SPX");

	/**
	 * Gets all domestic indexes
	 */
	public static List<IndexCategory> domesticIndexes() {
		// Arrays.asList wraps a new fixed-size array on every call, so callers may set entries in
		// their own list, but add and remove throw UnsupportedOperationException. The constants
		// inside are the same shared instances in every list. SME_BOARD, id 10, comes after
		// SSE380, id 9, here, so display order follows the arguments rather than the ids.
		return Arrays.asList(
				SH_COMPOSITE, SZ_COMPONENT, CHINEXT_INDEX,
				CSI300,
				SSE50,CSI500, IF_CURRENT_MONTH, SSE180, SSE380, 
				SME_BOARD, SZ_COMPOSITE, SZ100R, CHINEXT_COMPOSITE,
				B_SHARE_INDEX, SZ_B_COMPONENT);
	}

	/**
	 * Returns five entries, each also present in domesticIndexes. SME_BOARD directly follows
	 * CSI300 here, so this core list is not simply a prefix of the full domestic list.
	 */
	public static List<IndexCategory> domesticCoreIndexes() {
		return Arrays.asList(
				SH_COMPOSITE, SZ_COMPONENT, CHINEXT_INDEX,
				CSI300,
				SME_BOARD);
	}
	
	/**
	 * Gets all hk indexes
	 */
	public static List<IndexCategory> hkIndexes() {
		// Holds fourteen entries. RED_CHIP, id 114, sits right after HK_CONNECT_100, id 104, so
		// the order again follows the arguments and not the ids.
		return Arrays.asList(HANG_SENG, HSCEI, AH_PREMIUM, SHHK_CES300,
				HK_CONNECT_100, RED_CHIP, CHINEXT_HK, HSLI, HSMI,
				HSSI, SH_CONNECT, HK_CONNECT_SH, 
				SZ_CONNECT, HK_CONNECT_SZ
				);
	}

	/**
	 * This core list is exactly the first five entries of hkIndexes in the same order, so
	 * reordering one list without the other breaks that match.
	 */
	public static List<IndexCategory> hkCoreIndexes() {
		return Arrays.asList(HANG_SENG, HSCEI, AH_PREMIUM, SHHK_CES300,
				HK_CONNECT_100);
	}

}
