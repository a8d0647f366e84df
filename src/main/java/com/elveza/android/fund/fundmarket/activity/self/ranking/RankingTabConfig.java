/*
 * Builds the column setup for fund ranking tabs from fixed string tables. createTabType takes a
 * trade-type code and picks one of seven column variants. It passes the matching header texts,
 * sort field names, event keys and bottom-bar arrays to a FundPorfolioTabType, and adds an event
 * label found through the parallel tabTypes/eventKeys lookup. buildSortItems then reads those
 * arrays back from the tab and turns each sort column into a FundListConfig, choosing visibility,
 * span, position and a date hint by matching the header text. Within each variant the text, field
 * and event arrays must stay the same length and aligned by index.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking;

import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundTagItem;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioTabType;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行 tab 配置
 */
public class RankingTabConfig {

    /**
     * Trade-type codes recognised by the label lookup in createTabType. Entry i pairs with
     * eventKeys[i], so both arrays hold 20 entries and must be edited together. A code missing
     * here still gets columns, but no event label.
     */
    public static final String[] tabTypes = new String[]{"0",
            "28",
            "25",
            "27",
            "31",
            "32",
            "35",
            "26",
            "37",
            "15",
            "6",
            "33",
            "4",
            "2949",
            "50",
            "30",
            "62",
            "63",
            "3",
            "1234"};

    /**
     * Suffixes appended to "jjph.label." to form each tab's event text, aligned by index with
     * tabTypes; for example code "28" at index 1 yields "jjph.label.piangu".
     */
    public static final String[] eventKeys = new String[]{"all",
            "piangu",
            "stock",
            "mix",
            "bond",
            "dkz",
            "currency",
            "index",
            "baoben",
            "fof",
            "qdii",
            "etfl",
            "lof",
            "licai",
            "sp",
            "fenji",
            "fja",
            "fjb",
            "etf",
            "hk"};

    /**
     * Header texts for the default variant, aligned by index with sortFieldDefault and
     * itemEventDefault (13 entries each). The leading spaces are part of the value: buildSortItems
     * matches "        净值" with exactly eight spaces, so trimming or re-padding a header sends it
     * to the generic column branch.
     */
    public static final String[] sortTextDefault = new String[]{"        净值", "添加后涨跌", "  日涨幅", "  近1周", "  近1月", "  近3月", "  近6月", "  今年来", "  近1年", "  近2年", "  近3年", "近5年", "  成立来"};
    /**
     * The default 13 columns followed by 封闭期 and 下一开放日, which buildSortItems turns into clickable
     * columns; 15 entries, paired with sortFieldClosed and itemEventClosed.
     */
    public static final String[] sortTextClosed = new String[]{"        净值", "添加后涨跌", "  日涨幅", "  近1周", "  近1月", "  近3月", "  近6月", "  今年来", "  近1年", "  近2年", "  近3年", "近5年", "  成立来", "封闭期", "下一开放日"};
    /**
     * The default 13 columns plus an A:B column, paired with LEVERAGE in sortFieldAB; 14 entries.
     */
    public static final String[] sortTextAB = new String[]{"        净值", "添加后涨跌", "  日涨幅", "  近1周", "  近1月", "  近3月", "  近6月", "  今年来", "  近1年", "  近2年", "  近3年", "近5年", "  成立来", "A:B"};
    /**
     * Money variant with 10 columns. 万份收益 and the 7日年化 header (matched after trimming) get their
     * own branches in buildSortItems; the rest use the generic one.
     */
    public static final String[] sortTextMoney = new String[]{"万份收益", " 7日年化", " 14日年化", "  28日年化", "  35日年化", " 近1月", " 近3月", " 近6月", "  今年来", " 近1年"};
    /**
     * Same fields and event keys as the default, with different padding on some headers; used for
     * code "3".
     */
    public static final String[] sortTextAlt = new String[]{"        净值", "添加后涨跌", "  日涨幅", "  近1周", "  近1月", "  近3月", " 近6月", " 今年来", " 近1年", " 近2年", "  近3年", "近5年", "  成立来"};
    /**
     * Drops the 日涨幅 column, so it has 12 entries; it is used only with sortFieldNine and
     * itemEventNine, which drop RZDF and the rzf key at the same position.
     */
    public static final String[] sortTextNoDaily = new String[]{"        净值", "添加后涨跌", "  近1周", "  近1月", "  近3月", "  近6月", "  今年来", "  近1年", "  近2年", "  近3年", "近5年", "  成立来"};
    /**
     * Inserts 夏普比率 and 标准差 after the first column, pairing with SHARP1 and STDDEV1; 14 entries.
     */
    public static final String[] sortTextSharpe = new String[]{"        净值", "夏普比率", "  标准差", "  日涨幅", "  近1周", "  近1月", "  近3月", "  近6月", "  今年来", "  近1年", "  近2年", "  近3年", "近5年", "  成立来"};

