/*
 * Inflates the title bar layout into this LinearLayout, sets up the GTitleBar through
 * TitleBarHelper with both right buttons hidden, and exposes the title bar and tab layout to
 * callers. A new-user dot appears only for one specific app version name, and only while a stored
 * preference flag is unset or true. clearDot stores false and hides the dot, so it stays hidden
 * whenever the view is built again.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.SharedPrefsHelper;

public class FundHoldTitleBarView extends LinearLayout {
    private GTitleBar titleBar;
    private TabLayout tabLayout;
    private Context context;
    private ImageView newUserDot;

    public FundHoldTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FundHoldTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundHoldTitleBarView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor calls this, so the context and views are ready before clearDot or the
     * getters run. Calling it a second time would inflate the layout again into this view.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.f_hold_tittl_bar_view, this);
        titleBar = (GTitleBar) findViewById(R.id.TitleBar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        TitleBarHelper.setup(context, titleBar, 10, "");
        titleBar.getRightSecondButton().setVisibility(View.GONE);
        titleBar.getRightButton().setVisibility(View.GONE);

        newUserDot = (ImageView) findViewById(R.id.iv_dotnewuser);
        if (shouldShowNewUserDot(context)) {
            newUserDot.setVisibility(VISIBLE);
        }
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public GTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * The flag defaults to true when it was never written, so the dot shows until clearDot runs
     * once.
     */
    private boolean shouldShowNewUserDot(Context context) {
        String version = CommonUtils.getVersionName(context);
        return version.equals("5.6.1") && SharedPrefsHelper.getPreferences(context).getBoolean("usergudiezhbmyproducts", true);
    }

    private void setHasShownZhbNewUserGuideMyProduct(Context context) {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean("usergudiezhbmyproducts", false).apply();
    }

    public void clearDot() {
        setHasShownZhbNewUserGuideMyProduct(context);
        newUserDot.setVisibility(GONE);
    }
}
