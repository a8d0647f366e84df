/*
 * Holds parallel string arrays that describe each fund-ranking tab and the column sets it can use,
 * and turns them into the objects the ranking screen uses. buildTabTypes walks the tab arrays
 * index by index and makes one FundTabType per code. It picks a column set for each tab by
 * matching the code: sort headers, sort fields, bottom period labels and fields, and event keys.
 * buildSortItems then takes one such FundTabType and turns each sort header into a FundListConfig,
 * choosing style, getter name, hint and position from the exact header text. Arrays in a group are
 * aligned by index, so an edit to one needs the same edit in its partners; all arrays are shared,
 * mutable static state.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundTagItem;
import com.elveza.android.fund.fundmarket.bean.FundTabType;

import java.util.ArrayList;
import java.util.List;

/**
 * Static configuration of the fund ranking tabs and their sortable columns.
 */
public class FundRankConfig {
    /**
     * Index i here pairs with index i of tabEventNames, tabNames and tabSimpleNames; all four hold
     * 18 entries, and buildTabTypes reads the partners by this array's length, so a shorter
     * partner throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] tabTypeCodes = new String[]{"0", "25", "27", "35", "6", "31", "26", "37", "15", "3", "33", "4", "2949", "50", "30", "62", "63", "32"};
    /**
     * Each suffix is appended to "jjph.label." to form a tab's event text, e.g. index 0 gives
     * "jjph.label.all".
     */
    public static final String[] tabEventNames = new String[]{"all", "stock", "mix", "currency", "qdii", "bond", "index", "baoben", "fof", "etf", "etfl", "lof", "licai", "sp", "fenji", "fja", "fjb", "dkz"};
    public static final String[] tabNames = new String[]{"全部", "股票", "混合", "货币", "QDII", "债券", "指数", "保本", "FOF", "ETF", "ETF联接", "LOF", "理财", "商品", "分级基金", "分级A", "分级B", "定开债"};
    /**
     * Matches tabNames except for shorter labels at the "ETF联接" and "分级基金" positions.
     */
    public static final String[] tabSimpleNames = new String[]{"全部", "股票", "混合", "货币", "QDII", "债券", "指数", "保本", "FOF", "ETF", "联接", "LOF", "理财", "商品", "分级", "分级A", "分级B", "定开债"};
    /**
     * Leading spaces are part of each value and buildSortItems compares with equals, so "    净值"
     * (four spaces) takes the net-value branch; 13 entries, aligned with sortFieldDefault and
     * itemEventDefault.
     */
    public static final String[] sortTextDefault = new String[]{"    净值", "  日涨幅", "  近1周", "  近1月", "  近3月", "  近6月", "  今年来", "  近1年", "  近2年", "  近3年", "近5年", "  成立来", "操作"};
    /**
     * 15 entries; adds "封闭期" and "下一开放日" before "操作", which buildSortItems turns into visible,
     * clickable columns.
     */
    public static final String[] sortTextWithClosed = new String[]{"    净值", "  日涨幅", "  近1周", "  近1月", "  近3月", "  近6月", "  今年来", "  近1年", "  近2年", "  近3年", "近5年", "  成立来", "封闭期", "下一开放日", "操作"};
    /**
     * 14 entries; the extra "A:B" header gets its own visible, clickable branch in buildSortItems.
     */
    public static final String[] sortTextWithAB = new String[]{"    净值", "  日涨幅", "  近1周", "  近1月", "  近3月", "  近6月", "  今年来", "  近1年", "  近2年", "  近3年", "近5年", "  成立来", "A:B", "操作"};
    /**
     * "万份收益" shares the net-value branch in buildSortItems, and " 7日年化" is matched only after
     * trim() because of its leading space; the other annualised headers fall to the generic
     * branch.
     */
    public static final String[] sortTextMoneyFund = new String[]{"    净值", "  日涨幅", " 近1月", " 近3月", " 近6月", "  今年来", " 近1年", "万份收益", " 7日年化", " 14日年化", "  28日年化", "  35日年化", "操作"};
    /**
     * Same labels as sortTextDefault with different padding; buildTabTypes pairs it with
     * sortFieldIndex and itemEventIndex.
     */
    public static final String[] sortTextShort = new String[]{"    净值", "  日涨幅", "  近1周", "  近1月", "  近3月", " 近6月", " 今年来", " 近1年", " 近2年", "  近3年", "近5年", "  成立来", "操作"};
    /**
     * 12 entries with no daily-change column, aligned with sortFieldEtf and itemEventEtf.
     */
    public static final String[] sortTextEtf = new String[]{"    净值", "  近1周", "  近1月", "  近3月", "  近6月", "  今年来", "  近1年", "  近2年", "  近3年", "近5年", "  成立来", "操作"};
    /**
     * No net-value column; 11 entries, the same count as periodCodes and itemEventGdlc.
     */
    public static final String[] sortTextNoNav = new String[]{"近1周", "近1月", "近3月", "近6月", "近1年", "近2年", "近3年", "近5年", "今年来", "成立来", "操作"};
    /**
     * 16 entries, aligned with fieldNames and itemEventCombo. "   净值" has three spaces, which
     * sends it to the branch with hint "getCfmDateStr". The drawdown headers get span 2, and "评分",
     * "关注人数" and "购买人数" get count 18.
     */
    public static final String[] sortTextScore = new String[]{"   净值", "  日涨幅", "  近1周", "  近1月", "  近3月", "  近6月", "  近1年", "评分", "夏普比率", "近1周回撤", "近1月回撤", "近3月回撤", "近6月回撤", "近1年回撤", "关注人数", "购买人数"};
    /**
     * buildSortItems prefixes each field with "get" to form the subtitle, e.g. "SYL_Z" gives
     * "getSYL_Z"; the trailing "" lines up with "操作", whose branch never reads the field.
     */
    public static final String[] sortFieldDefault = new String[]{"DWJZ", "RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN", ""};
    /**
     * "CYCLE" and "KFR" sit under the "封闭期" and "下一开放日" headers of sortTextWithClosed.
     */
    public static final String[] sortFieldWithCycle = new String[]{"DWJZ", "RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN", "CYCLE", "KFR", ""};
    /**
     * "LEVERAGE" sits under the "A:B" header of sortTextWithAB.
     */
    public static final String[] sortFieldLeverage = new String[]{"DWJZ", "RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN", "LEVERAGE", ""};
    /**
     * The first column is "HLDWJZ", and "DWJZ" sits at index 7 under "万份收益"; "LJJZ" at index 8
     * pairs with " 7日年化".
     */
    public static final String[] sortFieldMoneyFund = new String[]{"HLDWJZ", "RZDF", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "DWJZ", "LJJZ", "FTYI", "TEYI", "TFYI", ""};
    /**
     * Same contents as sortFieldDefault; kept separate because the "3" tab uses it with
     * sortTextShort.
     */
    public static final String[] sortFieldIndex = new String[]{"DWJZ", "RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN", ""};
    /**
     * No "RZDF" entry, matching the missing daily-change header in sortTextEtf.
     */
    public static final String[] sortFieldEtf = new String[]{"DWJZ", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_LN", ""};
    /**
     * 11 codes ending in "", the same length as sortTextNoNav and itemEventGdlc.
     */
    public static final String[] periodCodes = new String[]{"W", "M", "Q", "HY", "Y", "TWY", "TRY", "FY", "SY", "SE", ""};
    /**
     * 16 names, aligned by index with sortTextScore and itemEventCombo.
     */
    public static final String[] fieldNames = new String[]{"Nav", "Rate", "WeekProfit", "MonthProfit", "QuarterProfit", "HalfProfit", "YearProfit", "CompositeScore", "qSharp", "wDrawDown", "mDrawDown", "qDrawDown", "hDrawDown", "yDrawDown", "FollowFans", "FollowBuyCount"};
    /**
     * Each key becomes the FundListConfig tag for the header at the same index; the final "" pairs
     * with "操作".
     */
    public static final String[] itemEventDefault = new String[]{"jjph.zd.net", "jjph.zd.zhangfu", "jjph.zd.1w", "jjph.zd.1m", "jjph.zd.3m", "jjph.zd.6m", "jjph.zd.year", "jjph.zd.1y", "jjph.zd.2y", "jjph.zd.3y", "jjph.zd.5y", "jjph.zd.cll", ""};
    /**
     * Adds "jjph.zd.fbq" and "jjph.zd.kfr" at the positions of the closed-period and next-open-day
     * headers.
     */
    public static final String[] itemEventWithFbqKfr = new String[]{"jjph.zd.net", "jjph.zd.zhangfu", "jjph.zd.1w", "jjph.zd.1m", "jjph.zd.3m", "jjph.zd.6m", "jjph.zd.year", "jjph.zd.1y", "jjph.zd.2y", "jjph.zd.3y", "jjph.zd.5y", "jjph.zd.cll", "jjph.zd.fbq", "jjph.zd.kfr", ""};
    public static final String[] itemEventWithAB = new String[]{"jjph.zd.net", "jjph.zd.zhangfu", "jjph.zd.1w", "jjph.zd.1m", "jjph.zd.3m", "jjph.zd.6m", "jjph.zd.year", "jjph.zd.1y", "jjph.zd.2y", "jjph.zd.3y", "jjph.zd.5y", "jjph.zd.cll", "jjph.zd.a:b", ""};
    /**
     * 13 keys aligned with sortTextMoneyFund, covering net value through the 35-day annualised
     * column.
     */
    public static final String[] itemEventMoneyFund = new String[]{"jjph.zd.net", "jjph.zd.zhangfu", "jjph.zd.1m", "jjph.zd.3m", "jjph.zd.6m", "jjph.zd.year", "jjph.zd.1y", "jjph.zd.wfsy", "jjph.zd.7rnh", "jjph.zd.14rnh", "jjph.zd.28rnh", "jjph.zd.35rnh", ""};
    public static final String[] itemEventIndex = new String[]{"jjph.zd.net", "jjph.zd.zhangfu", "jjph.zd.1w", "jjph.zd.1m", "jjph.zd.3m", "jjph.zd.6m", "jjph.zd.year", "jjph.zd.1y", "jjph.zd.2y", "jjph.zd.3y", "jjph.zd.5y", "jjph.zd.cll", ""};
    public static final String[] itemEventEtf = new String[]{"jjph.zd.net", "jjph.zd.1w", "jjph.zd.1m", "jjph.zd.3m", "jjph.zd.6m", "jjph.zd.year", "jjph.zd.1y", "jjph.zd.2y", "jjph.zd.3y", "jjph.zd.5y", "jjph.zd.cll", ""};
    /**
     * Unlike the other event arrays, this one has no net-value or daily-change key.
     */
    public static final String[] itemEventGdlc = new String[]{"gdlc.rank.1w.up", "gdlc.rank.1m", "gdlc.rank.3m", "gdlc.rank.6m", "gdlc.rank.1y", "gdlc.rank.2y", "gdlc.rank.3y", "gdlc.rank.5y", "gdlc.rank.thisyear", "gdlc.rank.setup", ""};
    /**
     * 16 keys with no trailing "", because sortTextScore has no "操作" column.
     */
    public static final String[] itemEventCombo = new String[]{"zhcs.combo.rank.sy.nav", "zhcs.combo.rank.sy.day", "zhcs.combo.rank.sy.1w", "zhcs.combo.rank.sy.1m", "zhcs.combo.rank.sy.3m", "zhcs.combo.rank.sy.6m", "zhcs.combo.rank.sy.1y", "zhcs.combo.rank.zhpf", "zhcs.combo.rank.xjb", "zhcs.combo.rank.zdhc.1w", "zhcs.combo.rank.zdhc.1m", "zhcs.combo.rank.zdhc.3m", "zhcs.combo.rank.zdhc.6m", "zhcs.combo.rank.zdhc.1y", "zhcs.combo.rank.gzrs", "zhcs.combo.rank.buy"};
    /**
     * 11 bottom labels aligned with bottomFieldDefault and bottomEventDefault; here "今年来" comes
     * after "5年", while the sort headers put it before the one-year column.
     */
    public static final String[] bottomTextDefault = new String[]{"日", "  周", "  月", "  季", "  半年", "  1年", "  2年", "  3年", "  5年", "今年来", "成立来"};
    /**
     * 9 entries; "7日" maps to "LJJZ" in bottomFieldMoneyFund, the same field as the " 7日年化" sort
     * header.
     */
    public static final String[] bottomTextMoneyFund = new String[]{"月", "  季", "半年", "今年来", "  1年", "7日", "14日", "28日", "35日"};
    public static final String[] bottomTextEtf = new String[]{"  周", "  月", "  季", "  半年", "  1年", "  2年", "  3年", "  5年", "今年来", "成立来"};
    /**
     * Field order follows bottomTextDefault, so "SYL_JN" sits at index 9 next to "今年来".
     */
    public static final String[] bottomFieldDefault = new String[]{"RZDF", "SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_JN", "SYL_LN"};
    /**
     * Aligned with bottomTextMoneyFund and bottomEventMoneyFund, 9 entries each.
     */
    public static final String[] bottomFieldMoneyFund = new String[]{"SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_JN", "SYL_1N", "LJJZ", "FTYI", "TEYI", "TFYI"};
    public static final String[] bottomFieldEtf = new String[]{"SYL_Z", "SYL_Y", "SYL_3Y", "SYL_6Y", "SYL_1N", "SYL_2N", "SYL_3N", "SYL_5N", "SYL_JN", "SYL_LN"};
    /**
     * Event keys for the default bottom labels, 11 entries in the same order as
     * bottomFieldDefault.
     */
    public static final String[] bottomEventDefault = new String[]{"jjph.gdzq.day", "jjph.gdzq.week", "jjph.gdzq.month", "jjph.gdzq.3m", "jjph.gdzq.6m", "jjph.gdzq.1y", "jjph.gdzq.2y", "jjph.gdzq.3y", "jjph.gdzq.5y", "jjph.gdzq.ty", "jjph.gdzq.cll"};
    public static final String[] bottomEventMoneyFund = new String[]{"jjph.gdzq.month", "jjph.gdzq.3m", "jjph.gdzq.6m", "jjph.gdzq.ty", "jjph.gdzq.1y", "jjph.gdzq.7r", "jjph.gdzq.14r", "jjph.gdzq.28r", "jjph.gdzq.35r"};
    public static final String[] bottomEventEtf = new String[]{"jjph.gdzq.week", "jjph.gdzq.month", "jjph.gdzq.3m", "jjph.gdzq.6m", "jjph.gdzq.1y", "jjph.gdzq.2y", "jjph.gdzq.3y", "jjph.gdzq.5y", "jjph.gdzq.ty", "jjph.gdzq.cll"};

    /**
     * Instances carry no state; every field and method is static.
     */
    public FundRankConfig() {
    }

    /**
     * Each call builds a new list of 18 tabs in tabTypeCodes order, and the first matching code
     * test picks the tab's column set.
     */
    public static List<FundTabType> buildTabTypes() {
        List<FundTabType> list = new ArrayList<>();

        for(int i = 0; i < tabTypeCodes.length; ++i) {
            FundTabType type = new FundTabType();
            type.setTabName(tabNames[i]);
            type.setTabSimpleName(tabSimpleNames[i]);
            type.setTabType(tabTypeCodes[i]);
            // E.g. code "25" at index 1 gets "jjph.label.stock".
            type.setEventText("jjph.label." + tabEventNames[i]);
            // Codes "35" and "2949" (the "currency" and "licai" entries) both use the money-fund
            // headers, fields, bottom periods and events.
            if (tabTypeCodes[i].equals("35") || tabTypeCodes[i].equals("2949")) {
                type.setSORT_TEXT(sortTextMoneyFund);
                type.setSORT_FIELD(sortFieldMoneyFund);
                type.setBOTTOM_TEXT(bottomTextMoneyFund);
                type.setBOTTOM_FIELD(bottomFieldMoneyFund);
                type.setITEM_EVENT_TEXT(itemEventMoneyFund);
                type.setBOTTOM_EVENT_KEY(bottomEventMoneyFund);
            } else if (tabTypeCodes[i].equals("3")) {
                type.setSORT_TEXT(sortTextShort);
                type.setSORT_FIELD(sortFieldIndex);
                type.setBOTTOM_TEXT(bottomTextDefault);
                type.setBOTTOM_FIELD(bottomFieldDefault);
                type.setITEM_EVENT_TEXT(itemEventIndex);
                type.setBOTTOM_EVENT_KEY(bottomEventDefault);
            } else if (tabTypeCodes[i].equals("9")) {
                type.setSORT_TEXT(sortTextEtf);
                type.setSORT_FIELD(sortFieldEtf);
                type.setBOTTOM_TEXT(bottomTextEtf);
                type.setBOTTOM_FIELD(bottomFieldEtf);
                type.setITEM_EVENT_TEXT(itemEventEtf);
                type.setBOTTOM_EVENT_KEY(bottomEventEtf);
            } else if (tabTypeCodes[i].equals("32")) {
                type.setSORT_TEXT(sortTextWithClosed);
                type.setSORT_FIELD(sortFieldWithCycle);
                type.setBOTTOM_TEXT(bottomTextDefault);
                type.setBOTTOM_FIELD(bottomFieldDefault);
                type.setITEM_EVENT_TEXT(itemEventWithFbqKfr);
                type.setBOTTOM_EVENT_KEY(bottomEventDefault);
            } else if (!tabTypeCodes[i].equals("63") && !tabTypeCodes[i].equals("30")) {
                type.setSORT_TEXT(sortTextDefault);
                type.setSORT_FIELD(sortFieldDefault);
                type.setBOTTOM_TEXT(bottomTextDefault);
                type.setBOTTOM_FIELD(bottomFieldDefault);
                type.setITEM_EVENT_TEXT(itemEventDefault);
                type.setBOTTOM_EVENT_KEY(bottomEventDefault);
            } else {
                // Codes "63" and "30" get the A:B headers, leverage fields and A:B event keys with
                // default bottom periods.
                type.setSORT_TEXT(sortTextWithAB);
                type.setSORT_FIELD(sortFieldLeverage);
                type.setBOTTOM_TEXT(bottomTextDefault);
                type.setBOTTOM_FIELD(bottomFieldDefault);
                type.setITEM_EVENT_TEXT(itemEventWithAB);
                type.setBOTTOM_EVENT_KEY(bottomEventDefault);
            }

            list.add(type);
        }

        return list;
    }

    // Builds one column config per sort header; the getter names are resolved reflectively by the list.
    public static List<FundListConfig> buildSortItems(FundTabType type) {
        // A null tab returns null rather than an empty list, so callers must check; a null or
        // empty header array yields an empty list.
        if (type == null) {
            return null;
        } else {
            List<FundListConfig> list = new ArrayList<>();
            if (type.getSORT_TEXT() != null && type.getSORT_TEXT().length > 0) {
                // Header i reads SORT_FIELD[i] and ITEM_EVENT_TEXT[i], so both arrays must be at
                // least as long as SORT_TEXT.
                for(int i = 0; i < type.getSORT_TEXT().length; ++i) {
                    FundTagItem tagItem;
                    FundListConfig listConfig;
                    // Exact matches on "    净值" (four spaces) or "万份收益" skip every test below and
                    // land in the final else, which uses hint "getFSRQ".
                    if (!type.getSORT_TEXT()[i].equals("    净值") && !type.getSORT_TEXT()[i].equals("万份收益")) {
                        // The three-space "   净值" from sortTextScore differs only in padding, yet
                        // gets hint "getCfmDateStr" instead of "getFSRQ".
                        if (type.getSORT_TEXT()[i].equals("   净值")) {
                            tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                            tagItem.setStatus(1);
                            listConfig = new FundListConfig();
                            listConfig.setStyle(tagItem);
                            listConfig.setTitle(type.getSORT_FIELD()[i]);
                            listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                            listConfig.setHint("getCfmDateStr");
                            listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                            listConfig.setPosition(1);
                            list.add(listConfig);
                        } else if (type.getSORT_TEXT()[i].equals("加自选后")) {
                            tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                            tagItem.setStatus(1);
                            listConfig = new FundListConfig();
                            listConfig.setStyle(tagItem);
                            listConfig.setTitle(type.getSORT_FIELD()[i]);
                            listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                            listConfig.setHint("getJZRQ");
                            listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                            listConfig.setPosition(1);
                            list.add(listConfig);
                        } else if (type.getSORT_TEXT()[i].equals("操作")) {
                            tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                            tagItem.setVisible(false);
                            listConfig = new FundListConfig();
                            listConfig.setStyle(tagItem);
                            listConfig.setSubtitle("isBUY");
                            listConfig.setPosition(2);
                            listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                            list.add(listConfig);
                        } else if (type.getSORT_TEXT()[i].equals("封闭期")) {
                            tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                            tagItem.setVisible(true);
                            listConfig = new FundListConfig();
                            listConfig.setStyle(tagItem);
                            listConfig.setTitle(type.getSORT_FIELD()[i]);
                            listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                            listConfig.setPosition(0);
                            listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                            listConfig.setClickable(true);
                            list.add(listConfig);
                        } else if (type.getSORT_TEXT()[i].equals("下一开放日")) {
                            tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                            tagItem.setVisible(true);
                            listConfig = new FundListConfig();
                            listConfig.setStyle(tagItem);
                            listConfig.setTitle(type.getSORT_FIELD()[i]);
                            listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                            listConfig.setPosition(0);
                            listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                            listConfig.setClickable(true);
                            list.add(listConfig);
                        } else if (type.getSORT_TEXT()[i].equals("A:B")) {
                            tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                            tagItem.setVisible(true);
                            listConfig = new FundListConfig();
                            listConfig.setStyle(tagItem);
                            listConfig.setTitle(type.getSORT_FIELD()[i]);
                            listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                            listConfig.setPosition(0);
                            listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                            listConfig.setClickable(true);
                            list.add(listConfig);
                        } else if (!type.getSORT_TEXT()[i].trim().equals("7日年化") && !type.getSORT_TEXT()[i].trim().equals("近1周回撤") && !type.getSORT_TEXT()[i].trim().equals("近1月回撤") && !type.getSORT_TEXT()[i].trim().equals("近3月回撤") && !type.getSORT_TEXT()[i].trim().equals("近6月回撤") && !type.getSORT_TEXT()[i].trim().equals("近1年回撤")) {
                            // "收益率日期" and "销售状态" get a hidden header, no title and a clickable
                            // column.
                            if (!type.getSORT_TEXT()[i].equals("收益率日期") && !type.getSORT_TEXT()[i].equals("销售状态")) {
                                // The generic case: e.g. "  近1周" in sortTextDefault with field
                                // "SYL_Z" gives title "SYL_Z", subtitle "getSYL_Z", tag
                                // "jjph.zd.1w", span 2 and position 0, with visibility left unset.
                                if (!type.getSORT_TEXT()[i].equals("关注人数") && !type.getSORT_TEXT()[i].equals("购买人数") && !type.getSORT_TEXT()[i].equals("评分")) {
                                    tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                                    listConfig = new FundListConfig();
                                    listConfig.setStyle(tagItem);
                                    listConfig.setSpan(2);
                                    listConfig.setTitle(type.getSORT_FIELD()[i]);
                                    listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                                    listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                                    listConfig.setPosition(0);
                                    list.add(listConfig);
                                } else {
                                    // "评分", "关注人数" and "购买人数" become visible, clickable columns
                                    // with count 18 and no span.
                                    tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                                    tagItem.setVisible(true);
                                    listConfig = new FundListConfig();
                                    listConfig.setStyle(tagItem);
                                    listConfig.setTitle(type.getSORT_FIELD()[i]);
                                    listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                                    listConfig.setPosition(0);
                                    listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                                    listConfig.setClickable(true);
                                    listConfig.setCount(18);
                                    list.add(listConfig);
                                }
                            } else {
                                tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                                tagItem.setVisible(false);
                                listConfig = new FundListConfig();
                                listConfig.setStyle(tagItem);
                                listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                                listConfig.setPosition(0);
                                listConfig.setClickable(true);
                                listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                                list.add(listConfig);
                            }
                        } else {
                            // E.g. " 7日年化" in the money-fund set gives title "LJJZ", subtitle
                            // "getLJJZ", tag "jjph.zd.7rnh" and span 2.
                            tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                            tagItem.setVisible(true);
                            listConfig = new FundListConfig();
                            listConfig.setStyle(tagItem);
                            listConfig.setTitle(type.getSORT_FIELD()[i]);
                            listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                            listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                            listConfig.setPosition(0);
                            listConfig.setSpan(2);
                            list.add(listConfig);
                        }
                    } else {
                        // E.g. index 0 of the money-fund set gives title "HLDWJZ", subtitle
                        // "getHLDWJZ", hint "getFSRQ", tag "jjph.zd.net" and position 1, with the
                        // header status set to 1.
                        tagItem = new FundTagItem(type.getSORT_TEXT()[i]);
                        tagItem.setStatus(1);
                        listConfig = new FundListConfig();
                        listConfig.setStyle(tagItem);
                        listConfig.setTitle(type.getSORT_FIELD()[i]);
                        listConfig.setSubtitle("get" + type.getSORT_FIELD()[i]);
                        listConfig.setHint("getFSRQ");
                        listConfig.setTag(type.getITEM_EVENT_TEXT()[i]);
                        listConfig.setPosition(1);
                        list.add(listConfig);
                    }
                }
            }

            // One config per header, in header order, so list index i matches SORT_TEXT[i].
            return list;
        }
    }
}
