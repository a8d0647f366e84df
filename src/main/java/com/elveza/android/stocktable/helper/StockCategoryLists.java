/*
 * Builds the fixed category catalogue in three shapes from the StockCategoryConstants instances:
 * fourteen per-market lists, an array of named StockCategoryGroup objects, and flat lists with or
 * without group headers. Every getter allocates a fresh ArrayList on each call, so a caller may
 * add, remove or reorder without affecting other callers. The StockCategory elements themselves
 * are the shared constants. The order in which the market getters are called sets the order of the
 * group array and of both flattened lists.
 */
package com.elveza.android.stocktable.helper;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票类别静态表
 * 通过此表从所有StockCategory中获取
 */
public class StockCategoryLists {
	/**
	 * Returns ids 1 to 14 in ascending order. The capacity argument only sizes the initial
	 * ArrayList, and the list still grows if more items are added.
	 */
	public static List<StockCategory> getShSzMarketCategories(){
		List<StockCategory> categoryList = new ArrayList<>(14);
		categoryList.add(StockCategoryConstants.stockCategory1);
		categoryList.add(StockCategoryConstants.stockCategory2);
		categoryList.add(StockCategoryConstants.stockCategory3);
		categoryList.add(StockCategoryConstants.stockCategory4);
		categoryList.add(StockCategoryConstants.stockCategory5);
		categoryList.add(StockCategoryConstants.stockCategory6);
		categoryList.add(StockCategoryConstants.stockCategory7);
		categoryList.add(StockCategoryConstants.stockCategory8);
		categoryList.add(StockCategoryConstants.stockCategory9);
		categoryList.add(StockCategoryConstants.stockCategory10);
		categoryList.add(StockCategoryConstants.stockCategory11);
		categoryList.add(StockCategoryConstants.stockCategory12);
		categoryList.add(StockCategoryConstants.stockCategory13);
		categoryList.add(StockCategoryConstants.stockCategory14);
		return categoryList;
	}
	/**
	 * Returns the seven fund ids, 15 to 21.
	 */
	public static List<StockCategory> getFundCategories(){
		List<StockCategory> categoryList = new ArrayList<>(7);
		categoryList.add(StockCategoryConstants.stockCategory15);
		categoryList.add(StockCategoryConstants.stockCategory16);
		categoryList.add(StockCategoryConstants.stockCategory17);
		categoryList.add(StockCategoryConstants.stockCategory18);
		categoryList.add(StockCategoryConstants.stockCategory19);
		categoryList.add(StockCategoryConstants.stockCategory20);
		categoryList.add(StockCategoryConstants.stockCategory21);
		return categoryList;
	}
	/**
	 * Returns eight entries in this order: 22, 23, 24, 25, 26, 27, 30, 32.
	 */
	public static List<StockCategory> getBondCategories(){
		List<StockCategory> categoryList = new ArrayList<>(11);
		categoryList.add(StockCategoryConstants.stockCategory22);
		categoryList.add(StockCategoryConstants.stockCategory23);
		categoryList.add(StockCategoryConstants.stockCategory24);
		categoryList.add(StockCategoryConstants.stockCategory25);
		categoryList.add(StockCategoryConstants.stockCategory26);
		categoryList.add(StockCategoryConstants.stockCategory27);
		categoryList.add(StockCategoryConstants.stockCategory30);
		categoryList.add(StockCategoryConstants.stockCategory32);
		return categoryList;
	}
	/**
	 * Returns the six ids 33 to 38.
	 */
	public static List<StockCategory> getConnectCategories(){
		List<StockCategory> categoryList = new ArrayList<>(6);
		categoryList.add(StockCategoryConstants.stockCategory33);
		categoryList.add(StockCategoryConstants.stockCategory34);
		categoryList.add(StockCategoryConstants.stockCategory35);
		categoryList.add(StockCategoryConstants.stockCategory36);
		categoryList.add(StockCategoryConstants.stockCategory37);
		categoryList.add(StockCategoryConstants.stockCategory38);
		return categoryList;
	}
	/**
	 * Add order, not id order, decides position. The result is 14 entries: 39 to 43, 502, 44, 45,
	 * 503, then 46 to 50.
	 */
	public static List<StockCategory> getHongKongCategories(){
		List<StockCategory> categoryList = new ArrayList<>(13);
		categoryList.add(StockCategoryConstants.stockCategory39);
		categoryList.add(StockCategoryConstants.stockCategory40);
		categoryList.add(StockCategoryConstants.stockCategory41);
		categoryList.add(StockCategoryConstants.stockCategory42);
		categoryList.add(StockCategoryConstants.stockCategory43);
		categoryList.add(StockCategoryConstants.stockCategory502);

		categoryList.add(StockCategoryConstants.stockCategory44);
		categoryList.add(StockCategoryConstants.stockCategory45);
		categoryList.add(StockCategoryConstants.stockCategory503);

		categoryList.add(StockCategoryConstants.stockCategory46);
		categoryList.add(StockCategoryConstants.stockCategory47);
		categoryList.add(StockCategoryConstants.stockCategory48);
		categoryList.add(StockCategoryConstants.stockCategory49);
		categoryList.add(StockCategoryConstants.stockCategory50);
		return categoryList;
	}
	/**
	 * Returns six entries: 51, 52, 53, 501, 54, 55.
	 */
	public static List<StockCategory> getUsCategories(){
		List<StockCategory> categoryList = new ArrayList<>(5);
		categoryList.add(StockCategoryConstants.stockCategory51);
		categoryList.add(StockCategoryConstants.stockCategory52);
		categoryList.add(StockCategoryConstants.stockCategory53);

		categoryList.add(StockCategoryConstants.stockCategory501);

		categoryList.add(StockCategoryConstants.stockCategory54);
		categoryList.add(StockCategoryConstants.stockCategory55);
		return categoryList;
	}
	/**
	 * Returns eight entries: 56, 504, 505, then 57 to 61.
	 */
	public static List<StockCategory> getNeeqCategories(){
		List<StockCategory> categoryList = new ArrayList<>(6);
		categoryList.add(StockCategoryConstants.stockCategory56);

		categoryList.add(StockCategoryConstants.stockCategory504);
		categoryList.add(StockCategoryConstants.stockCategory505);

		categoryList.add(StockCategoryConstants.stockCategory57);
		categoryList.add(StockCategoryConstants.stockCategory58);
		categoryList.add(StockCategoryConstants.stockCategory59);
		categoryList.add(StockCategoryConstants.stockCategory60);
		categoryList.add(StockCategoryConstants.stockCategory61);
		return categoryList;
	}
	/**
	 * Returns the two entries 62 and 63.
	 */
	public static List<StockCategory> getFinancialFuturesCategories(){
		List<StockCategory> categoryList = new ArrayList<>(3);
		categoryList.add(StockCategoryConstants.stockCategory62);
		categoryList.add(StockCategoryConstants.stockCategory63);
		return categoryList;
	}
	/**
	 * Returns the four ids 65 to 68.
	 */
	public static List<StockCategory> getOptionCategories(){
		List<StockCategory> categoryList = new ArrayList<>(4);
		categoryList.add(StockCategoryConstants.stockCategory65);
		categoryList.add(StockCategoryConstants.stockCategory66);
		categoryList.add(StockCategoryConstants.stockCategory67);
		categoryList.add(StockCategoryConstants.stockCategory68);
		return categoryList;
	}
	/**
	 * Returns the three ids 69 to 71.
	 */
	public static List<StockCategory> getGlobalIndexCategories(){
		List<StockCategory> categoryList = new ArrayList<>(3);
		categoryList.add(StockCategoryConstants.stockCategory69);
		categoryList.add(StockCategoryConstants.stockCategory70);
		categoryList.add(StockCategoryConstants.stockCategory71);
		return categoryList;
	}
	/**
	 * Returns 72, 73, 74, then 500.
	 */
	public static List<StockCategory> getDomesticCommodityCategories(){
		List<StockCategory> categoryList = new ArrayList<>(4);
		categoryList.add(StockCategoryConstants.stockCategory72);
		categoryList.add(StockCategoryConstants.stockCategory73);
		categoryList.add(StockCategoryConstants.stockCategory74);
		categoryList.add(StockCategoryConstants.stockCategory500);
		return categoryList;
	}
	/**
	 * Returns the thirteen ids 75 to 87 in ascending order.
	 */
	public static List<StockCategory> getInternationalCommodityCategories(){
		List<StockCategory> categoryList = new ArrayList<>(13);
		categoryList.add(StockCategoryConstants.stockCategory75);
		categoryList.add(StockCategoryConstants.stockCategory76);
		categoryList.add(StockCategoryConstants.stockCategory77);
		categoryList.add(StockCategoryConstants.stockCategory78);
		categoryList.add(StockCategoryConstants.stockCategory79);
		categoryList.add(StockCategoryConstants.stockCategory80);
		categoryList.add(StockCategoryConstants.stockCategory81);
		categoryList.add(StockCategoryConstants.stockCategory82);
		categoryList.add(StockCategoryConstants.stockCategory83);
		categoryList.add(StockCategoryConstants.stockCategory84);
		categoryList.add(StockCategoryConstants.stockCategory85);
		categoryList.add(StockCategoryConstants.stockCategory86);
		categoryList.add(StockCategoryConstants.stockCategory87);
		return categoryList;
	}
	/**
	 * Returns 88, 89 and 90.
	 */
	public static List<StockCategory> getSpotCategories(){
		List<StockCategory> categoryList = new ArrayList<>(3);
		categoryList.add(StockCategoryConstants.stockCategory88);
		categoryList.add(StockCategoryConstants.stockCategory89);
		categoryList.add(StockCategoryConstants.stockCategory90);
		return categoryList;
	}
	/**
	 * Returns the four ids 100 to 103.
	 */
	public static List<StockCategory> getForexCategories(){
		List<StockCategory> categoryList = new ArrayList<>(9);
		categoryList.add(StockCategoryConstants.stockCategory100);
		categoryList.add(StockCategoryConstants.stockCategory101);
		categoryList.add(StockCategoryConstants.stockCategory102);
		categoryList.add(StockCategoryConstants.stockCategory103);
		return categoryList;
	}
	/**
	 * Pairs each market getter with its Chinese title in a fixed order. The array is rebuilt on
	 * every call, so each group holds its own newly built list.
	 */
	public static StockCategoryGroup[] getCategoryGroups(){
		StockCategoryGroup[] groups = new StockCategoryGroup[]{
			new StockCategoryGroup("沪深市场", getShSzMarketCategories()),
			new StockCategoryGroup("基金", getFundCategories()),
			new StockCategoryGroup("债券", getBondCategories()),
			new StockCategoryGroup("沪深港通", getConnectCategories()),
			new StockCategoryGroup("香港市场", getHongKongCategories()),
			new StockCategoryGroup("美国市场", getUsCategories()),
			new StockCategoryGroup("新三板", getNeeqCategories()),
			new StockCategoryGroup("金融期货", getFinancialFuturesCategories()),
			new StockCategoryGroup("期权", getOptionCategories()),
			new StockCategoryGroup("全球指数", getGlobalIndexCategories()),
			new StockCategoryGroup("国内商品", getDomesticCommodityCategories()),
			new StockCategoryGroup("国际商品", getInternationalCommodityCategories()),
			new StockCategoryGroup("现货市场", getSpotCategories()),
			new StockCategoryGroup("外汇市场", getForexCategories())
		};
		return groups;
	}

