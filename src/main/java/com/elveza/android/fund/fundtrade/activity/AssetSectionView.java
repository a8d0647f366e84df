/*
 * Builds a vertical section in code with a total text on top and a detail block of five rows below
 * it, each row holding a name label and its value and income texts. setData fills the total and
 * every row through FundTradeMainActivity.formatAmount. showTotalOnly and showFullInfo only toggle
 * the detail block and leave its texts alone.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One asset section of the trade home: the total value, and below it the value and income of each
 * product line (活期宝, 定期宝, 指数宝, 基金理财, 券商理财). Without an opened account only the total
 * is shown.
 */
public class AssetSectionView extends LinearLayout {
    final TextView totalView;
    final LinearLayout detailLayout;
    /**
     * Index i matches NAMES[i] and setData's argument order: 0 hqb, 1 dqb, 2 zsb, 3 fund, 4 qslc.
     * The size is fixed at 5, so a sixth name in NAMES throws ArrayIndexOutOfBoundsException in
     * the constructor.
     */
    final TextView[] valueViews = new TextView[5];
    final TextView[] incomeViews = new TextView[5];
    private static final String[] NAMES = {"活期宝", "定期宝", "指数宝", "基金理财", "券商理财"};

    public AssetSectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        totalView = new TextView(context);
        // Placeholder until setTotalValue or setData runs.
        totalView.setText("--");
        addView(totalView);
        detailLayout = new LinearLayout(context);
        detailLayout.setOrientation(VERTICAL);
        for (int i = 0; i < NAMES.length; i++) {
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setText(NAMES[i]);
            valueViews[i] = new TextView(context);
            incomeViews[i] = new TextView(context);
            row.addView(name);
            row.addView(valueViews[i]);
            row.addView(incomeViews[i]);
            detailLayout.addView(row);
        }
        addView(detailLayout);
    }

    public void showTotalOnly() {
        // GONE drops the block from layout, so the section shrinks to the total; the row texts
        // stay set and come back on showFullInfo.
        detailLayout.setVisibility(View.GONE);
    }

    public void showFullInfo() {
        detailLayout.setVisibility(View.VISIBLE);
    }

    public void setTotalValue(double totalValue) {
        totalView.setText(FundTradeMainActivity.formatAmount(totalValue));
    }

    public void setData(double totalValue, double hqbValue, double hqbIncome, double dqbValue,
                        double dqbIncome, double zsbValue, double zsbIncome, double fundValue,
                        double fundIncome, double qslcValue, double qslcIncome) {
        setTotalValue(totalValue);
        // Array order must follow NAMES; for example dqbValue lands in valueViews[1], beside the
        // 定期宝 label.
        double[] values = {hqbValue, dqbValue, zsbValue, fundValue, qslcValue};
        double[] incomes = {hqbIncome, dqbIncome, zsbIncome, fundIncome, qslcIncome};
        for (int i = 0; i < values.length; i++) {
            valueViews[i].setText(FundTradeMainActivity.formatAmount(values[i]));
            incomeViews[i].setText(FundTradeMainActivity.formatAmount(incomes[i]));
        }
    }
}
