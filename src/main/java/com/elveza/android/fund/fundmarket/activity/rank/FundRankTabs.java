/*
 * Builds the fund ranking tabs and, for a chosen tab, the column configs of its sort header. The
 * arrays below are parallel and read by index. createTabs makes one FundTabType per entry of
 * TAB_TYPE_CODES, takes the same index from the name and key arrays, and gives every tab the same
 * three sort arrays. createSortColumns then walks a tab's sort texts and turns each one into a
 * FundListConfig, choosing the kind of column by the exact button text.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundTagItem;
import com.elveza.android.fund.fundmarket.bean.FundTabType;

import java.util.ArrayList;
import java.util.List;

public class FundRankTabs {

    /**
     * TAB_TYPE_CODES, TAB_KEYS, TAB_NAMES and TAB_SIMPLE_NAMES are parallel: entry i of each
     * describes tab i. All four must keep the same length and order, because createTabs loops over
     * the length of the first and indexes the others with it.
     */
    public static final String[] TAB_TYPE_CODES = {"0", "25", "27", "6", "31", "26"};
    public static final String[] TAB_KEYS = {"all", "stock", "mix", "qdii", "bond", "index"};
    public static final String[] TAB_NAMES = {"全部", "股票", "混合", "QDII", "债券", "指数"};
    public static final String[] TAB_SIMPLE_NAMES = {"全部", "股票", "混合", "QDII", "债券", "指数"};
    // 按钮名
    public static final String[] SORT_TEXTS = {"    净值", "近1年", "近2年", "近3年", "近5年", "操作"};
    // 对应field
    public static final String[] SORT_FIELDS = {"DWJZ", "DTY", "DTTWY", "DTTRY", "DTFY"};
    /**
     * Indexed like SORT_TEXTS. SORT_FIELDS has one entry fewer because the last slot, "操作", goes
     * to the branch of createSortColumns that never reads a sort field.
     */
    public static final String[] ITEM_EVENT_TEXTS = {"dtph.zd.net", "dtph.zd.1y", "dtph.zd.2y", "dtph.zd.3y", "dtph.zd.5y", ""};


    public static List<FundTabType> createTabs() {
        List<FundTabType> tabs = new ArrayList<>();
        for (int i = 0; i < TAB_TYPE_CODES.length; i++) {
            FundTabType rankTab = new FundTabType();
            rankTab.setTabName(TAB_NAMES[i]);
            // The event text is the prefix plus the tab key; for example, index 1 gives
            // "dtph.label.stock".
            rankTab.setEventText("dtph.label." + TAB_KEYS[i]);
            rankTab.setTabSimpleName(TAB_SIMPLE_NAMES[i]);
            rankTab.setTabType(TAB_TYPE_CODES[i]);

            // Every tab receives the same three sort arrays, so all tabs get the same sort header.
            rankTab.setSORT_TEXT(SORT_TEXTS);
            rankTab.setSORT_FIELD(SORT_FIELDS);
            rankTab.setITEM_EVENT_TEXT(ITEM_EVENT_TEXTS);

            tabs.add(rankTab);
        }
        return tabs;
    }


    /**
     * 根据 fundTypeItem 生成 FundListConfig 数据
     */
    public static List<FundListConfig> createSortColumns(FundTabType fundTypeItem) {
        // A null tab yields null rather than an empty list, while a tab without sort texts yields
        // an empty list.
        if (fundTypeItem == null) {
            return null;
        }
        ArrayList<FundListConfig> list = new ArrayList<>();
        if (fundTypeItem.getSORT_TEXT() != null && fundTypeItem.getSORT_TEXT().length > 0) {
            for (int i = 0; i < fundTypeItem.getSORT_TEXT().length; i++) {
                // The match is exact, leading spaces included, so "    净值" in SORT_TEXTS must keep
                // its four spaces to get this column.
                if (fundTypeItem.getSORT_TEXT()[i].equals("    净值")
                        || fundTypeItem.getSORT_TEXT()[i].equals("万份收益")) {
                    FundTagItem buttonTagItem = new FundTagItem(fundTypeItem.getSORT_TEXT()[i]);
                    buttonTagItem.setStatus(1);
                    FundListConfig fundListConfig2 = new FundListConfig();
                    fundListConfig2.setStyle(buttonTagItem);
                    fundListConfig2.setTitle(fundTypeItem.getSORT_FIELD()[i]);//排序字段
                    fundListConfig2.setSubtitle("get" + fundTypeItem.getSORT_FIELD()[i]);
                    fundListConfig2.setHint("getFSRQ");
                    // This column has position 1, status 1 and a date getter hint. For example,
                    // index 0 gives title "DWJZ" and subtitle "getDWJZ".
                    fundListConfig2.setPosition(1);//指定位置
                    fundListConfig2.setTag(fundTypeItem.getITEM_EVENT_TEXT()[i]);
                    list.add(fundListConfig2);
                } else if (fundTypeItem.getSORT_TEXT()[i].equals("操作")) {
                    // The "操作" column is hidden, checked and placed at position 3, and it reads no
                    // SORT_FIELD entry.
                    FundTagItem buttonTagItem = new FundTagItem(fundTypeItem.getSORT_TEXT()[i]);
                    buttonTagItem.setVisible(false);
                    FundListConfig fundListConfig2 = new FundListConfig();
                    fundListConfig2.setStyle(buttonTagItem);
                    fundListConfig2.setSubtitle("getDTZT");
                    fundListConfig2.setPosition(3);//指定位置
                    fundListConfig2.setChecked(true);
                    fundListConfig2.setTag(fundTypeItem.getITEM_EVENT_TEXT()[i]);
                    list.add(fundListConfig2);
                } else {
                    // Every other text becomes a span-2 column at position 0. For example, "近1年"
                    // at index 1 gives title "DTY" and subtitle "getDTY".
                    FundTagItem roundGradientItem = new FundTagItem(fundTypeItem.getSORT_TEXT()[i]);
                    FundListConfig fundListConfig = new FundListConfig();
                    fundListConfig.setStyle(roundGradientItem);
                    fundListConfig.setSpan(2);
                    fundListConfig.setTitle(fundTypeItem.getSORT_FIELD()[i]);
                    fundListConfig.setSubtitle("get" + fundTypeItem.getSORT_FIELD()[i]);
                    fundListConfig.setPosition(0);
                    fundListConfig.setTag(fundTypeItem.getITEM_EVENT_TEXT()[i]);
                    list.add(fundListConfig);
                }
            }
        }
        return list;
    }


}
