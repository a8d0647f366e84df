/*
 * Fills the watchlist table: each row has a market-flag cell, a name-and-code cell, and one
 * scrolling value cell per configured display key, with an optional add-stock row after the last
 * stock. getView sends the extra position to a single inflated add-row view and every other
 * position to getRowView, which reuses or rebuilds a TableItemView and binds it. Binding picks the
 * background (selected stock first, then marked stocks in the default group), fills the cells,
 * adds BTorAT values under keys 1–3 when the stock has them, and paints a gradient from the
 * latest-trade change. The current group is reloaded on every notifyDataSetChanged, and
 * setSelectedCode and setColumnConfig both trigger one.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.table.BaseTableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockCodeUtil;

import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股表格数据适配器
 */
public class SelfStockTableAdapter extends BaseTableAdapter {

    protected LayoutInflater inflater;

    private List<SelfDisplayKeyConfigPo> displayKeys;
    private int keyCount;
    /**
     * When set, one extra row follows the stocks, but only if there is at least one stock.
     */
    protected boolean showAddRow;    // 显示添加行
    /**
     * Inflated once on first use and reused for every add-row position.
     */
    protected View addRowView;

    /**
     * 是否高亮默认分组中标记的股票
     */
    private boolean highlightDefault = true;
    /**
     * Compared with each stock's code-with-market; a blank value selects no row.
     */
    private String selectedCode;
    /**
     * Group cached at the last notifyDataSetChanged, used to decide default-group highlighting.
     */
    private SelfStockGroupPo selectedGroup;

    /**
     * 左侧标签列宽度
     */
    private int leftMargin = DensityUtil2.dpToPx(15f);
    /**
     * Used as the right padding of the market-flag cell.
     */
    private int gapWidth = DensityUtil2.dpToPx(2.0f);
    private float nameTextSize = DensityUtil2.spToPx(10.0f);
    private float codeTextSize = DensityUtil2.spToPx(9.0f);
    private float valueTextSize = DensityUtil2.spToPx(12.0f);
    /**
     * 标识间距
     */
    private float flagPadding = DensityUtil2.dpToPx(8.0f);

    public SelfStockTableAdapter(Context context, ArrayList<StockInfo> items, boolean showAddRow) {
        super(context, items, 0, 0);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showAddRow = showAddRow;
    }

    public void setHighlightDefault(boolean highlightDefault) {
        this.highlightDefault = highlightDefault;
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
        this.notifyDataSetChanged();
    }

    public void setColumnConfig(int width, int height, List<SelfDisplayKeyConfigPo> keys) {
        if (keys != null) {
            this.columnWidth = width;
            this.columnHeight = height;
            this.displayKeys = keys;
            this.keyCount = keys.size();

            this.notifyDataSetChanged();
        }
    }

    @Override
    public void initItemView(TableItemView child) {
        // The flag cell takes leftMargin and the name cell takes the rest of columnWidth, followed
        // by keyCount scroll cells; that count is fixed when the row view is built.
        child.addCell(false, leftMargin, 1, columnWidth - leftMargin, 1, columnHeight, this.keyCount, 2, true, this.itemHeight);
    }

    @Override
    public int getCount() {
        if (!showAddRow) {
            return items != null ? items.size() : 0;
        } else {
            // With the add row on, 3 stocks give a count of 4, and position 3 is the add row; an
            // empty list gives 0, so the add row is not shown alone.
            return (items != null && items.size() != 0) ? items.size() + 1 : 0;
        }
    }

    @Override
    public View getView(int which, View v, ViewGroup parent) {
        View view = null;
        if (items == null || items.size() <= 0)
            view = getRowView(which, v);
        else if (showAddRow && which == items.size()) {
            // The add-row view carries no TableItemView tag, so when it is recycled into a stock
            // position getRowView builds a fresh row.
            if (addRowView == null)
                addRowView = inflater.inflate(R.layout.item_self_page_add_stock, parent, false);
            view = addRowView;
        } else {
            view = getRowView(which, v);
        }
        return view;

    }

