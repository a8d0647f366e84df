package com.elveza.android.porfolio.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

/**
 * Screen for the four default trade settings. Each value is stored in SharedPreferences under the
 * same string that titles its choice dialog.
 */
public class TradeSettingActivity extends PortfolioModelActivity {

    private PortfolioTitleBar titleBar;

    private RelativeLayout buyPriceLayout;
    private RelativeLayout buyQuantityLayout;
    private RelativeLayout sellPriceLayout;
    private RelativeLayout sellQuantityLayout;

    TextView buyPriceText;
    TextView buyQuantityText;
    TextView sellPriceText;
    TextView sellQuantityText;

    SharedPreferences preferences;

    /**
     * The order of these arrays fixes the index that findOptionIndex returns and that the dialog
     * preselects.
     */
    String[] sellPriceOptions = {"卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价", "空"};
    String[] buyQuantityOptions = {"空", "全仓", "1/2", "1/3", "1/4", "1/5", "1/6"};
    String[] buyPriceOptions = {"买一价", "买二价", "买三价", "买四价", "买五价", "最新价", "空"};
    String[] sellQuantityOptions = {"空", "全仓", "1/2", "1/3", "1/4", "1/5", "1/6"};

    public TradeSettingActivity() {
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.portfolio_trade_setting_layout);
        // This file must be the one TradeSettingActivity$6 writes to, or saved choices will not
        // show.
        preferences = this.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
        initViews();
    }

    private void initViews() {
        titleBar = (PortfolioTitleBar)this.findViewById(R.id.portfolio_title);
        titleBar.getTitileView().setText("交易设置");
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new TradeSettingActivity$1(this));

        buyPriceLayout = (RelativeLayout)this.findViewById(R.id.portfolio_more_mrjg);
        buyQuantityLayout = (RelativeLayout)this.findViewById(R.id.portfolio_more_mrsl);
        sellPriceLayout = (RelativeLayout)this.findViewById(R.id.portfolio_more_mcjg);
        sellQuantityLayout = (RelativeLayout)this.findViewById(R.id.portfolio_more_mcsl);

        buyPriceText = (TextView)this.findViewById(R.id.portfolio_more_mrjg_tv);
        buyQuantityText = (TextView)this.findViewById(R.id.portfolio_more_mrsl_tv);
        sellPriceText = (TextView)this.findViewById(R.id.portfolio_more_mcjg_tv);
        sellQuantityText = (TextView)this.findViewById(R.id.portfolio_more_mcsl_tv);

        // Each row's listener logs an event and opens a choice dialog that writes to its own
        // preference key.
        buyPriceLayout.setOnClickListener(new TradeSettingActivity$2(this));

        buyQuantityLayout.setOnClickListener(new TradeSettingActivity$3(this));

        sellPriceLayout.setOnClickListener(new TradeSettingActivity$4(this));

        sellQuantityLayout.setOnClickListener(new TradeSettingActivity$5(this));

    }

    @Override
    protected void onResume(){
        super.onResume();
        // This runs on every resume, so the labels always show the last saved values. Unset keys
        // fall back to defaults that must also appear in the matching option array.
        if (preferences != null)
        {
            buyPriceText.setText(preferences.getString("默认买入价格", "卖一价"));
            buyQuantityText.setText(preferences.getString("默认买入数量", "空"));
            sellPriceText.setText(preferences.getString("默认卖出价格", "买一价"));
            sellQuantityText.setText(preferences.getString("默认卖出数量", "空"));
        }
    }

    /**
     * index is the preselected row. Choosing a row saves it under title, updates valueView and
     * closes the dialog. "取消" closes without saving.
     */
    final void showOptionDialog(Context context, int index, final TextView valueView, final String title,
                                final String[] options){
        new AlertDialog.Builder(context).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).
                setSingleChoiceItems(options, index, new TradeSettingActivity$6(this, title, options, valueView))
                .setNegativeButton("取消", null).show();
    }

    /**
     * Returns the position of defaultValue in options, or 0 when nothing matches. For example,
     * "1/3" in buyQuantityOptions gives 3, and an unknown value preselects the first row.
     */
    final int findOptionIndex(String defaultValue, String[] options){
        int index = 0;
        for (int i=0; i<options.length; i++)
        {
            // With duplicates the last match wins, because the loop does not stop early.
            if (options[i].equals(defaultValue))
            {
                index = i;
            }
        }
        return index;
    }
}
