/*
 * Draws a portfolio's holdings as a pie chart that the user can switch between industry and stock
 * distribution, plus a holding-detail button. setIndustryData builds, draws and stores the
 * industry items and selects the industry tab. setStockData only stores the stock items, which are
 * drawn when the stock tab is clicked. Tab clicks redraw only when the tab changes. Clicks on the
 * detail button are logged and passed to the optional DetailClickListener.
 */
package com.elveza.android.porfolio.app.detail2;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.display.section.BaseSection;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.MoneyCalculator;
import com.elveza.android.porfolio.ui.PfPieView;
import com.elveza.service.portfolio.bean.IPfPieInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Section for the hold pie chart
 */
public class PieSection extends BaseSection implements View.OnClickListener {

    private PfPieView pieView;
    private TextView industryTab;
    private TextView stockTab;
    private TextView holdDetailTab;
    /**
     * Holds the view id of the selected tab; clicking the tab that is already selected does
     * nothing.
     */
    private int selectedTabId;

    /**
     * Both arrays stay null until their setter runs, and the tab click hands them to the pie view
     * as they are.
     */
    private PieItem[] industryItems;
    private PieItem[] stockItems;

    private DetailClickListener detailListener;

    public PieSection(Fragment fragment, @NonNull View sectionView) {
        super(fragment, sectionView);
        industryTab = (TextView) findView(R.id.tv_industry_distribution);
        industryTab.setOnClickListener(this);
        // The industry id is recorded as selected from the start, but the tabs' selected state is
        // only set when selectTab runs.
        selectedTabId = industryTab.getId();
        stockTab = (TextView) findView(R.id.tv_stock_distribution);
        stockTab.setOnClickListener(this);
        pieView = (PfPieView) findView(R.id.cv_hold_pie);
        holdDetailTab = (TextView) findView(R.id.tv_stock_hold_detail);
        holdDetailTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == industryTab.getId()) {
            if (selectedTabId != industryTab.getId()) {
                selectTab(true);
                pieView.setPieItems(industryItems);
            }
        } else if (v.getId() == stockTab.getId()) {
            if (selectedTabId != stockTab.getId()) {
                selectTab(false);
                pieView.setPieItems(stockItems);
            }
        } else if (v.getId() == holdDetailTab.getId()) {
            EMLogEvent.w(v, "gppz.ccmx");
            if (detailListener != null) {
                detailListener.onDetailClick(v);
            }
        }
    }

    private void selectTab(boolean isIndustry) {
        // Updates the id and both tabs' selected flags together, so exactly one tab looks
        // selected.
        selectedTabId = isIndustry ? industryTab.getId() : stockTab.getId();
        industryTab.setSelected(isIndustry);
        stockTab.setSelected(!isIndustry);
    }

    public void setIndustryData(IPfPieInfo[] pieInfo) {
        PieItem[] pie = buildPieItems(pieInfo);
        // The industry data is drawn immediately and its tab selected, whatever tab was showing
        // before.
        pieView.setPieItems(pie);
        selectTab(true);
        industryItems = pie;
    }

    public void setStockData(IPfPieInfo[] pieInfo) {
        // Only cached here; the stock pie is drawn when the user clicks the stock tab.
        stockItems = buildPieItems(pieInfo);
    }

    /**
     * Null or empty input gives a single "现金" slice at 100. Up to five entries are kept as they
     * are. With more than five, the first four are kept and "其它" gets 100 minus their sum. For
     * example, rates 30, 20, 15, 10, 10 and 15 keep 30, 20, 15 and 10, which sum to 75, so "其它" is
     * 25.
     */
    private static PieItem[] buildPieItems(IPfPieInfo[] datas) {
        PieItem[] pieItems;
        if (datas != null) {
            int len = datas.length;
            if (len > 0) {
                List<PieItem> pieItemList = new ArrayList<PieItem>();
                PieItem pieItem;
                IPfPieInfo pieInfo;
                for (int i = 0; i < len; i++) {
                    pieInfo = datas[i];
                    pieItem = new PieItem(pieInfo.getName(), pieInfo.getRate());
                    pieItemList.add(pieItem);
                }
                int size = pieItemList.size();
                if (size > 5) {
                    //保留前4项，其余合并为"其它"
                    pieItemList = pieItemList.subList(0, 4);
                    String sum = String.valueOf(0);
                    for (PieItem item : pieItemList) {
                        // Rates are decimal strings summed through MoneyCalculator, starting from
                        // "0".
                        sum = MoneyCalculator.add(sum, item.getRate());
                    }
                    String rate = MoneyCalculator.subtract(String.valueOf(100), sum);
                    pieItemList.add(new PieItem("其它", rate));
                    // Four kept items plus "其它" gives exactly 5.
                    size = 5;
                }
                pieItems = new PieItem[size];
                pieItemList.toArray(pieItems);
                return pieItems;
            }
        }
        pieItems = emptyPieItems();
        return pieItems;
    }

    /**
     * build empty pie items data, only for empty data.
     *
     * @return PieItem[]
     */
    private static PieItem[] emptyPieItems() {
        PieItem[] pieItems = new PieItem[1];
        PieItem pieItem = new PieItem("现金", String.valueOf(100));
        pieItems[0] = pieItem;
        return pieItems;
    }

    public void setDetailListener(DetailClickListener detailListener) {
        this.detailListener = detailListener;
    }

    public interface DetailClickListener {
        void onDetailClick(View detailButton);
    }

    /**
     * A slice's name and its rate as a percentage string, both fixed at construction.
     */
    public static final class PieItem {
        private String name;
        private String rate;
        private boolean highlighted = false;

        PieItem(String name, String rate) {
            this.name = name;
            this.rate = rate;
        }

        public String getName() {
            return name;
        }

        public String getRate() {
            return rate;
        }
    }
}
