/*
 * A home-page section with a fixed title and no hint, footer text or "more" link. Its body is a
 * single inflated layout. Every constructor chains into initLayout, which adds a top margin.
 * setData supplies the body the first time it is called.
 */
package com.elveza.android.fund.funduser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.FundHomeBaseItemView;

import java.util.ArrayList;

public class FundFamilyVipProductsConfigItemView extends FundHomeBaseItemView {

    private View productView;

    ArrayList<View> contentViews = new ArrayList<View>();

    public FundFamilyVipProductsConfigItemView(Context context) {
        this(context, null);
    }

    public FundFamilyVipProductsConfigItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundFamilyVipProductsConfigItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @Override
    protected String getFootName() {
        return null;
    }

    @Override
    protected String getTitleHint() {
        return null;
    }

    @Override
    protected String getTitleName() {
        return "家庭理财专享";
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The cast assumes that super.initLayout has already given this view LinearLayout params;
        // any other params type throws a ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) this.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        this.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    public void setData(){
        // Because of the null check, setData is idempotent: the layout is inflated and handed to
        // setContentViews only on the first call, and later calls change nothing.
        if(productView==null){
            productView = LayoutInflater.from(context).inflate(R.layout.f_family_mainconfig_vipproduct, null);
            contentViews.add(productView);
            setContentViews(contentViews);
        }
    }

}
