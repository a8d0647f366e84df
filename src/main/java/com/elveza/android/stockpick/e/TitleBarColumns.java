/*
 * Builds the header columns of a horizontally scrollable SortableTitleBar for several stock list
 * layouts, and maps a column title back to its sort key. Each create method configures the bar and
 * makes one TabItem per column, with a dp width converted to pixels. It gives sortable columns a
 * string key through setExtra and adds every item to the bar in display order. It then sets the
 * value 2 on one column through both setItemState and setLastSuccess. The returned list holds only
 * the items that received a key, and findTitleByKey searches that list.
 */
package com.elveza.android.stockpick.e;

import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏列配置工厂类
 */
public final class TitleBarColumns {

    /**
     * Converted from 3 dp to pixels once, when the class is initialized, and passed as the first
     * padding value of every column except the name column.
     */
    private static final int PADDING_SPACE = DensityUtil2.dpToPx(3.0F);
    /**
     * 10 dp in pixels, used as the bar's first padding argument and as the second padding value of
     * each layout's last column, where all other columns pass 0.
     */
    private static final int PADDING_TOP = DensityUtil2.dpToPx(10.0F);

    /**
     * 查找与给定项标题相同的项，返回其附加值
     * @param items 标题栏项列表
     * @param keyItem 要查找的项
     * @return 找到的附加值，未找到返回空字符串
     */
    public static String findTitleByKey(List<SortableTitleBar.TabItem> items, SortableTitleBar.TabItem keyItem) {
        // Linear search that matches on title text, so when two items share a title, the earliest
        // one's key is returned.
        for (SortableTitleBar.TabItem item : items) {
            if (item.getTitle().equals(keyItem.getTitle())) {
                return item.getExtra();
            }
        }
        // Also reached for an empty list, or for a display-only column such as the name column,
        // because those items are never added to the list.
        return "";
    }

    /**
     * 创建标题栏列
     * 列: 名称, 最新价, 涨跌幅, 股息率, 入选价格, 入选时间
     * @param tabBar SortableTitleBar实例
     * @return 可排序的列列表
     */
    public static List<SortableTitleBar.TabItem> createStockColumns(SortableTitleBar tabBar) {
        // The bar gets six columns but the returned list gets five, because the name column has no
        // key and is never added.
        List<SortableTitleBar.TabItem> titles = new ArrayList<>();
        tabBar.setHorizontalScrollEnable(true);
        tabBar.setPadding(PADDING_TOP, 0, 0, 0);

        // Widths before conversion add up to 105+83+83+93+83+103 = 550 dp for this layout.
        SortableTitleBar.TabItem title0 = new SortableTitleBar.TabItem("名称", false, DensityUtil2.dpToPx(105.0F), 3);
        // The name column is shown but not clickable, and it has no key.
        title0.setClickable(false);
        SortableTitleBar.TabItem title1 = new SortableTitleBar.TabItem("最新价", true, DensityUtil2.dpToPx(83.0F), 5);
        title1.setPadding(PADDING_SPACE, 0);
        // The key set here is what findTitleByKey returns for an item whose title is the same as
        // this one.
        title1.setExtra("NewPrice");
        titles.add(title1);
        SortableTitleBar.TabItem title2 = new SortableTitleBar.TabItem("涨跌幅", true, DensityUtil2.dpToPx(83.0F), 5);
        title2.setPadding(PADDING_SPACE, 0);
        title2.setExtra("RisePercent");
        titles.add(title2);
        SortableTitleBar.TabItem title3 = new SortableTitleBar.TabItem("股息率", true, DensityUtil2.dpToPx(93.0F), 5);
        title3.setPadding(PADDING_SPACE, 0);
        title3.setExtra("StockRate");
        titles.add(title3);
        SortableTitleBar.TabItem title4 = new SortableTitleBar.TabItem("入选价格", true, DensityUtil2.dpToPx(83.0F), 5);
        title4.setPadding(PADDING_SPACE, 0);
        title4.setExtra("InsertPrice");
        titles.add(title4);
        SortableTitleBar.TabItem title5 = new SortableTitleBar.TabItem("入选时间", true, DensityUtil2.dpToPx(103.0F), 5);
        // Only the last column takes PADDING_TOP as its second padding value.
        title5.setPadding(PADDING_SPACE, PADDING_TOP);
        title5.setExtra("InsertTime");
        titles.add(title5);

        // The argument order here is the display order, and the returned list follows it without
        // the name column.
        tabBar.addItems(title0, title1, title2, title3, title4, title5);
        // The price-change column gets state value 2, and the same item and value go to
        // setLastSuccess on the next line.
        tabBar.setItemState(title2, 2);
        tabBar.setLastSuccess(title2, 2);
        return titles;
    }

