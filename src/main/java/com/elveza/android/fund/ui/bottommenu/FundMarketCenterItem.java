/*
 * Displays one index tile: name, level, change, percent change and an intraday line chart.
 * FundMarketCenter calls setCodeName to give the tile its code, name and data position, and passes
 * the tile to IndexQuoteManager as a subscriber. On each receiveData call, the tile fetches its
 * quote from the manager by position, feeds the chart series to the chart view and refreshes the
 * texts. Once the market selected by isHK is closed, the tile unsubscribes itself.
 */
package com.elveza.android.fund.ui.bottommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.DataBean;
import com.elveza.android.fund.ui.lineCart.FundMarketCenterCart;
import com.elveza.android.fund.ui.lineCart.LineCartSettings;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.IndexQuoteManager;

import java.util.List;

public class FundMarketCenterItem extends LinearLayout implements IndexQuoteManager.DataReceiver {

    private Context context;

    private TextView nameView;

    private TextView numView;

    private TextView changeView;

    private TextView percentView;

    private FundMarketCenterCart chartView;

    private String indexName;

    private String indexCode;

    private int indexPosition; //指数id

    private static final String indexTag = "zhishu";

    private boolean isHK;

    private DataBean data;

    public FundMarketCenterItem(Context context) {
        super(context);
        initViews(context);
    }

    public FundMarketCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FundMarketCenterItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.f_market_center_item_layout, this);
        nameView = (TextView)findViewById(R.id.f_item_name);
        numView = (TextView)findViewById(R.id.f_item_num);
        changeView = (TextView)findViewById(R.id.f_item_change_num);
        percentView = (TextView)findViewById(R.id.f_item_change_percent);
        chartView = (FundMarketCenterCart)findViewById(R.id.f_item_chat);
    }

    /**
     * Must run before data arrives, because receiveData looks up the quote by indexPosition, which
     * stays 0 until it is set here.
     */
    public void setCodeName(String code, String name, int indexPosition) {
        nameView.setText(name);
        this.indexName = name;
        this.indexCode = code;
        this.indexPosition = indexPosition; //记录数组中指数的ID
    }

    /**
     * All three texts take the colour chosen from the change value (getDelt), so the level shares
     * the change's colour. If data is null or any step throws, each text falls back to the "--"
     * placeholder through DisplayFormatUtil.
     */
    private void refreshViews() {
        if (data != null) {
            try {
                numView.setText(data.getIndex());
                numView.setTextColor(
                        context.getResources().getColor(
                                DisplayFormatUtil.colorForChange(data.getDelt(), R.color.f_c6)));

                changeView.setText(data.getDelt());
                changeView.setTextColor(
                        context.getResources().getColor(
                                DisplayFormatUtil.colorForChange(data.getDelt(), R.color.f_c6)));

                percentView.setText(data.getRatio());
                percentView.setTextColor(
                        context.getResources().getColor(
                                DisplayFormatUtil.colorForChange(data.getDelt(), R.color.f_c6)));

            } catch (Exception e) {
                DisplayFormatUtil.setChangeText(context, numView, "", 2, "--");
                DisplayFormatUtil.setChangeText(context, changeView, "", 2, "--");
                DisplayFormatUtil.setChangeText(context, percentView, "", 2, "--");
            }
        } else {
            DisplayFormatUtil.setChangeText(context, numView, "", 2, "--");
            DisplayFormatUtil.setChangeText(context, changeView, "", 2, "--");
            DisplayFormatUtil.setChangeText(context, percentView, "", 2, "--");
        }
    }

    @Override
    public void receiveData(List<LineCartSettings> dayDatas, String postTag) {
        // The callback's arguments carry only chart data; the quote itself comes from the manager,
        // using the position set in setCodeName.
        data = IndexQuoteManager.getInstance(context).getIndexData(indexPosition);
        if (chartView != null && indexCode != null) {
            chartView.setHK(indexCode.contains("HSI")); // 只有恒指包含HSI
        }

        // The chart is updated only when both the series and the tag are present, and it receives
        // the change value, or an empty string when there is no quote.
        if (dayDatas != null && postTag != null) {
            chartView.setDatas(dayDatas, true, postTag, data != null ? data.getDelt() : "");
        }

        refreshViews();

        // 非交易时间不再请求数据
        if (IndexQuoteManager.getInstance(context) != null
                && !IndexQuoteManager.getInstance(context).isMarketOpen(isHK)) {
            IndexQuoteManager.getInstance(context).removeSubscriber(this); // remove a subscriber
        }
    }

    /**
     * Set by FundMarketCenter.applyHKMode and read only by the market-open check in receiveData.
     */
    public void setIsHK(boolean isHK) {
        this.isHK = isHK;
    }

}
