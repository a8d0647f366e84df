/*
 * Builds a horizontal row of four text views for one product card and keeps its balance and income
 * as numbers, rendering them through show. setBalance, setData and setHideProfile each call show,
 * which formats with FundTradeMainActivity.formatAmount unless the profile is hidden. The
 * constructor calls show too, so a new card shows formatAmount of 0 until data arrives.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.activity.FundTradeMainActivity;

/**
 * One product card of the trade home's asset list: its name, balance, income and tip. Type 1 is
 * 活期宝, 2 基金, 3 定期宝, 4 指数宝. In placeholder mode (no account information) only the name and
 * tip show; a hidden profile masks the balance and income with "****".
 */
public class BalanceCardView extends LinearLayout {
    private static final String[] NAMES = {"", "活期宝", "基金", "定期宝", "指数宝"};
    private final int type;
    final TextView nameView;
    final TextView balanceView;
    final TextView incomeView;
    final TextView tipsView;
    private double balance;
    private double income;
    private boolean hideProfile;

    public BalanceCardView(Context context, int type) {
        super(context);
        this.type = type;
        setOrientation(HORIZONTAL);
        nameView = new TextView(context);
        // The range check keeps a type outside 1 to 4 from indexing past NAMES. Such a type gets
        // an empty name.
        nameView.setText(type > 0 && type < NAMES.length ? NAMES[type] : "");
        balanceView = new TextView(context);
        incomeView = new TextView(context);
        tipsView = new TextView(context);
        addView(nameView);
        addView(balanceView);
        addView(incomeView);
        addView(tipsView);
        show();
    }

    public int getType() {
        return type;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
        show();
    }

    public void setData(double balance, double income, String tips) {
        this.balance = balance;
        this.income = income;
        // The tip text is never masked by hideProfile.
        tipsView.setText(tips);
        show();
    }

    public void setHideProfile(boolean hide) {
        hideProfile = hide;
        show();
    }

    /**
     * Only visibility changes here. The setters keep updating the hidden texts, and showBalance
     * reveals their latest values.
     */
    public void showPlaceholder() {
        balanceView.setVisibility(View.GONE);
        incomeView.setVisibility(View.GONE);
    }

    public void showBalance() {
        balanceView.setVisibility(View.VISIBLE);
        incomeView.setVisibility(View.VISIBLE);
    }

    private void show() {
        balanceView.setText(hideProfile ? "****" : FundTradeMainActivity.formatAmount(balance));
        incomeView.setText(hideProfile ? "****" : FundTradeMainActivity.formatAmount(income));
    }
}
