/*
 * Fills the money-flow table: each row has a fixed name-and-code cell and one scrolling value cell
 * per configured display key, coloured by that key's own rule in getKeyValue. Every
 * notifyDataSetChanged first reloads the current watchlist group, and binding checks that group so
 * stocks marked in the default group get a highlighted name colour. Columns are set by
 * setColumnConfig, and each bind ends by painting a gradient from the row's latest-trade change
 * value.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.table.BaseTableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableItemView;
import com.elveza.android.util.ColorUtil;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockCodeUtil;

import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向表格数据适配器
 */
public class MoneyFlowTableAdapter extends BaseTableAdapter<MoneyFlowInfo> {

    /**
     * Display keys in column order; scroll cell i shows the value for the key at index i.
     */
    private List<SelfDisplayKeyConfigPo> displayKeys;
    /**
     * Set only together with displayKeys, so the two stay the same length.
     */
    private int keyCount;
    /**
     * Group cached at the last notifyDataSetChanged, used to decide name highlighting.
     */
    private SelfStockGroupPo group;

    public MoneyFlowTableAdapter(Context context, ArrayList<MoneyFlowInfo> items) {
        super(context, items, 0, 0);
    }

    @Override
    public void initItemView(TableItemView child) {

        // The number of scroll cells is fixed when a row view is set up, taken from keyCount at
        // that moment.
        child.setupCells(this.columnWidth, 1, this.columnHeight, this.keyCount, 2, this.itemHeight);
    }

    /**
     * A null list is ignored, so the earlier columns stay in place.
     */
    public void setColumnConfig(int width, int height, List<SelfDisplayKeyConfigPo> keys) {
        if (keys != null) {
            this.columnWidth = width;
            this.columnHeight = height;
            this.displayKeys = keys;
            this.keyCount = keys.size();

            this.notifyDataSetChanged();
        }
    }

    public int getKeyCount() {
        return keyCount;
    }

    @Override
    public void notifyDataSetChanged() {
        group = SelfStockManager.getInstance().getCurrentGroup(false);
        super.notifyDataSetChanged();
    }

    @Override
    public void bindItemView(TableItemView child, int which) {
        MoneyFlowInfo info = this.items.get(which);

        int fontColor;
        // Read before setLastSaleNotChange is called so the gradient applied at the end of this
        // bind still uses the change value.
        int lastSale = info.getChangeLastSaleValue();
        info.setLastSaleNotChange();

        int bgResourceId = SkinManager.getInstance().getId(R.drawable.unitarytableview_list_selector);
        child.setBackgroundResource(bgResourceId);

        // region 股票名称股票代码
        TableItemView.Cell2 nameCell = child.getFixedCell(0);
        String iCodeWithMarket = info.getCodeWithMarket();
        fontColor = ColorUtil.getColor(R.color.em_skin_color_12);
        // Marked stocks are highlighted only while the current group is the default one.
        if (group != null && group.isDefaultGroup()) {
            boolean highlight = SelfStockManager.getInstance().isMarkedStock(info.getCodeWithMarket());
            if (highlight)
                fontColor = ColorUtil.getColor(R.color.em_skin_color_28);
        }
        TableItemView.CellContent physicalCellContent = ((TableItemView.GroupedCell)nameCell).ensureColumn(0, 1, 2).get(0);
        physicalCellContent.setText(info.getName(), fontColor, this.priceWidth);
        // Index codes show only the name; the code and the margin-trading icon are set for
        // individual stocks only.
        if (!StockCodeUtil.isIndex(iCodeWithMarket)) { //个股才显示代码
            List<TableItemView.CellContent> cellContentList = ((TableItemView.GroupedCell)nameCell).ensureColumn(1, 2, 2);
            cellContentList.get(0).setText(info.getDisplayCode(), ColorUtil.getColor(R.color.em_skin_color_16_1), this.textSize);
            cellContentList.get(1).setIcon(info.getRongZiRongQuanFlag() ? R.drawable.rong : 0);
        }
        // endregion 股票名称股票代码

        // region 字段值
        for (int i = 0; i < this.keyCount; i++) {
            TableItemView.Cell2 valueCell = child.getScrollCell(i);
            int keyId = displayKeys.get(i).getKeyId();
            // The last column gets the wider right gap, and every other column gets the narrow
            // one.
            if (i == this.keyCount - 1)
                valueCell.setRightPadding(this.largeGap);
            else
                valueCell.setRightPadding(this.smallGap);

            ((TableItemView.SingleCell)valueCell).setText(info.getDisplayValue(keyId), getKeyValue(keyId, info), this.changeWidth);
        }
        // endregion

        // 最新成交变化通过渐变背景告知
        child.setLinearGradientColor(getGradientColor((double)lastSale));

    }

    /**
     * Maps a key id to a text colour, e.g. id 3 with a negative net inflow gives the trend colour
     * for a negative value.
     */
    private int getKeyValue(int keyId, MoneyFlowInfo info) {
        int keyValue;
        switch (keyId) {
            case 1:
            case 2:
                double netChgValue = info.getNetChg();
                // For ids 1 and 2, a net change of exactly 0 falls back to the parent value, e.g.
                // 0 with a parent value of -1.2 colours as -1.2.
                if (netChgValue == 0)// 净流入为0时改用父级数值
                    netChgValue = info.getParentChg();
                keyValue = getTrendColor(netChgValue);
                break;

            case 3:
                keyValue = getTrendColor(info.getNetIn());
                break;

            case 4:
                keyValue = getTrendColor(info.getInflowSpeed());
                break;

            case 5:
                keyValue = getTrendColor(info.getPercentDec());
                break;

            // Ids 6, 8 and 10 always use a fixed colour, whatever the row's values.
            case 7:
                keyValue = getTrendColor(info.getPercentDec3());
                break;
            case 6:
                keyValue = ColorUtil.getColor(R.color.em_skin_color_28);
                break;
            case 9:
                keyValue = getTrendColor(info.getPercentDec10());
                break;
            case 8:
                keyValue = ColorUtil.getColor(R.color.em_skin_color_28);
                break;
            case 10:
                keyValue = ColorUtil.getColor(R.color.em_skin_color_28);
                break;
            // Unknown ids yield colour 0.
            default:
                keyValue = 0;
                break;
        }
        return keyValue;
    }
}
