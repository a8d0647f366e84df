/*
 * A bottom bar of three text buttons (buy, draw and charge) that inflates its own layout. Every
 * tap goes to a single MenuItemListener, which tells the buttons apart by the clicked view.
 */
package com.elveza.android.fund.cashpalm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;

public class FundCashHomeBottomMenu extends LinearLayout implements View.OnClickListener {
    private TextView buyText;
    private TextView drawText;
    private TextView chargeText;
    private MenuItemListener onItemListener;

    public FundCashHomeBottomMenu(Context context) {
        this(context, null);
    }

    public FundCashHomeBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    	inflateView(context);
    }

    private void inflateView(Context context) {
       // Inflates with this bar as the root, so the buttons become its children and findViewById
       // in initBottomMenu can find them.
       inflate(context, R.layout.f_view_cash_home_bottom_menu, this);
        initBottomMenu();
    }

    public void initBottomMenu() {
        buyText = (TextView) findViewById(R.id.f_buy);
        drawText = (TextView) findViewById(R.id.f_draw);
        chargeText = (TextView) findViewById(R.id.f_charge);

        buyText.setOnClickListener(this);
        drawText.setOnClickListener(this);
        chargeText.setOnClickListener(this);
    }

    public interface MenuItemListener {
        public void onItemClick(View v);
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view on unchanged. The listener must be registered through
        // setOnItemListener before any button is tapped.
        onItemListener.onItemClick(v);
    }

    public void setOnItemListener(MenuItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

}
