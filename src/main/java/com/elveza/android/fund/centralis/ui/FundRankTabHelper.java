/*
 * Builds tab and column configuration for a fund ranking list from tab names kept in static state.
 * setTabNames must run first, because buildTabTypes reads tabNames and tabSimpleNames by the same
 * index. It makes one FundTabType per name, with an event text built from getTypeCode and the same
 * period arrays for every tab. buildSortItems then turns one tab's sort arrays into FundListConfig
 * column entries, pairing text, field and event key by index.
 */
package com.elveza.android.fund.centralis.ui;

import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundTagItem;
import com.elveza.android.fund.fundmarket.bean.FundTabType;

import java.util.ArrayList;
import java.util.List;

public class FundRankTabHelper {
    public static String[] tabNames = new String[] {};
    public static String[] tabSimpleNames = new String[] {};

    public static void setTabNames(ArrayList<String> topictagname) {
        tabNames = new String[] {};
        tabSimpleNames = new String[] {};
        // Both arrays get the same names in the same order, so buildTabTypes can read them with
        // one index; a null list throws here.
        tabNames = topictagname.toArray(new String[topictagname.size()]);
        tabSimpleNames = topictagname.toArray(new String[topictagname.size()]);
    }

    public static final String[] typeCodes = new String[] { "all", "0", "1", "2", "3", "4", "5", "6" };

    // Maps a tab name to its strategy type code, or "" if unknown
    public static String getTypeCode(String tabName) {
        // A null tabName throws NullPointerException from the string switch. Example: "全部" returns
        // "all", and "组合基金" returns typeCodes[7], which is "6".
        switch (tabName) {
            case "全部":
                return typeCodes[0];
            case "股票策略":
                return typeCodes[1];
            case "宏观策略":
                return typeCodes[2];
            case "复合策略":
                return typeCodes[3];
            case "相对价值":
                return typeCodes[4];
            case "管理期货":
                return typeCodes[5];
            case "事件驱动":
                return typeCodes[6];
            case "组合基金":
                return typeCodes[7];
            default:
                return "";
        }
    }

    /**
     * sortTexts, sortFields and itemEventTexts are parallel, with eleven entries each. The last
     * column, "操作", has an empty field and an empty event key, and buildSortItems handles it
     * separately.
     */
    public static final String[] sortTexts = new String[] { "  近1周", "  近1月", "  近3月", "  近6月", "  近1年", "  近2年",
            "  近3年", "近5年", "  今年来", "  成立来", "操作" };
    public static final String[] sortFields = new String[] { "W", "M", "Q", "HY", "Y", "TWY", "TRY", "FY", "SY", "SE", "" };
    public static final String[] itemEventTexts = new String[] { "gdlc.rank.1w", "gdlc.rank.1m", "gdlc.rank.3m", "gdlc.rank.6m",
            "gdlc.rank.1y", "gdlc.rank.2y", "gdlc.rank.3y", "gdlc.rank.5y", "gdlc.rank.thisyear", "gdlc.rank.setup", "" };

    public static final String[] bottomTexts = new String[] { "  周", "  月", "  季", "  半年", "  1年", "  2年", "  3年", "  5年",
            "今年", "成立来" };
    public static final String[] bottomFields = new String[] { "W", "M", "Q", "HY", "Y", "TWY", "TRY", "FY", "SY", "SE" };
    public static final String[] bottomEventKeys = new String[] { "gdlc.rank.time.1week", "gdlc.rank.time.1month",
            "gdlc.rank.time.3month", "gdlc.rank.time.6month", "gdlc.rank.time.1year", "gdlc.rank.time.2year",
            "gdlc.rank.time.3year", "gdlc.rank.time.5year", "gdlc.rank.time.thisyear", "gdlc.rank.time.setup" };

    public static List<FundTabType> buildTabTypes() {
        List<FundTabType> tabTypes = new ArrayList<>();
        for (int i = 0; i < tabNames.length; i++) {
            FundTabType fundTabType = new FundTabType();
            fundTabType.setTabName(tabNames[i]);
            fundTabType.setTabSimpleName(tabSimpleNames[i]);
            // A name getTypeCode does not know yields "gdlc.rank.tzcl." with no suffix; "股票策略"
            // yields "gdlc.rank.tzcl.0".
            fundTabType.setEventText("gdlc.rank.tzcl." + getTypeCode(tabNames[i]));
            fundTabType.setSORT_TEXT(sortTexts);
            fundTabType.setSORT_FIELD(sortFields);
            fundTabType.setBOTTOM_TEXT(bottomTexts);
            fundTabType.setBOTTOM_FIELD(bottomFields);
            fundTabType.setITEM_EVENT_TEXT(itemEventTexts);
            fundTabType.setBOTTOM_EVENT_KEY(bottomEventKeys);
            tabTypes.add(fundTabType);
        }
        return tabTypes;
    }

    /**
     * Returns null for a null tab and an empty list when sort texts are null or empty. SORT_FIELD
     * and ITEM_EVENT_TEXT must be at least as long as SORT_TEXT, and SORT_TEXT entries must be
     * non-null, or the loop throws.
     */
    public static List<FundListConfig> buildSortItems(FundTabType tabType) {
        if (tabType == null) {
            return null;
        }
        List<FundListConfig> configs = new ArrayList<>();
        if (tabType.getSORT_TEXT() == null || tabType.getSORT_TEXT().length <= 0) {
            return configs;
        }
        for (int i = 0; i < tabType.getSORT_TEXT().length; i++) {
            // The action column is matched by exact text and gets a hidden tag, position 2 and
            // subtitle "isBUY", with no title or span.
            if (tabType.getSORT_TEXT()[i].equals("操作")) {
                FundTagItem tagItem = new FundTagItem(tabType.getSORT_TEXT()[i]);
                tagItem.setVisible(false);

                FundListConfig config = new FundListConfig();
                config.setStyle(tagItem);
                config.setSubtitle("isBUY");
                config.setPosition(2);
                config.setTag(tabType.getITEM_EVENT_TEXT()[i]);
                configs.add(config);
            } else {
                FundTagItem tagItem = new FundTagItem(tabType.getSORT_TEXT()[i]);

                FundListConfig config = new FundListConfig();
                config.setStyle(tagItem);
                config.setSpan(2);
                // Field "W" gives title "W" and subtitle "getW"; data columns sit at position 0
                // with span 2.
                config.setTitle(tabType.getSORT_FIELD()[i]);
                config.setSubtitle("get" + tabType.getSORT_FIELD()[i]);
                config.setTag(tabType.getITEM_EVENT_TEXT()[i]);
                config.setPosition(0);
                configs.add(config);
            }
        }
        return configs;
    }

}
