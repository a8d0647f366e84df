/*
 * Builds the fund-type tabs and, for a chosen tab, the header columns of its fund list. The arrays
 * tabTypes, eventLabels, tabNames and tabSimpleNames are parallel and are read with the same index
 * i, so they must keep the same length and order. createTabs gives each tab one of the sort-rule
 * triples, chosen by its type code. A triple is header texts, sort field codes and click-event
 * keys, aligned by index. createSortItems then walks that tab's header texts, matches each against
 * fixed strings and turns it into a FundListConfig.
 */
package com.elveza.android.fund.fundmarket.activity.networth;

import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundTagItem;
import com.elveza.android.fund.fundmarket.bean.FundTabType;

import java.util.ArrayList;
import java.util.List;

public class FundTabConfig {
    /**
     * Type codes for the tabs; these are compared in createTabs to pick the columns. Each of the
     * four parallel arrays has 16 entries, and tab i takes element i from all of them.
     */
    public final static String[] tabTypes = {"0", "25", "27", "35", "6", "31", "26", "37", "15",
            "3", "33", "4", "2949", "30", "62", "60"};
    /**
     * Each label is given the prefix "net.label." to form the tab's event text; for example
     * "stock" becomes "net.label.stock".
     */
    public final static String[] eventLabels = {"all", "stock", "mix", "currency", "qdii", "bond",
            "index", "baoben", "fof", "etf", "etfl", "lof", "licai", "fenji", "fja", "cnfj"};
    public final static String[] tabNames = {"全部", "股票", "混合", "货币", "QDII", "债券", "指数", "保本", "FOF", "ETF",
            "ETF联接", "LOF", "理财", "分级基金", "分级A", "场内分级"};
    /**
     * Short tab names; they differ from tabNames only at index 10 ("联接") and index 13 ("分级").
     */
    public final static String[] tabSimpleNames = {"全部", "股票", "混合", "货币", "QDII", "债券", "指数", "保本",
            "FOF", "ETF", "联接", "LOF", "理财", "分级", "分级A", "场内分级"};

    // 最常用的筛选规则
    public final static String[] sortTextDefault = {"    净值", "日涨幅", "操作"};
    /**
     * Field codes aligned with the header texts by index. The empty last entry belongs to the "操作"
     * column, which createSortItems never uses as a sort column.
     */
    public final static String[] sortFieldDefault = {"DWJZ", "RZDF", ""};
    public final static String[] itemEventDefault = {"net.zd.latest", "net.zd.zhangfu", ""};

    /**
     * The income set used for codes "35" and "2949" has five columns and no leading padding on
     * "万份收益". "7日年化" reads the LJJZ field.
     */
    public final static String[] sortTextIncome = {"万份收益", "7日年化", "    净值", "日涨幅", "操作"};
    public final static String[] sortFieldIncome = {"DWJZ", "LJJZ", "HLDWJZ", "RZDF", ""};
    public final static String[] itemEventIncome = {"net.zd.wfsy", "net.zd.7rnh", "net.zd.latest", "net.zd.zhangfu", ""}; // 收益类的排序规则


    /**
     * The market set for code "30" adds market price (GPSJ) and discount rate (ZJL) between the
     * daily change and operation columns.
     */
    public final static String[] sortTextMarket = {"    净值", "日涨幅", "市价", "折价率", "操作"};
    public final static String[] sortFieldMarket = {"DWJZ", "RZDF", "GPSJ", "ZJL", ""};
    public final static String[] itemEventMarket = {"net.zd.latest", "net.zd.zhangfu", "net.zd.shijia", "net.zd.zhejialu", ""}; // 含市价、折价率的排序规则

    /**
     * The closed-period set for code "62" has six columns. "封闭期", "约定年收益率" and "下一开放日" each get
     * their own branch in createSortItems.
     */
    public final static String[] sortTextClosed = {"    净值", "日涨幅", "封闭期", "约定年收益率", "下一开放日", "操作"};
    public final static String[] sortFieldClosed = {"DWJZ", "RZDF", "CYCLE1", "TARGETYIELD", "OPENDATE", ""};
    public final static String[] itemEventClosed = {"net.zd.latest", "net.zd.zhangfu", "net.zd.fbq", "net.zd.ydnh", "net.zd.kfr", ""}; // 封闭期类的排序规则

    /**
     * The simple set has the same contents as the default set but is a separate array. It is used
     * for codes "60" and "3".
     */
    public final static String[] sortTextSimple = {"    净值", "日涨幅", "操作"};
    public final static String[] sortFieldSimple = {"DWJZ", "RZDF", ""};
    public final static String[] itemEventSimple = {"net.zd.latest", "net.zd.zhangfu", ""}; // 简单的排序规则