    /**
     * 创建标题栏列
     * 列: 名称, 最新价, 涨跌幅, 入选价格, 入选时间（按DPointDateTime排序）
     * @param tabBar SortableTitleBar实例
     * @return 可排序的列列表
     */
    public static List<SortableTitleBar.TabItem> createInsertColumns(SortableTitleBar tabBar) {
        // Same columns as createInsertColumnsCompact except that the last column's key is
        // DPointDateTime rather than InsertTime; the bar gets five columns and the list gets four.
        List<SortableTitleBar.TabItem> titles = new ArrayList<>();
        tabBar.setHorizontalScrollEnable(true);
        tabBar.setPadding(PADDING_TOP, 0, 0, 0);

        SortableTitleBar.TabItem title0 = new SortableTitleBar.TabItem("名称", false, DensityUtil2.dpToPx(105.0F), 3);
        title0.setClickable(false);
        SortableTitleBar.TabItem title1 = new SortableTitleBar.TabItem("最新价", true, DensityUtil2.dpToPx(83.0F), 5);
        title1.setPadding(PADDING_SPACE, 0);
        title1.setExtra("NewPrice");
        titles.add(title1);
        SortableTitleBar.TabItem title2 = new SortableTitleBar.TabItem("涨跌幅", true, DensityUtil2.dpToPx(83.0F), 5);
        title2.setPadding(PADDING_SPACE, 0);
        title2.setExtra("RisePercent");
        titles.add(title2);
        SortableTitleBar.TabItem title3 = new SortableTitleBar.TabItem("入选价格", true, DensityUtil2.dpToPx(83.0F), 5);
        title3.setPadding(PADDING_SPACE, 0);
        title3.setExtra("InsertPrice");
        titles.add(title3);
        SortableTitleBar.TabItem title4 = new SortableTitleBar.TabItem("入选时间", true, DensityUtil2.dpToPx(103.0F), 5);
        title4.setPadding(PADDING_SPACE, PADDING_TOP);
        // This is the only selection-time column whose key is DPointDateTime rather than
        // InsertTime.
        title4.setExtra("DPointDateTime");
        titles.add(title4);

        tabBar.addItems(title0, title1, title2, title3, title4);
        tabBar.setItemState(title2, 2);
        tabBar.setLastSuccess(title2, 2);
        return titles;
    }