    public View getRowView(int which, View v) {
        TableItemView view = null;

        // The tag of each row view is the TableItemView itself, so a recycled view can be checked
        // and reused directly.
        if (v == null) {
            view = createRowView();
            view.setTag(view);
            v = view;
        } else {
            // A recycled row is rebuilt if it has no tag, if its right-side cell count differs
            // from keyCount, or if its right width differs from columnHeight.
            view = (TableItemView) v.getTag();
            // 防止复用的view格式不一致
            if (view == null || view.getRightItemCount() != keyCount
                    || view.getRightWidth() != columnHeight) {
                view = createRowView();
                view.setTag(view);
                v = view;
            }
        }
        // Recycled rows take the table's current horizontal scroll so their columns line up with
        // the others.
        view.setScrollTo(scrollOffset);
        if (getStockInfo(which) != null) {
            bindItemView(view, which);
        }
        return v;
    }

    /**
     * Returns null instead of throwing for a position with no stock, such as the add-row index.
     */
    private StockInfo getStockInfo(int which) {
        StockInfo info = null;
        try {
            info = this.items.get(which);
        } catch (Exception ignored) {
        }
        return info;
    }

    private TableItemView createRowView() {
        TableItemView view = new TableItemView(context);
        this.initItemView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        selectedGroup = SelfStockManager.getInstance().getCurrentGroup(false);
        super.notifyDataSetChanged();
    }

    @Override
    public void bindItemView(TableItemView child, int which) {
        // 数据
        StockInfo info = getStockInfo(which);
        if (info == null)
            return;

        String iCodeWithMarket = info.getCodeWithMarket();
        // Read before setLastSaleNotChange is called so the gradient applied at the end of this
        // bind still uses the change value.
        int lastSale = info.getChangeLastSaleValue();
        info.setLastSaleNotChange();

        int bgResourceId = SkinManager.getInstance().getId(R.drawable.unitarytableview_list_selector);
        // The selected stock's background wins; a marked stock in the default group is highlighted
        // only when highlightDefault is on and the stock is not selected.
        if (StringUtil.isNotBlank(this.selectedCode)
                && this.selectedCode.equals(iCodeWithMarket)) {
            bgResourceId = SkinManager.getInstance().getId(R.drawable.unitarytableview_list_selected);
        } else if (highlightDefault && selectedGroup != null && selectedGroup.isDefaultGroup()) {
            boolean highlight = SelfStockManager.getInstance().isMarkedStock(iCodeWithMarket);
            if (highlight)
                bgResourceId = SkinManager.getInstance().getId(R.color.em_skin_color_8);
        }
        child.setBackgroundResource(bgResourceId);

        // region 左侧标签
        String marketFlag = "";
        int marketBgColor = Color.TRANSPARENT;
        // US and HK stocks or markets get a coloured two-letter flag; all others get empty text on
        // a transparent background.
        if (StockCodeUtil.isUsStock(iCodeWithMarket) || StockCodeUtil.isUsMarket(iCodeWithMarket)) {
            marketFlag = "US";
            marketBgColor = ColorUtil.getColor(R.color.em_skin_color_34);
        } else if (StockCodeUtil.isHkStock(iCodeWithMarket) || StockCodeUtil.isHkMarket(iCodeWithMarket)) {
            marketFlag = "HK";
            marketBgColor = ColorUtil.getColor(R.color.em_skin_color_33);
        }
        TableItemView.Cell2 leftFlagCell = child.getFixedCell(0);
        leftFlagCell.rightPadding = gapWidth;
        ((TableItemView.SingleCell)leftFlagCell).setText(marketFlag, ColorUtil.getColor(R.color.em_skin_color_12_1), nameTextSize);
        ((TableItemView.SingleCell)leftFlagCell).setBackgroundColor(marketBgColor);
        // endregion

        // region 股票名称股票代码
        TableItemView.Cell2 nameCell = child.getFixedCell(1);

        // 股票名称
        TableItemView.CellContent physicalCellContent = ((TableItemView.GroupedCell)nameCell).ensureColumn(0, 1, 2).get(0);
        physicalCellContent.setText(info.getName(), ColorUtil.getColor(R.color.em_skin_color_12), this.priceWidth);

        // 股票代码
        if (!StockCodeUtil.isIndex(iCodeWithMarket)) { //个股才显示代码
            List<TableItemView.CellContent> codeCellContent = ((TableItemView.GroupedCell)nameCell).ensureColumn(1, 2, 2);
            codeCellContent.get(0).setText(info.getDisplayCode(), ColorUtil.getColor(R.color.em_skin_color_16_1), this.textSize); // 代码
            codeCellContent.get(1).setIcon(info.getRongZiRongQuanFlag() ? R.drawable.rong : 0);
        }
        // endregion

        // region 字段值
        boolean isBTorATHQ = info.isBTorATHQVisible();

        for (int i = 0; i < this.keyCount; i++) {
            int keyId = displayKeys.get(i).getKeyId();
            TableItemView.Cell2 scrollCell = child.getScrollCell(i);

            if (i == this.keyCount - 1)
                scrollCell.setRightPadding(this.largeGap);
            else
                scrollCell.setRightPadding(this.smallGap);

            // Keys 1 to 3 take a second column for BTorAT data, and key 1 also shows a flag label
            // in front of its value.
            boolean hasIcon = keyId == 1;
            boolean hasHKGamePlayerData = hasIcon
                    || keyId == 2
                    || keyId == 3;
            // 字段数据
            List<TableItemView.CellContent> keyContent = ((TableItemView.GroupedCell)scrollCell).ensureColumn(0, 1, hasHKGamePlayerData ? 2 : 1);
            keyContent.get(0).setText(info.getDisplayValue(keyId), getKeyValue(keyId, info), this.changeWidth);

            // region BTorAT数据
            if (isBTorATHQ) {
                if (hasHKGamePlayerData) {
                    // Key 1 has two contents (label and value), so its value is at index 1; keys 2
                    // and 3 have only the value, at index 0.
                    List<TableItemView.CellContent> hkDataCellContent = ((TableItemView.GroupedCell)scrollCell).ensureColumn(1, hasIcon ? 2 : 1, 2);
                    if(hasIcon) {
                        hkDataCellContent.get(0).setText(info.getBTorATFlag(), ColorUtil.getColor(R.color.em_skin_color_4), this.codeTextSize); // BTorAT标识
                        hkDataCellContent.get(0).setBackgroundColor(ColorUtil.getColor(R.color.em_skin_color_17_1));
                        hkDataCellContent.get(0).setSpacing(flagPadding);
                    }

                    // BTorAT数值
                    hkDataCellContent.get(hasIcon ? 1 : 0).setText(info.getDisplayBTorATValue(keyId), getTrendColor(info.getBTorATNetDelta()), this.valueTextSize);
                }
            }
            // endregion BTorAT数据
        }
        // endregion

        // 最新成交变化通过渐变背景告知
        child.setLinearGradientColor(getGradientColor((double)lastSale));
    }

