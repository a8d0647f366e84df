/*
 * Binds one order entry of a GInfoData item to a row view: it looks up six text fields once in the
 * constructor, and on each setData either hides the row or fills the text and attaches a click
 * handler. A click opens the portfolio screen built by IntentFactory from the item's portfolio
 * flag and id. It pairs with PortfolioViewHolder, which shows the same kind of item when
 * portfolioType is 0 instead of 1.
 */
package com.elveza.android.gubainfo.adapter.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

public class OrderViewHolder {
    private View mView;
    private TextView txtOrderName;
    private TextView txtOrderType;
    private TextView txtOrderStockName;
    private TextView txtOrderStockCode;
    private TextView txtOrderPrice;
    private TextView txtOrderTime;

    public OrderViewHolder(View view) {
        mView = view;
        txtOrderName = (TextView) findViewById(R.id.txt_order_name);
        txtOrderType = (TextView) findViewById(R.id.txt_order_type);
        txtOrderStockName = (TextView) findViewById(R.id.txt_order_stock_name);
        txtOrderStockCode = (TextView) findViewById(R.id.txt_order_stock_code);
        txtOrderPrice = (TextView) findViewById(R.id.txt_order_price);
        txtOrderTime = (TextView) findViewById(R.id.txt_order_time);

    }

    public void setData(final GInfoData data) {
        // Shown only for a non-empty portfolio id with portfolioType 1; any other item hides the
        // row and returns before binding text or a listener.
        if (TextUtils.isEmpty(data.getPortfolioId()) || data.getPortfolioType() != 1) {
            mView.setVisibility(View.GONE);
            return;
        }
        // Order flag "0" shows the buy label on the red circle and "1" the sell label on the blue
        // one; any other flag leaves the label and background as they were last set on this view.
        if ("0".equals(data.getOrderFlag())) {
            txtOrderType.setText("买");
            txtOrderType.setBackgroundResource(R.drawable.guba_pf_circle_red);
        }
        if ("1".equals(data.getOrderFlag())) {
            txtOrderType.setText("卖");
            txtOrderType.setBackgroundResource(R.drawable.guba_pf_circle_blue);
        }
        txtOrderName.setText(data.getPortfolioName());
        txtOrderStockName.setText(data.getOrderStockName());
        txtOrderStockCode.setText(data.getOrderStockCode());
        txtOrderPrice.setText(data.getOrderPrice());
        txtOrderTime.setText(data.getOrderTime());

        mView.setVisibility(View.VISIBLE);
        // The listener captures this data item, and each setData call replaces it, so a reused row
        // opens the portfolio of the item it was last bound to.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentFactory.createPortfolioIntent(data.getPortfolioFlag(), data.getPortfolioId());
                // Starting an activity from the application context rather than an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            }
        });
    }

    private View findViewById(int id) {
        return mView.findViewById(id);
    }

}