    /**
     * 创建标题栏列
     * 列: 名称, 最新价, 涨跌幅, 所属行业, 营业收入, 业绩增幅, 入选价格, 入选时间
     * @param tabBar SortableTitleBar实例
     * @return 可排序的列列表
     */
    public static List<SortableTitleBar.TabItem> createIndustryColumns(SortableTitleBar tabBar) {
        // The bar gets eight columns but the list gets six, because the name and industry columns
        // are display-only.
        List<SortableTitleBar.TabItem> titles = new ArrayList<>();
        tabBar.setHorizontalScrollEnable(true);
        tabBar.setPadding(PADDING_TOP, 0, 0, 0);

        SortableTitleBar.TabItem title0 = new SortableTitleBar.TabItem("名称", false, DensityUtil2.dpToPx(105.0F), 3);
        title0.setClickable(false);
        SortableTitleBar.TabItem title1 = new SortableTitleBar.TabItem("最新价", true, DensityUtil2.dpToPx(83.0F), 5);
        title1.setPadding(PADDING_SPACE, 0);
        title1.setExtra("NewPrice");
        titles.add(title1);
        SortableTitleBar.TabItem title2 = new SortableTitleBar.TabItem("涨跌幅", true, DensityUtil2.dpToPx(83.0F), 5);
        title2.setPadding(PADDING_SPACE, 0);
        title2.setExtra("RisePercent");
        titles.add(title2);
        // The industry column is neither sortable nor clickable and has no key, so it is left out
        // of the returned list.
        SortableTitleBar.TabItem title3 = new SortableTitleBar.TabItem("所属行业", false, DensityUtil2.dpToPx(103.0F), 5);
        title3.setPadding(PADDING_SPACE, 0);
        title3.setClickable(false);
        SortableTitleBar.TabItem title4 = new SortableTitleBar.TabItem("营业收入", true, DensityUtil2.dpToPx(103.0F), 5);
        title4.setPadding(PADDING_SPACE, 0);
        title4.setExtra("YS");
        titles.add(title4);
        SortableTitleBar.TabItem title5 = new SortableTitleBar.TabItem("业绩增幅", true, DensityUtil2.dpToPx(93.0F), 5);
        title5.setPadding(PADDING_SPACE, 0);
        title5.setExtra("PerfmRiseRate");
        titles.add(title5);
        SortableTitleBar.TabItem title6 = new SortableTitleBar.TabItem("入选价格", true, DensityUtil2.dpToPx(83.0F), 5);
        title6.setPadding(PADDING_SPACE, 0);
        title6.setExtra("InsertPrice");
        titles.add(title6);
        SortableTitleBar.TabItem title7 = new SortableTitleBar.TabItem("入选时间", true, DensityUtil2.dpToPx(103.0F), 5);
        title7.setPadding(PADDING_SPACE, PADDING_TOP);
        title7.setExtra("InsertTime");
        titles.add(title7);

        // All eight items go to the bar in this order, including the two display-only ones.
        tabBar.addItems(title0, title1, title2, title3, title4, title5, title6, title7);
        tabBar.setItemState(title2, 2);
        tabBar.setLastSuccess(title2, 2);
        return titles;
    }

    /**
     * 创建标题栏列
     * 列: 名称, 最新价, 涨跌幅, 入选价格, 入选时间
     * @param tabBar SortableTitleBar实例
     * @return 可排序的列列表
     */
    public static List<SortableTitleBar.TabItem> createInsertColumnsCompact(SortableTitleBar tabBar) {
        // The bar gets five columns and the list gets four; widths add up to 105+83+83+83+103 =
        // 457 dp before conversion.
        List<SortableTitleBar.TabItem> titles = new ArrayList<>();
        tabBar.setHorizontalScrollEnable(true);
        tabBar.setPadding(PADDING_TOP, 0, 0, 0);

        SortableTitleBar.TabItem title0 = new SortableTitleBar.TabItem("名称", false, DensityUtil2.dpToPx(105.0F), 3);
        title0.setClickable(false);
        SortableTitleBar.TabItem title1 = new SortableTitleBar.TabItem("最新价", true, DensityUtil2.dpToPx(83.0F), 5);
        title1.setPadding(PADDING_SPACE, 0);
        title1.setExtra("NewPrice");
        titles.add(title1);
        SortableTitleBar.TabItem title2 = new SortableTitleBar.TabItem("涨跌幅", true, DensityUtil2.dpToPx(83.0F), 5);
        title2.setPadding(PADDING_SPACE, 0);
        title2.setExtra("RisePercent");
        titles.add(title2);
        SortableTitleBar.TabItem title3 = new SortableTitleBar.TabItem("入选价格", true, DensityUtil2.dpToPx(83.0F), 5);
        title3.setPadding(PADDING_SPACE, 0);
        title3.setExtra("InsertPrice");
        titles.add(title3);
        SortableTitleBar.TabItem title4 = new SortableTitleBar.TabItem("入选时间", true, DensityUtil2.dpToPx(103.0F), 5);
        title4.setPadding(PADDING_SPACE, PADDING_TOP);
        title4.setExtra("InsertTime");
        titles.add(title4);

        tabBar.addItems(title0, title1, title2, title3, title4);
        tabBar.setItemState(title2, 2);
        tabBar.setLastSuccess(title2, 2);
        return titles;
    }

