/*
 * Shows a grid of icon items parsed from a JSON payload inside an inflated layout. The adapter is
 * rebuilt only when the payload string differs from the last one passed in. setData filters out
 * empty and repeated payloads, and bindData parses them and binds the grid: four columns for more
 * than three items, three otherwise.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.FundGridAdapter;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundGridBean;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.JsonUtil;

/**
 * Description：市场页图标九宫格
 */
public class FundMarketChildPageGrid9View extends LinearLayout {

    private FundGridAdapter adapter;

    private MyGridView gridView;

    private Context context;
    private FundMarketChildPageFundGridBean gridBean;

    /**
     * Sentinel for "never set". lastData holds the last payload passed to bindData, so later
     * calls skip a payload only if it equals that last payload.
     */
    private String lastData = "first";

    public FundMarketChildPageGrid9View(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundMarketChildPageGrid9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FundMarketChildPageGrid9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
    }

    /**
     * Inflates the layout directly into this LinearLayout, then keeps the grid found in it.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.f_view_layout_market_cp_9gridview, this);
        gridView = (MyGridView) findViewById(R.id.gridview);

    }

    /**
     * Null or empty payloads are ignored and leave the current grid. lastData is updated before
     * bindData, so a payload that parses to nothing is still remembered and skipped if it is sent
     * again.
     */
    public void setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            if (lastData.equals("first")) {
                lastData = data;
                bindData(data);
            } else {
                if (data.equals(lastData)) {
                    return;
                } else {
                    lastData = data;
                    bindData(data);
                }
            }
        }
    }

    /**
     * Creates a new FundGridAdapter on each call. A null bean or an empty item list returns before
     * the grid is touched.
     */
    private void bindData(final String data) {
        gridBean = JsonUtil.fromJson(data, FundMarketChildPageFundGridBean.class);
        if (gridBean == null || gridBean.getItems().size() <= 0) {
            return;
        }
        if (gridView != null) {
            adapter = new FundGridAdapter(context, gridBean.getItems(), gridView);
            gridView.setAdapter(adapter);
            // Example: 5 items give 4 columns; 3 items give 3 columns.
            if(gridBean.getItems().size() > 3){
                gridView.setNumColumns(4);
            }else{
                gridView.setNumColumns(3);
            }
        }
    }
}
