/*
 * Builds the tab and column settings for the fund estimate screen from parallel static arrays.
 * buildTabTypes walks the tab arrays by one shared index, making a FundTabType for each tab and
 * handing it either the main or the alternate sort arrays. buildFundItems then turns one tab's
 * sort arrays into FundListConfig column entries. Each group of arrays must keep the same length
 * and order, because a single index reads across all of them.
 */
package com.elveza.android.fund.fundmarket.activity.estimate;

import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundTagItem;
import com.elveza.android.fund.fundmarket.bean.FundTabType;

import java.util.ArrayList;
import java.util.List;

public class EstimateTabConfig {
	/**
	 * TAB_TYPES sets the loop count in buildTabTypes, so TAB_NAMES, TAB_SIMPLE_NAMES and
	 * TAB_EVENT_SUFFIXES need at least as many entries. Otherwise indexing throws
	 * ArrayIndexOutOfBoundsException. All four now hold 11 entries.
	 */
	public static final String[] TAB_TYPES = new String[] { "0", "25", "27", "6", "31", "26", "3", "33",
			"4", "30", "60" };
	public static final String[] TAB_EVENT_SUFFIXES = new String[] { "all", "stock", "mix", "qdii",
			"bond", "index", "etf", "etfl", "lof", "fenji",
			"cnfj" };
	public static final String[] TAB_NAMES = new String[] { "全部", "股票", "混合", "QDII", "债券", "指数",
			"ETF", "ETF联接", "LOF", "分级基金", "场内分级" };
	public static final String[] TAB_SIMPLE_NAMES = new String[] { "全部", "股票", "混合", "QDII", "债券", "指数",
			"ETF", "联接", "LOF", "分级", "场内分级" };
    /**
     * SORT_TEXT, SORT_FIELDS and ITEM_EVENT_TEXTS are read by the same index in buildFundItems.
     * The four leading spaces in the first label are part of the value that method matches.
     */
    public static final String[] SORT_TEXT = new String[] { "    估值", "估值涨幅", "操作" };
    public static final String[] SORT_FIELDS = new String[] { "GSZ", "GSZZL", "" };
    /**
     * The alternate arrays hold the same values as the main ones. Only tabs "3" and "60" receive
     * them, so editing these affects those two tabs alone.
     */
    public static final String[] SORT_TEXT_ALT = new String[] { "    估值", "估值涨幅", "操作" };
    public static final String[] SORT_FIELDS_ALT = new String[] { "GSZ", "GSZZL", "" };
    public static final String[] ITEM_EVENT_TEXTS = { "estimate.zd.net", "estimate.zd.zhangfu", "" };
    public static final String[] ITEM_EVENT_TEXTS_ALT = { "estimate.zd.net", "estimate.zd.zhangfu", "" };

	/**
	 * Returns a new list in TAB_TYPES order. For example, index 0 gives name 全部, type "0" and
	 * event text "estimate.label.all". The same array objects are passed to every tab that uses a
	 * given sort set.
	 */
	public static List<FundTabType> buildTabTypes() {
		List<FundTabType> tabTypes = new ArrayList<FundTabType>();
		for (int i = 0; i < TAB_TYPES.length; i++) {
			FundTabType tabType = new FundTabType();
			tabType.setTabName(TAB_NAMES[i]);
			tabType.setTabType(TAB_TYPES[i]);
			tabType.setTabSimpleName(TAB_SIMPLE_NAMES[i]);
			tabType.setEventText("estimate.label." + TAB_EVENT_SUFFIXES[i]);
			if (TAB_TYPES[i].equals("3") || TAB_TYPES[i].equals("60")) {
				tabType.setSORT_TEXT(SORT_TEXT_ALT);
				tabType.setSORT_FIELD(SORT_FIELDS_ALT);
				tabType.setITEM_EVENT_TEXT(ITEM_EVENT_TEXTS_ALT);
			} else {
				tabType.setSORT_TEXT(SORT_TEXT);
				tabType.setSORT_FIELD(SORT_FIELDS);
				tabType.setITEM_EVENT_TEXT(ITEM_EVENT_TEXTS);
			}
			tabTypes.add(tabType);
		}
		return tabTypes;
	}

    /**
     * Returns null for a null tab and an empty list when the tab has no sort text. SORT_FIELD and
     * ITEM_EVENT_TEXT must be at least as long as SORT_TEXT, and a null label throws at equals.
     * Each label picks one of three entry shapes by exact match. Any label other than the two
     * named ones becomes a span-2 entry at position 0. For the main arrays, index 1 gives title
     * "GSZZL" and subtitle "getGSZZL".
     */
    public static List<FundListConfig> buildFundItems(FundTabType type) {
        if (type == null) {
            return null;
        }
        List<FundListConfig> mFundListConfigs = new ArrayList<FundListConfig>();
        if (null != type.getSORT_TEXT() && type.getSORT_TEXT().length > 0) {
            for (int i = 0; i < type.getSORT_TEXT().length; i++) {
                // This branch makes a hidden entry at position 2 with subtitle "isBUY". It never
                // reads SORT_FIELD, so the empty field at this index goes unused.
                if (type.getSORT_TEXT()[i].equals("操作")) {
                    final FundTagItem fundTagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                    fundTagItem.setVisible(false);
                    FundListConfig fundListConfig = new FundListConfig();
                    fundListConfig.setStyle(fundTagItem);
                    fundListConfig.setSubtitle("isBUY");
                    fundListConfig.setPosition(2);
                    fundListConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                    mFundListConfigs.add(fundListConfig);
                } else if (type.getSORT_TEXT()[i].equals("    估值")) {
                    final FundTagItem fundTagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                    fundTagItem.setPosition(1);
                    FundListConfig fundListConfig = new FundListConfig();
                    fundListConfig.setStyle(fundTagItem);
                    fundListConfig.setTitle(type.getSORT_FIELD()[i]);
                    fundListConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                    // Only this shape gets a hint, the getter name "getGZTIME", alongside the
                    // field-based subtitle such as "getGSZ".
                    fundListConfig.setHint("getGZTIME");
                    fundListConfig.setPosition(1);
                    fundListConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                    mFundListConfigs.add(fundListConfig);
                } else {
                    final FundTagItem fundTagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                    FundListConfig fundListConfig = new FundListConfig();
                    fundListConfig.setStyle(fundTagItem);
                    fundListConfig.setSpan(2);
                    fundListConfig.setTitle(type.getSORT_FIELD()[i]);
                    fundListConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                    fundListConfig.setPosition(0);
                    fundListConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                    mFundListConfigs.add(fundListConfig);
                }
            }
        }
        return mFundListConfigs;
    }

}