    /**
     * 创建标题栏列
     * 列: 名称, 最新价, 涨跌幅, ROE, 入选价格, 入选时间
     * @param tabBar SortableTitleBar实例
     * @return 可排序的列列表
     */
    public static List<SortableTitleBar.TabItem> createRoeColumns(SortableTitleBar tabBar) {
        // Same layout as createStockColumns, with ROE in place of the dividend-yield column at the
        // same 93 dp width and position.
        List<SortableTitleBar.TabItem> titles = new ArrayList<>();
        tabBar.setHorizontalScrollEnable(true);
        tabBar.setPadding(PADDING_TOP, 0, 0, 0);

        SortableTitleBar.TabItem title0 = new SortableTitleBar.TabItem("名称", false, DensityUtil2.dpToPx(105.0F), 3);
        title0.setClickable(false);
        SortableTitleBar.TabItem title1 = new SortableTitleBar.TabItem("最新价", true, DensityUtil2.dpToPx(83.0F), 5);
        title1.setPadding(PADDING_SPACE, 0);
        title1.setExtra("NewPrice");
        titles.add(title1);
        SortableTitleBar.TabItem title2 = new SortableTitleBar.TabItem("涨跌幅", true, DensityUtil2.dpToPx(83.0F), 5);
        title2.setPadding(PADDING_SPACE, 0);
        title2.setExtra("RisePercent");
        titles.add(title2);
        // The title and the key are both ROE, so findTitleByKey returns "ROE" for this column.
        SortableTitleBar.TabItem title3 = new SortableTitleBar.TabItem("ROE", true, DensityUtil2.dpToPx(93.0F), 5);
        title3.setPadding(PADDING_SPACE, 0);
        title3.setExtra("ROE");
        titles.add(title3);
        SortableTitleBar.TabItem title4 = new SortableTitleBar.TabItem("入选价格", true, DensityUtil2.dpToPx(83.0F), 5);
        title4.setPadding(PADDING_SPACE, 0);
        title4.setExtra("InsertPrice");
        titles.add(title4);
        SortableTitleBar.TabItem title5 = new SortableTitleBar.TabItem("入选时间", true, DensityUtil2.dpToPx(103.0F), 5);
        title5.setPadding(PADDING_SPACE, PADDING_TOP);
        title5.setExtra("InsertTime");
        titles.add(title5);

        tabBar.addItems(title0, title1, title2, title3, title4, title5);
        tabBar.setItemState(title2, 2);
        tabBar.setLastSuccess(title2, 2);
        return titles;
    }

    /**
     * 创建标题栏列
     * 列: 名称, 最新价, 涨跌幅, 净买入, 成交金额
     * @param tabBar SortableTitleBar实例
     * @return 可排序的列列表
     */
    public static List<SortableTitleBar.TabItem> createFundFlowColumns(SortableTitleBar tabBar) {
        // The bar gets five columns and the list gets four; here the last column is traded value,
        // so it carries the PADDING_TOP padding.
        List<SortableTitleBar.TabItem> titles = new ArrayList<>();
        tabBar.setHorizontalScrollEnable(true);
        tabBar.setPadding(PADDING_TOP, 0, 0, 0);

        SortableTitleBar.TabItem title0 = new SortableTitleBar.TabItem("名称", false, DensityUtil2.dpToPx(105.0F), 3);
        title0.setClickable(false);
        SortableTitleBar.TabItem title1 = new SortableTitleBar.TabItem("最新价", true, DensityUtil2.dpToPx(83.0F), 5);
        title1.setPadding(PADDING_SPACE, 0);
        title1.setExtra("NewPrice");
        titles.add(title1);
        SortableTitleBar.TabItem title2 = new SortableTitleBar.TabItem("涨跌幅", true, DensityUtil2.dpToPx(83.0F), 5);
        title2.setPadding(PADDING_SPACE, 0);
        title2.setExtra("RisePercent");
        titles.add(title2);
        SortableTitleBar.TabItem title3 = new SortableTitleBar.TabItem("净买入", true, DensityUtil2.dpToPx(103.0F), 5);
        title3.setPadding(PADDING_SPACE, 0);
        title3.setExtra("NetBuy");
        titles.add(title3);
        // At 113 dp, this is the widest column in this layout.
        SortableTitleBar.TabItem title4 = new SortableTitleBar.TabItem("成交金额", true, DensityUtil2.dpToPx(113.0F), 5);
        title4.setPadding(PADDING_SPACE, PADDING_TOP);
        title4.setExtra("TVal");
        titles.add(title4);

        tabBar.addItems(title0, title1, title2, title3, title4);
        tabBar.setItemState(title2, 2);
        tabBar.setLastSuccess(title2, 2);
        return titles;
    }