    /**
     * The weekly set shows "周涨幅" but reads the same RZDF field as the daily-change column. Its
     * event key is "net.zd.zzf".
     */
    public final static String[] sortTextWeekly = {"    净值", "周涨幅", "市价", "折价率", "操作"};
    public final static String[] sortFieldWeekly = {"DWJZ", "RZDF", "GPSJ", "ZJL", ""};
    public final static String[] itemEventWeekly = {"net.zd.latest", "net.zd.zzf", "net.zd.shijia", "net.zd.zhejialu", ""}; // 周涨幅排序

    /**
     * 创建各基金类型的Tab
     */
    public static List<FundTabType> createTabs() {
        // One FundTabType is created per index of tabTypes, in array order, so the tab order on
        // screen follows the arrays.
        List<FundTabType> fundTabTypes = new ArrayList<>();
        for (int i = 0; i < tabTypes.length; i++) {
            FundTabType fundTabType = new FundTabType();
            fundTabType.setTabName(tabNames[i]);
            fundTabType.setTabType(tabTypes[i]);
            fundTabType.setTabSimpleName(tabSimpleNames[i]);
            // The event text is built from eventLabels at the same index, which is why that array
            // must stay aligned with tabTypes.
            fundTabType.setEventText("net.label." + eventLabels[i]);
            // Columns are chosen by type code: "30" takes the market set, "62" the closed set,
            // "60" and "3" the simple set, "35" and "2949" the income set, and all others the
            // default set. For example, index 3 ("35", 货币) gets the five income columns. The
            // static arrays themselves are handed to the setters.
            if (tabTypes[i].equals("30")) {
                fundTabType.setSORT_TEXT(sortTextMarket);
                fundTabType.setSORT_FIELD(sortFieldMarket);
                fundTabType.setITEM_EVENT_TEXT(itemEventMarket);
            } else if (tabTypes[i].equals("62")) {
                fundTabType.setSORT_TEXT(sortTextClosed);
                fundTabType.setSORT_FIELD(sortFieldClosed);
                fundTabType.setITEM_EVENT_TEXT(itemEventClosed);
            }else if(tabTypes[i].equals("60")||tabTypes[i].equals("3")){
                fundTabType.setSORT_TEXT(sortTextSimple);
                fundTabType.setSORT_FIELD(sortFieldSimple);
                fundTabType.setITEM_EVENT_TEXT(itemEventSimple);
            } else if (tabTypes[i].equals("9")) {
                fundTabType.setSORT_TEXT(sortTextWeekly);
                fundTabType.setSORT_FIELD(sortFieldWeekly);
                fundTabType.setITEM_EVENT_TEXT(itemEventWeekly);
            } else if (tabTypes[i].equals("35") || tabTypes[i].equals("2949")) {
                fundTabType.setSORT_TEXT(sortTextIncome);
                fundTabType.setSORT_FIELD(sortFieldIncome);
                fundTabType.setITEM_EVENT_TEXT(itemEventIncome);
            } else {
                fundTabType.setSORT_TEXT(sortTextDefault);
                fundTabType.setSORT_FIELD(sortFieldDefault);
                fundTabType.setITEM_EVENT_TEXT(itemEventDefault);
            }
            fundTabTypes.add(fundTabType);
        }
        return fundTabTypes;
    }

