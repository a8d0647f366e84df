/*
 * Builds the tab and column models for a tabbed fund list from fixed parallel string tables.
 * buildTabTypes reads the four tab tables by shared index and gives each tab one of two sets of
 * column tables. buildListConfigs then turns one tab's column tables into list configs, one per
 * column label.
 */
package com.elveza.android.fund.fundmarket.activity.stars;

import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundTagItem;
import com.elveza.android.fund.fundmarket.bean.FundTabType;

import java.util.ArrayList;
import java.util.List;

public class StarsTabConfig {
    /**
     * Entry i lines up with entry i of TAB_EVENT_KEYS, TAB_NAMES and TAB_SIMPLE_NAMES, which are
     * all 14 long. buildTabTypes loops over this array's length, so a tab added here but not to
     * the other three throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] TAB_TYPES = {"0", "25", "27", "35", "6", "31", "26", "37", "15", "3", "33", "4", "2949", "30"};
    /**
     * buildTabTypes prefixes each key with "jjpj.label.", so index 1 gives "jjpj.label.stock".
     */
    public static final String[] TAB_EVENT_KEYS = {"all", "stock", "mix", "currency", "qdii", "bond", "index", "baoben", "fof", "etf", "etfl", "lof", "licai", "fenji"};
    public static final String[] TAB_NAMES = {"全部", "股票", "混合", "货币", "QDII", "债券", "指数", "保本", "FOF", "ETF", "ETF联接", "LOF", "理财", "分级基金"};
    public static final String[] TAB_SIMPLE_NAMES = {"全部", "股票", "混合", "货币", "QDII", "债券", "指数", "保本", "FOF", "ETF", "联接", "LOF", "理财", "分级"};
    public static final String[] SORT_TEXT = {"招商证券", "上海证券", "济安金信", "5星评级家数", "操作"};
    public static final String[] SORT_FIELD = {"RLEVEL_ZS", "RLEVEL_SZ", "RLEVEL_JA", "SUMRATING", ""};
    public static final String[] ITEM_EVENT_TEXT = {"jjpj.zd.zhaoshang", "jjpj.zd.shanghai", "jjpj.zd.jajx", "jjpj.zd.5xing", ""};
    /**
     * Only the tab of type "3" gets these tables. Their contents equal the default column tables,
     * so that tab shows the same columns through separate arrays.
     */
    public static final String[] ETF_SORT_TEXT = {"招商证券", "上海证券", "济安金信", "5星评级家数", "操作"};
    public static final String[] ETF_SORT_FIELD = {"RLEVEL_ZS", "RLEVEL_SZ", "RLEVEL_JA", "SUMRATING", ""};
    public static final String[] ETF_ITEM_EVENT_TEXT = {"jjpj.zd.zhaoshang", "jjpj.zd.shanghai", "jjpj.zd.jajx", "jjpj.zd.5xing", ""};

    public StarsTabConfig() {
    }

    public static List<FundTabType> buildTabTypes() {
        ArrayList arrayList = new ArrayList();
        String[] types = TAB_TYPES;
        int length = types.length;
        for (int index = 0; index < length; index++) {
            FundTabType fundTabType = new FundTabType();
            fundTabType.setTabName(TAB_NAMES[index]);
            fundTabType.setTabType(TAB_TYPES[index]);
            fundTabType.setTabSimpleName(TAB_SIMPLE_NAMES[index]);
            fundTabType.setEventText("jjpj.label." + TAB_EVENT_KEYS[index]);
            if (TAB_TYPES[index].equals("3")) {
                fundTabType.setSORT_TEXT(ETF_SORT_TEXT);
                fundTabType.setSORT_FIELD(ETF_SORT_FIELD);
                fundTabType.setITEM_EVENT_TEXT(ETF_ITEM_EVENT_TEXT);
            } else {
                fundTabType.setSORT_TEXT(SORT_TEXT);
                fundTabType.setSORT_FIELD(SORT_FIELD);
                fundTabType.setITEM_EVENT_TEXT(ITEM_EVENT_TEXT);
            }
            arrayList.add(fundTabType);
        }
        return arrayList;
    }

    /**
     * Returns null for a null tab, and an empty list when SORT_TEXT is null or empty. SORT_FIELD
     * and ITEM_EVENT_TEXT must be at least as long as SORT_TEXT, or indexing throws. With the
     * default tables the result is five configs in label order: four checked ones at position 0,
     * then the hidden "操作" one at position 2.
     */
    public static List<FundListConfig> buildListConfigs(FundTabType fundTabType) {
        if (fundTabType == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        if (fundTabType.getSORT_TEXT() != null && fundTabType.getSORT_TEXT().length > 0) {
            for (int index = 0; index < fundTabType.getSORT_TEXT().length; index++) {
                FundTagItem fundTagItem;
                FundListConfig fundListConfig;
                // The label is matched by exact text, and for this column neither setTitle nor
                // setChecked is called.
                if (fundTabType.getSORT_TEXT()[index].equals("操作")) {
                    fundTagItem = new FundTagItem(fundTabType.getSORT_TEXT()[index]);
                    fundTagItem.setVisible(false);
                    fundListConfig = new FundListConfig();
                    fundListConfig.setStyle(fundTagItem);
                    fundListConfig.setSubtitle("isBUY");
                    fundListConfig.setPosition(2);
                    fundListConfig.setTag(fundTabType.getITEM_EVENT_TEXT()[index]);
                    arrayList.add(fundListConfig);
                } else {
                    fundTagItem = new FundTagItem(fundTabType.getSORT_TEXT()[index]);
                    fundListConfig = new FundListConfig();
                    fundListConfig.setStyle(fundTagItem);
                    fundListConfig.setTitle(fundTabType.getSORT_FIELD()[index]);
                    // For example, field "RLEVEL_ZS" yields title "RLEVEL_ZS" and subtitle
                    // "getRLEVEL_ZS".
                    fundListConfig.setSubtitle("get" + fundTabType.getSORT_FIELD()[index]);
                    fundListConfig.setPosition(0);
                    fundListConfig.setTag(fundTabType.getITEM_EVENT_TEXT()[index]);
                    fundListConfig.setChecked(true);
                    arrayList.add(fundListConfig);
                }
            }
        }
        return arrayList;
    }
}