    /**
     * 创建标题栏列
     * 列: 名称, 报价, 正股报价, 溢价率/转股价, 转股价值, 回售触发价, 强赎触发价, 正股名称, 申购日期, 上市日期
     * @param tabBar SortableTitleBar实例
     * @return 可排序的列列表
     */
    public static List<SortableTitleBar.TabItem> createBondColumns(SortableTitleBar tabBar) {
        // The bar gets ten columns and the list gets eight, because the name and underlying-stock
        // name columns are display-only.
        List<SortableTitleBar.TabItem> titles = new ArrayList<>();
        tabBar.setHorizontalScrollEnable(true);
        tabBar.setPadding(PADDING_TOP, 0, 0, 0);

        SortableTitleBar.TabItem title0 = new SortableTitleBar.TabItem("名称", false, DensityUtil2.dpToPx(105.0F), 3);
        title0.setClickable(false);
        SortableTitleBar.TabItem title1 = new SortableTitleBar.TabItem("报价", true, DensityUtil2.dpToPx(83.0F), 5);
        title1.setPadding(PADDING_SPACE, 0);
        // The quote column sorts by BondRisePercent, while the underlying-stock quote column next
        // to it reuses RisePercent.
        title1.setExtra("BondRisePercent");
        titles.add(title1);
        SortableTitleBar.TabItem title2 = new SortableTitleBar.TabItem("正股报价", true, DensityUtil2.dpToPx(93.0F), 5);
        title2.setPadding(PADDING_SPACE, 0);
        title2.setExtra("RisePercent");
        titles.add(title2);
        SortableTitleBar.TabItem title3 = new SortableTitleBar.TabItem("溢价率/转股价", true, DensityUtil2.dpToPx(113.0F), 5);
        title3.setPadding(PADDING_SPACE, 0);
        title3.setExtra("Premiumrate");
        titles.add(title3);
        SortableTitleBar.TabItem title4 = new SortableTitleBar.TabItem("转股价值", true, DensityUtil2.dpToPx(93.0F), 5);
        title4.setPadding(PADDING_SPACE, 0);
        title4.setExtra("SwapValue");
        titles.add(title4);
        SortableTitleBar.TabItem title5 = new SortableTitleBar.TabItem("回售触发价", true, DensityUtil2.dpToPx(103.0F), 5);
        title5.setPadding(PADDING_SPACE, 0);
        title5.setExtra("HSCFJ");
        titles.add(title5);
        SortableTitleBar.TabItem title6 = new SortableTitleBar.TabItem("强赎触发价", true, DensityUtil2.dpToPx(103.0F), 5);
        title6.setPadding(PADDING_SPACE, 0);
        title6.setExtra("QSCFJ");
        titles.add(title6);
        // This column is display-only, like the name column, so it is left out of the list and
        // findTitleByKey returns an empty string for it.
        SortableTitleBar.TabItem title7 = new SortableTitleBar.TabItem("正股名称", false, DensityUtil2.dpToPx(108.0F), 5);
        title7.setPadding(PADDING_SPACE, 0);
        title7.setClickable(false);
        SortableTitleBar.TabItem title8 = new SortableTitleBar.TabItem("申购日期", true, DensityUtil2.dpToPx(113.0F), 5);
        title8.setPadding(PADDING_SPACE, 0);
        title8.setExtra("PurchaseDate");
        titles.add(title8);
        SortableTitleBar.TabItem title9 = new SortableTitleBar.TabItem("上市日期", true, DensityUtil2.dpToPx(123.0F), 5);
        title9.setPadding(PADDING_SPACE, PADDING_TOP);
        title9.setExtra("ListDate");
        titles.add(title9);

        tabBar.addItems(title0, title1, title2, title3, title4, title5, title6, title7, title8, title9);
        // Unlike every other layout in this class, the state value 2 goes to the purchase-date
        // column rather than the price-change column.
        tabBar.setItemState(title8, 2);
        tabBar.setLastSuccess(title8, 2);
        return titles;
    }
}