    /**
     * 根据不同的Tab创建不同的排序条件
     */
    public static List<FundListConfig> createSortItems(FundTabType info) {
        // A null tab gives null. A tab whose SORT_TEXT is null or empty gives an empty list
        // instead.
        if (info == null) {
            return null;
        }
        List<FundListConfig> resultData = new ArrayList<>();
        if (info.getSORT_TEXT() != null && info.getSORT_TEXT().length > 0) {
            // Index i is also used to read SORT_FIELD and ITEM_EVENT_TEXT, so both must be at
            // least as long as SORT_TEXT. Otherwise this throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < info.getSORT_TEXT().length; i++) {
                // The comparison is exact, so the four leading spaces in "    净值" must match the
                // array text. This net-value or per-10k-income column is the only one given tag
                // status 1, position 1 and the date hint "getFSRQ".
                if (info.getSORT_TEXT()[i].equals("    净值") || info.getSORT_TEXT()[i].equals("万份收益")) {
                    FundTagItem tag = new FundTagItem(info.getSORT_TEXT()[i]);
                    tag.setStatus(1);
                    FundListConfig config = new FundListConfig();
                    config.setStyle(tag);
                    config.setTitle(info.getSORT_FIELD()[i]);
                    config.setSubtitle("get" + info.getSORT_FIELD()[i]);
                    config.setHint("getFSRQ");
                    config.setPosition(1);
                    config.setTag(info.getITEM_EVENT_TEXT()[i]);
                    resultData.add(config);
                } else if (info.getSORT_TEXT()[i].equals("操作")) {
                    FundTagItem tag = new FundTagItem(info.getSORT_TEXT()[i]);
                    tag.setVisible(false);
                    FundListConfig config = new FundListConfig();
                    config.setStyle(tag);
                    config.setSubtitle("isBUY");
                    config.setPosition(2);
                    config.setTag(info.getITEM_EVENT_TEXT()[i]);
                    resultData.add(config);
                } else if (info.getSORT_TEXT()[i].equals("封闭期")) {
                    FundTagItem tag = new FundTagItem(info.getSORT_TEXT()[i]);
                    tag.setVisible(false);
                    FundListConfig config = new FundListConfig();
                    config.setStyle(tag);
                    config.setTitle(info.getSORT_FIELD()[i]);
                    config.setSubtitle( "get" + info.getSORT_FIELD()[i]);
                    config.setPosition(0);
                    config.setClickable(true);
                    config.setTag(info.getITEM_EVENT_TEXT()[i]);
                    resultData.add(config);
                } else if (info.getSORT_TEXT()[i].trim().equals("7日年化")) {
                    FundTagItem tag = new FundTagItem(info.getSORT_TEXT()[i]);
                    tag.setVisible(true);
                    FundListConfig config = new FundListConfig();
                    config.setStyle(tag);
                    config.setTitle(info.getSORT_FIELD()[i]);
                    config.setTag(info.getITEM_EVENT_TEXT()[i]);
                    config.setSubtitle( "get" + info.getSORT_FIELD()[i]);
                    config.setPosition(0);
                    config.setSpan(4);
                    resultData.add(config);
                } else if (info.getSORT_TEXT()[i].equals("下一开放日")) {
                    FundTagItem tag = new FundTagItem(info.getSORT_TEXT()[i]);
                    tag.setPosition(2);
                    FundListConfig config = new FundListConfig();
                    config.setStyle(tag);
                    config.setEnabled(true);
                    config.setTitle(info.getSORT_FIELD()[i]);
                    config.setSubtitle( "get" + info.getSORT_FIELD()[i]);
                    config.setPosition(0);
                    config.setVisible(false);
                    config.setTag(info.getITEM_EVENT_TEXT()[i]);
                    resultData.add(config);//下一开放日
                } else if (info.getSORT_TEXT()[i].equals("折价率") || info.getSORT_TEXT()[i].equals("约定年收益率")) {
                    FundTagItem tag = new FundTagItem(info.getSORT_TEXT()[i]);
                    FundListConfig config = new FundListConfig();
                    config.setSelected(true);
                    config.setSpan(2);
                    config.setStyle(tag);
                    config.setTitle(info.getSORT_FIELD()[i]);
                    config.setSubtitle( "get" + info.getSORT_FIELD()[i]);
                    config.setPosition(0);
                    config.setVisible(false);
                    config.setTag(info.getITEM_EVENT_TEXT()[i]);
                    resultData.add(config);
                } else if (info.getSORT_TEXT()[i].equals("市价")) {
                    FundTagItem tag = new FundTagItem(info.getSORT_TEXT()[i]);
                    FundListConfig config = new FundListConfig();
                    config.setStyle(tag);
                    config.setTitle(info.getSORT_FIELD()[i]);
                    config.setSubtitle( "get" + info.getSORT_FIELD()[i]);
                    config.setPosition(0);
                    config.setVisible(false);
                    config.setTag(info.getITEM_EVENT_TEXT()[i]);
                    resultData.add(config);
                } else {
                    FundTagItem tag = new FundTagItem(info.getSORT_TEXT()[i]);
                    FundListConfig config = new FundListConfig();
                    config.setStyle(tag);
                    config.setSpan(2);
                    config.setTitle(info.getSORT_FIELD()[i]);
                    config.setSubtitle( "get" + info.getSORT_FIELD()[i]);
                    config.setPosition(0);
                    config.setTag(info.getITEM_EVENT_TEXT()[i]);
                    resultData.add(config);
                }
            }
        }
        return resultData;
    }
}