    /**
     * Data field names per column; buildSortItems stores each as the item title and prefixes "get"
     * for the subtitle, so DWJZ becomes getDWJZ.
     */
    public static final String[] sortFieldDefault = new String[]{"DWJZ", "DIYSYL", "RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN"};
    public static final String[] sortFieldClosed = new String[]{"DWJZ", "DIYSYL", "RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN", "CYCLE", "KFR"};
    public static final String[] sortFieldAB = new String[]{"DWJZ", "DIYSYL", "RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN", "LEVERAGE"};
    public static final String[] sortFieldMoney = new String[]{"DWJZ", "LJJZ", "FTYI", "TEYI", "TFYI", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N"};
    public static final String[] sortFieldAlt = new String[]{"DWJZ", "DIYSYL", "RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN"};
    public static final String[] sortFieldNine = new String[]{"DWJZ", "DIYSYL", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN"};
    public static final String[] sortFieldSharpe = new String[]{"DWJZ", "SHARP1", "STDDEV1", "RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN"};

    /**
     * Event keys stored as each sort item's tag, one per column in the same order as the matching
     * text and field arrays.
     */
    public static final String[] itemEventDefault = new String[]{"column.rank.jz", "column.rank.jzxh", "column.rank.rzf", "column.rank.1week", "column.rank.1month", "column.rank.3month", "column.rank.6month", "column.rank.thisyear", "column.rank.1year", "column.rank.2year", "column.rank.3year", "column.rank.5year", "column.rank.setup"};
    public static final String[] itemEventClosed = new String[]{"column.rank.jz", "column.rank.jzxh", "column.rank.rzf", "column.rank.1week", "column.rank.1month", "column.rank.3month", "column.rank.6month", "column.rank.thisyear", "column.rank.1year", "column.rank.2year", "column.rank.3year", "column.rank.5year", "column.rank.setup", "jjph.zd.fbq", "jjph.zd.kfr"}; // 封闭期， 下一开放日

    public static final String[] itemEventAB = new String[]{"column.rank.jz", "column.rank.jzxh", "column.rank.rzf", "column.rank.1week", "column.rank.1month", "column.rank.3month", "column.rank.6month", "column.rank.thisyear", "column.rank.1year", "column.rank.2year", "column.rank.3year", "column.rank.5year", "column.rank.setup", "jjph.zd.a:b"};
    public static final String[] itemEventMoney = new String[]{"column.rank.wfsy", "column.rank.7day", "column.rank.14day", "column.rank.28day", "column.rank.35day", "column.rank.1month", "column.rank.3month", "column.rank.6month", "column.rank.thisyear", "column.rank.1year"};
    public static final String[] itemEventAlt = new String[]{"column.rank.jz", "column.rank.jzxh", "column.rank.rzf", "column.rank.1week", "column.rank.1month", "column.rank.3month", "column.rank.6month", "column.rank.thisyear", "column.rank.1year", "column.rank.2year", "column.rank.3year", "column.rank.5year", "column.rank.setup"};
    public static final String[] itemEventNine = new String[]{"column.rank.jz", "column.rank.jzxh", "column.rank.1week", "column.rank.1month", "column.rank.3month", "column.rank.6month", "column.rank.thisyear", "column.rank.1year", "column.rank.2year", "column.rank.3year", "column.rank.5year", "column.rank.setup"};
    /**
     * Used only for the Sharpe variant; it follows sortFieldSharpe's order, with the sharpe and
     * bzc keys at positions 1 and 2.
     */
    public static final String[] itemEventCompare = new String[]{"rank.compare.jz", "rank.compare.sharpe", "rank.compare.bzc", "rank.compare.rzf", "rank.compare.1week", "rank.compare.1month", "rank.compare.3month", "rank.compare.6month", "rank.compare.thisyear", "rank.compare.1year", "rank.compare.2year", "rank.compare.3year", "rank.compare.5year", "rank.compare.setup"};

    /**
     * Bottom-bar labels, aligned with bottomField and bottomEventKey (11 entries); used by every
     * variant except money and code "9".
     */
    public static final String[] bottomText = new String[]{"日", "  周", "  月", "  季", "  半年", "  1年", "  2年", "  3年", "  5年", "今年", "成立来"};
    /**
     * Money bottom bar: 9 labels aligned with bottomFieldMoney and bottomEventKeyMoney.
     */
    public static final String[] bottomTextMoney = new String[]{"7日", "14日", "月", "  季", "28日", "35日", "近6月", "  1年", "今年"};
    /**
     * Like bottomText without the daily entry, 10 entries, for code "9".
     */
    public static final String[] bottomTextNine = new String[]{"  周", "  月", "  季", "  半年", "  1年", "  2年", "  3年", "  5年", "今年", "成立来"};

    /**
     * The order differs from the sort arrays: SYL_JN comes after SYL_5N here, matching the
     * position of 今年 in bottomText.
     */
    public static final String[] bottomField = new String[]{"RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_JN", "SYL_LN"};
    public static final String[] bottomFieldMoney = new String[]{"LJJZ", "FTYI", "SYL_Y", "SYL_3Y", "TEYI", "TFYI", "SYL_6Y", "SYL_1N", "SYL_JN"};
    public static final String[] bottomFieldNine = new String[]{"SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_JN", "SYL_LN"};

    public static final String[] bottomEventKey = new String[]{"column.rank.label.day", "column.rank.label.week", "column.rank.label.month", "column.rank.label.quarter", "column.rank.label.halfyear", "column.rank.label.1year", "column.rank.label.2year", "column.rank.label.3year", "column.rank.label.5year", "column.rank.label.thisyear", "column.rank.label.setup"};
    public static final String[] bottomEventKeyMoney = new String[]{"column.rank.label.7day", "column.rank.label.14day", "column.rank.label.month", "column.rank.label.quarter", "column.rank.label.28day", "column.rank.label.35day", "column.rank.label.halfyear", "column.rank.label.1year", "column.rank.label.thisyear"};
    public static final String[] bottomEventKeyNine = new String[]{"column.rank.label.week", "column.rank.label.month", "column.rank.label.quarter", "column.rank.label.halfyear", "column.rank.label.1year", "column.rank.label.2year", "column.rank.label.3year", "column.rank.label.5year", "column.rank.label.thisyear", "column.rank.label.setup"};

    /**
     * Returns a tab whose columns depend on tradType and isSharpe. isSharpe takes precedence over
     * every code check; otherwise the codes are tested in order, and any unmatched code falls to
     * the default arrays. For example ("32", false) finds index 5, sets event text
     * "jjph.label.dkz" and uses the 15-column closed arrays. A null tradType with isSharpe false
     * throws NullPointerException at the first tradType.equals call.
     */
    public static FundPorfolioTabType createTabType(String tradType, boolean isSharpe) {
        FundPorfolioTabType tab = new FundPorfolioTabType();
        tab.setTabType(tradType);
        // Linear scan for the code's position; only the first match is used, and when no entry
        // matches (as for "9") setEventText is never called.
        for (int i = 0; i < tabTypes.length; i++) {
            if (tabTypes[i].equals(tradType)) {
                tab.setEventText("jjph.label." + eventKeys[i]);
                break;
            }
        }

        // Sharpe columns use the standard bottom bar and the compare event keys whatever the trade
        // type.
        if (isSharpe) {
            tab.setSORT_TEXT(sortTextSharpe);
            tab.setSORT_FIELD(sortFieldSharpe);
            tab.setBOTTOM_TEXT(bottomText);
            tab.setBOTTOM_FIELD(bottomField);
            tab.setITEM_EVENT_TEXT(itemEventCompare);
            tab.setBOTTOM_EVENT_KEY(bottomEventKey);
        } else if (tradType.equals("35") || tradType.equals("2949")) {
            // Reached for codes "35" and "2949", whose labels are currency and licai.
            tab.setSORT_TEXT(sortTextMoney);
            tab.setSORT_FIELD(sortFieldMoney);
            tab.setBOTTOM_TEXT(bottomTextMoney);
            tab.setBOTTOM_FIELD(bottomFieldMoney);
            tab.setITEM_EVENT_TEXT(itemEventMoney);
            tab.setBOTTOM_EVENT_KEY(bottomEventKeyMoney);
        } else if (tradType.equals("3")) {
            tab.setSORT_TEXT(sortTextAlt);
            tab.setSORT_FIELD(sortFieldAlt);
            tab.setBOTTOM_TEXT(bottomText);
            tab.setBOTTOM_FIELD(bottomField);
            tab.setITEM_EVENT_TEXT(itemEventAlt);
            tab.setBOTTOM_EVENT_KEY(bottomEventKey);
        } else if (tradType.equals("9")) {
            // Code "9" has no tabTypes entry, so this tab gets columns but no event text.
            tab.setSORT_TEXT(sortTextNoDaily);
            tab.setSORT_FIELD(sortFieldNine);
            tab.setBOTTOM_TEXT(bottomTextNine);
            tab.setBOTTOM_FIELD(bottomFieldNine);
            tab.setITEM_EVENT_TEXT(itemEventNine);
            tab.setBOTTOM_EVENT_KEY(bottomEventKeyNine);
        } else if (tradType.equals("32")) {
            // Code "32" (label dkz) gets the closed-period columns.
            tab.setSORT_TEXT(sortTextClosed);
            tab.setSORT_FIELD(sortFieldClosed);
            tab.setBOTTOM_TEXT(bottomText);
            tab.setBOTTOM_FIELD(bottomField);
            tab.setITEM_EVENT_TEXT(itemEventClosed);
            tab.setBOTTOM_EVENT_KEY(bottomEventKey);
        } else if (tradType.equals("63") || tradType.equals("30")) {
            // Codes "63" and "30" (labels fjb and fenji) get the A:B column.
            tab.setSORT_TEXT(sortTextAB);
            tab.setSORT_FIELD(sortFieldAB);
            tab.setBOTTOM_TEXT(bottomText);
            tab.setBOTTOM_FIELD(bottomField);
            tab.setITEM_EVENT_TEXT(itemEventAB);
            tab.setBOTTOM_EVENT_KEY(bottomEventKey);
        } else {
            // Every other code, such as "0", "28" or "1234", uses the default 13 columns.
            tab.setSORT_TEXT(sortTextDefault);
            tab.setSORT_FIELD(sortFieldDefault);
            tab.setBOTTOM_TEXT(bottomText);
            tab.setBOTTOM_FIELD(bottomField);
            tab.setITEM_EVENT_TEXT(itemEventDefault);
            tab.setBOTTOM_EVENT_KEY(bottomEventKey);
        }

        return tab;
    }

    /**
     * Turns the tab's sort arrays into one FundListConfig per header, in header order. A null tab
     * gives null, and a null or empty SORT_TEXT gives an empty list. SORT_FIELD and
     * ITEM_EVENT_TEXT are read with the same index i, so each must be at least as long as
     * SORT_TEXT or an ArrayIndexOutOfBoundsException follows.
     */
    public static List<FundListConfig> buildSortItems(FundPorfolioTabType trendTab) {
        if (trendTab == null) {
            return null;
        }

        List<FundListConfig> sortItems = new ArrayList<FundListConfig>();
        FundListConfig item;
        FundTagItem style;
        if (trendTab.getSORT_TEXT() != null && trendTab.getSORT_TEXT().length > 0) {
            for (int i = 0; i < trendTab.getSORT_TEXT().length; i++) {

                // Branches match the exact header text, padding included. The 净值 column gets a
                // second line of text, a hidden item, position 1 and the hint getFSRQ; for the
                // default tab, index 0 yields title DWJZ, subtitle getDWJZ and tag column.rank.jz.
                if (trendTab.getSORT_TEXT()[i].equals("        净值")) {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i], "          时间");
                    style.setStatus(1);
                    item = new FundListConfig();
                    item.setVisible(false);
                    item.setStyle(style);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setHint("getFSRQ");
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setPosition(1);
                    sortItems.add(item);
                } else if (trendTab.getSORT_TEXT()[i].equals("万份收益")) {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i]);
                    style.setStatus(1);
                    item = new FundListConfig();
                    item.setVisible(false);
                    item.setStyle(style);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setHint("getFSRQ");
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setPosition(1);
                    sortItems.add(item);
                } else if (trendTab.getSORT_TEXT()[i].equals("添加后涨跌")) {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i], "    添加时间");
                    style.setStatus(1);
                    item = new FundListConfig();
                    item.setVisible(true);
                    item.setSpan(2);
                    item.setStyle(style);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setHint("getDIYDATE");
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setPosition(1);
                    sortItems.add(item);
                } else if (trendTab.getSORT_TEXT()[i].equals("夏普比率")) {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i], "       近1年");
                    style.setStatus(1);
                    item = new FundListConfig();
                    item.setVisible(false);
                    item.setSpan(2);
                    item.setStyle(style);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setPosition(0);
                    sortItems.add(item);
                } else if (trendTab.getSORT_TEXT()[i].equals("  标准差")) {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i], "       近1年");
                    style.setStatus(1);
                    item = new FundListConfig();
                    item.setVisible(true);
                    item.setSpan(2);
                    item.setStyle(style);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setPosition(0);
                    sortItems.add(item);
                } else if (trendTab.getSORT_TEXT()[i].equals("封闭期")) {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i]);
                    style.setVisible(true);
                    item = new FundListConfig();
                    item.setStyle(style);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setPosition(0);
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setClickable(true);
                    sortItems.add(item);
                } else if (trendTab.getSORT_TEXT()[i].equals("下一开放日")) {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i]);
                    style.setVisible(true);
                    item = new FundListConfig();
                    item.setStyle(style);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setPosition(0);
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setClickable(true);
                    sortItems.add(item);
                } else if (trendTab.getSORT_TEXT()[i].equals("A:B")) {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i]);
                    style.setVisible(true);
                    item = new FundListConfig();
                    item.setStyle(style);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setPosition(0);
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setClickable(true);
                    sortItems.add(item);
                } else if (trendTab.getSORT_TEXT()[i].trim().equals("7日年化")) {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i]);
                    style.setVisible(true);
                    item = new FundListConfig();
                    item.setStyle(style);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setPosition(0);
                    item.setSpan(4);
                    sortItems.add(item);
                } else {
                    style = new FundTagItem(trendTab.getSORT_TEXT()[i]);
                    item = new FundListConfig();
                    item.setStyle(style);
                    item.setSpan(2);
                    item.setTitle(trendTab.getSORT_FIELD()[i]);
                    item.setSubtitle("get" + trendTab.getSORT_FIELD()[i]);
                    item.setTag(trendTab.getITEM_EVENT_TEXT()[i]);
                    item.setPosition(0);
                    sortItems.add(item);
                }
            }
        }

        return sortItems;
    }
}
