/*
 * Lets the user pick four default trade settings (buy price, buy quantity, sell price and sell
 * quantity), each from a single-choice dialog, and keeps the picks in the "eastmoney_cache" shared
 * preferences. Tapping a row runs its click listener, which logs an event, reads the stored value,
 * finds its position with findOptionIndex and calls showOptionDialog. OptionPickedListener then
 * writes the chosen entry under the dialog title and shows it in that row's text view. onResume
 * refills all four text views from the preferences, so preferences must be assigned in onCreate
 * before any of this runs.
 */
package com.elveza.android.porfolio.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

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
     * Price choices are five depth levels, the latest price, or "空". The buy-price dialog shows
     * this ask-side list, and the sell-price dialog shows buyPriceOptions.
     */
    String[] sellPriceOptions = {"卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价", "空"};
    /**
     * Quantity choices are "空" at index 0, then the full position, then fractions down to one
     * sixth; the sell-quantity array holds the same entries in the same order.
     */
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
        // This file must be the one OptionPickedListener writes to, or saved choices will not
        // show.
        preferences = this.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
        // initViews must run after setContentView, since every findViewById it makes looks in that
        // layout.
        initViews();
    }

    private void initViews() {
        titleBar = (PortfolioTitleBar)this.findViewById(R.id.portfolio_title);
        titleBar.getTitileView().setText("交易设置");
        titleBar.getBackView().setVisibility(View.VISIBLE);
        // Each static listener class gets this activity through its constructor and reaches its
        // fields and methods through that reference.
        titleBar.getBackView().setOnClickListener(new BackClickListener(this));

        buyPriceLayout = (RelativeLayout)this.findViewById(R.id.portfolio_more_mrjg);
        buyQuantityLayout = (RelativeLayout)this.findViewById(R.id.portfolio_more_mrsl);
        sellPriceLayout = (RelativeLayout)this.findViewById(R.id.portfolio_more_mcjg);
        sellQuantityLayout = (RelativeLayout)this.findViewById(R.id.portfolio_more_mcsl);

        buyPriceText = (TextView)this.findViewById(R.id.portfolio_more_mrjg_tv);
        buyQuantityText = (TextView)this.findViewById(R.id.portfolio_more_mrsl_tv);
        sellPriceText = (TextView)this.findViewById(R.id.portfolio_more_mcjg_tv);
        sellQuantityText = (TextView)this.findViewById(R.id.portfolio_more_mcsl_tv);

        // The listener needs the activity to reach preferences, the option arrays and the text
        // views from its static nested class.
        buyPriceLayout.setOnClickListener(new BuyPriceClickListener(this));

        buyQuantityLayout.setOnClickListener(new BuyQuantityClickListener(this));

        sellPriceLayout.setOnClickListener(new SellPriceClickListener(this));

        sellQuantityLayout.setOnClickListener(new SellQuantityClickListener(this));

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every return to this screen, so each row shows the value last saved; a row with
        // no saved value falls back to the literal default given here.
        if (preferences != null)
        {
            buyPriceText.setText(preferences.getString("默认买入价格", "卖一价"));
            buyQuantityText.setText(preferences.getString("默认买入数量", "空"));
            sellPriceText.setText(preferences.getString("默认卖出价格", "买一价"));
            sellQuantityText.setText(preferences.getString("默认卖出数量", "空"));
        }
    }

    /**
     * Opens the dialog with row index preselected. Picking a row triggers OptionPickedListener,
     * which saves the pick, updates valueView and dismisses the dialog; the cancel button only
     * closes it. Because the title doubles as the preference key, callers must pass the same
     * string they read the stored value with.
     */
    final void showOptionDialog(Context context, int index, final TextView valueView, final String title,
                                final String[] options){
        new AlertDialog.Builder(context).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).
                setSingleChoiceItems(options, index, new OptionPickedListener(this, title, options, valueView))
                .setNegativeButton("取消", null).show();
    }

    /**
     * Linear scan that returns the position of defaultValue in options, or 0 when it is absent or
     * null, so an unknown saved value preselects the first entry. For example, "1/2" in
     * buyQuantityOptions gives 2. The loop never stops early, so with duplicate entries the last
     * match would win.
     */
    final int findOptionIndex(String defaultValue, String[] options){
        int index = 0;
        for (int i=0; i<options.length; i++)
        {
            if (options[i].equals(defaultValue))
            {
                index = i;
            }
        }
        return index;
    }

    static class BackClickListener implements View.OnClickListener {


        BackClickListener(TradeSettingActivity activity)
        {
            this.activity = activity;
            // Never true; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }

        final TradeSettingActivity activity;
    }

    static class BuyPriceClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            EMLogEvent.w(activity, "simulate.more.shezhi.pricebuy");
            // Reads the stored buy price under the same escaped literal that is passed as the
            // dialog title below, so a pick saved by OptionPickedListener is found here the next
            // time.
            String defaultBuyPrice = activity.preferences.getString("\u9ED8\u8BA4\u4E70\u5165\u4EF7\u683C", "\u5356\u4E00\u4EF7");
            // The buy-price dialog lists sellPriceOptions, the ask-side levels, and preselects the
            // stored value's position in that same array.
            activity.showOptionDialog(activity, activity.findOptionIndex(defaultBuyPrice, activity.sellPriceOptions), activity.buyPriceText, "\u9ED8\u8BA4\u4E70\u5165\u4EF7\u683C", activity.sellPriceOptions);
        }

        BuyPriceClickListener(TradeSettingActivity activity)
        {
            this.activity = activity;
            // Never true; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        final TradeSettingActivity activity;
    }

    static class BuyQuantityClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // The key and the title here must stay identical, because OptionPickedListener saves the
            // choice under the title.
            EMLogEvent.w(activity, "simulate.more.shezhi.quantitybuy");
            String defaultBuyQuantity = activity.preferences.getString("\u9ED8\u8BA4\u4E70\u5165\u6570\u91CF", "\u7A7A");
            // findOptionIndex searches buyQuantityOptions, the array the dialog shows, so the
            // preselected row matches the stored text.
            activity.showOptionDialog(activity, activity.findOptionIndex(defaultBuyQuantity, activity.buyQuantityOptions), activity.buyQuantityText, "\u9ED8\u8BA4\u4E70\u5165\u6570\u91CF", activity.buyQuantityOptions);
        }

        BuyQuantityClickListener(TradeSettingActivity activity)
        {
            this.activity = activity;
            // Never true; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        final TradeSettingActivity activity;
    }

    static class SellPriceClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            EMLogEvent.w(activity, "simulate.more.shezhi.pricesell");
            // The string read here is the same literal passed as the title on the next line, and
            // the pick is saved under that title.
            String defaultSellPrice = activity.preferences.getString("\u9ED8\u8BA4\u5356\u51FA\u4EF7\u683C", "\u4E70\u4E00\u4EF7");
            // The sell-price dialog lists buyPriceOptions, the bid-side levels, so the preselected
            // index is looked up in that same array.
            activity.showOptionDialog(activity, activity.findOptionIndex(defaultSellPrice, activity.buyPriceOptions), activity.sellPriceText, "\u9ED8\u8BA4\u5356\u51FA\u4EF7\u683C", activity.buyPriceOptions);
        }

        SellPriceClickListener(TradeSettingActivity activity)
        {
            this.activity = activity;
            // Never true; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        final TradeSettingActivity activity;
    }

    static class SellQuantityClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // The key and the title here must stay identical, because OptionPickedListener saves the
            // choice under the title.
            EMLogEvent.w(activity, "simulate.more.shezhi.quantitysell");
            String defaultSellQuantity = activity.preferences.getString("\u9ED8\u8BA4\u5356\u51FA\u6570\u91CF", "\u7A7A");
            // valueView is sellQuantityText, so a pick updates the sell-quantity row at once,
            // without waiting for onResume.
            activity.showOptionDialog(activity, activity.findOptionIndex(defaultSellQuantity, activity.sellQuantityOptions), activity.sellQuantityText, "\u9ED8\u8BA4\u5356\u51FA\u6570\u91CF", activity.sellQuantityOptions);
        }

        SellQuantityClickListener(TradeSettingActivity activity)
        {
            this.activity = activity;
            // Never true; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        final TradeSettingActivity activity;
    }

    /**
     * Item handler created once for each dialog. It holds the title, the options array and the
     * text view of the row that opened the dialog, which lets one class serve all four settings.
     */
    static class OptionPickedListener implements android.content.DialogInterface.OnClickListener {


        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped position in options, and the title is used as the preference
            // key; commit writes synchronously before the text view is updated.
            activity.preferences.edit().putString(title, options[which]).commit();
            valueView.setText(options[which]);
            // A single-choice list does not close the dialog when an item is tapped, so it has to
            // be dismissed here.
            dialog.dismiss();
        }

        OptionPickedListener(TradeSettingActivity activity, String title, String options[], TextView valueView)
        {
            this.activity = activity;
            this.title = title;
            this.options = options;
            this.valueView = valueView;
            // Never true; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        final TradeSettingActivity activity;
        final String title;
        final String options[];
        final TextView valueView;
    }
}