	/**
	 * Concatenates the fourteen market lists in the same order as getCategoryGroups, giving 96
	 * entries in all. ConcernedCategoryStore scans this list linearly for each stored id and stops
	 * at the first match.
	 */
	public static List<StockCategory> getAllCategories(){
		List<StockCategory> all = new ArrayList<>();
		all.addAll(getShSzMarketCategories());
		all.addAll(getFundCategories());
		all.addAll(getBondCategories());
		all.addAll(getConnectCategories());
		all.addAll(getHongKongCategories());
		all.addAll(getUsCategories());
		all.addAll(getNeeqCategories());
		all.addAll(getFinancialFuturesCategories());
		all.addAll(getOptionCategories());
		all.addAll(getGlobalIndexCategories());
		all.addAll(getDomesticCommodityCategories());
		all.addAll(getInternationalCommodityCategories());
		all.addAll(getSpotCategories());
		all.addAll(getForexCategories());
		return all;
	}

	/**
	 * 获取带有分组的Categories：每个分组对象后紧跟该分组下的所有分类
	 */
	public static List getCategoriesWithGroups(){
		// Returns a raw List that mixes StockCategoryGroup headers with StockCategory items, so
		// readers must check each element's type. For example, the fund part reads the group "基金"
		// followed by ids 15 to 21. Every getter runs twice per market, so a group's own list and
		// the entries after it are separate lists holding the same constants. The whole list has
		// 14 headers plus 96 categories, 110 elements.
		List all = new ArrayList();
		all.add(new StockCategoryGroup("沪深市场"));
		all.addAll(getShSzMarketCategories());
		all.add(new StockCategoryGroup("基金", getFundCategories()));
		all.addAll(getFundCategories());
		all.add(new StockCategoryGroup("债券", getBondCategories()));
		all.addAll(getBondCategories());
		all.add(new StockCategoryGroup("沪深港通", getConnectCategories()));
		all.addAll(getConnectCategories());
		all.add(new StockCategoryGroup("香港市场", getHongKongCategories()));
		all.addAll(getHongKongCategories());
		all.add(new StockCategoryGroup("美国市场", getUsCategories()));
		all.addAll(getUsCategories());
		all.add(new StockCategoryGroup("新三板", getNeeqCategories()));
		all.addAll(getNeeqCategories());
		all.add(new StockCategoryGroup("金融期货", getFinancialFuturesCategories()));
		all.addAll(getFinancialFuturesCategories());
		all.add(new StockCategoryGroup("期权", getOptionCategories()));
		all.addAll(getOptionCategories());
		all.add(new StockCategoryGroup("全球指数", getGlobalIndexCategories()));
		all.addAll(getGlobalIndexCategories());
		all.add(new StockCategoryGroup("国内商品", getDomesticCommodityCategories()));
		all.addAll(getDomesticCommodityCategories());
		all.add(new StockCategoryGroup("国际商品", getInternationalCommodityCategories()));
		all.addAll(getInternationalCommodityCategories());
		all.add(new StockCategoryGroup("现货市场", getSpotCategories()));
		all.addAll(getSpotCategories());
		all.add(new StockCategoryGroup("外汇市场", getForexCategories()));
		all.addAll(getForexCategories());
		return all;
	}
}