    /**
     * Maps a key id to a text colour; ids without a case get the neutral colour.
     */
    private int getKeyValue(int keyId, StockInfo info) {
        int neutralColor = getNeutralColor();
        double changeValue = 0.0;
        switch (keyId) {
            case 4:
                return getTrendColor(info.getValue(keyId));
            case 6:
                // The buy/sell flag becomes a signed value for colouring: 1 gives -1, 2 gives +1,
                // anything else gives 0.
                int mainOrderType = info.getBSFlag();
                if (mainOrderType == 1)
                    changeValue = -1.0;
                else if (mainOrderType == 2)
                    changeValue = 1.0;
                else
                    changeValue = 0.0;
                return getTrendColor(changeValue);

            case 1:
            case 2:
            case 3:
                return getTrendColor(info.getNetDelta());

            // The high minus the previous close, e.g. 10.5 against 10.0 gives +0.5; a high of 0
            // gives 0 and so the 0-value colour.
            case 9: // 最高价
                changeValue = info.getHighPrice() == 0 ? 0 : info.getHighPrice()
                        - info.getYesterdayClosePrice();
                return getTrendColor(changeValue);

            // Same rule as the high price, using the low.
            case 10: // 最低价
                changeValue = info.getLowPrice() == 0 ? 0 : info.getLowPrice()
                        - info.getYesterdayClosePrice();
                return getTrendColor(changeValue);
        }
        return neutralColor;
    }
}
