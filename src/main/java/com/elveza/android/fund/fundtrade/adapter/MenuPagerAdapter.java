/*
 * Splits a list of FundMenuItem entries into pages of four for a ViewPager and starts a fixed
 * screen for each entry. getCount sets the page count, and instantiateItem builds one horizontal
 * row of inflated entries per page. Each entry gets a tap handler holding its list index, and open
 * maps that index to an activity. The page view is its own key object, which isViewFromObject and
 * destroyItem rely on.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundMenuItem;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendMainActivity;
import com.elveza.android.fund.fundtrade.activity.query.FundCancelMainActivity;
import com.elveza.android.fund.fundtrade.activity.query.FundQueryMainActivity;
import com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.FundTransferFromActivity;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

/**
 * The trade home's menu pager: four entries a page, in the order the home lists them (buy, sell,
 * fixed investment, cancel, query, transfer, dividend); a tap records the way back and opens the
 * entry's page.
 */
public class MenuPagerAdapter extends PagerAdapter {
    private static final int ITEMS_PER_PAGE = 4;
    private final Context context;
    /**
     * The caller's list is kept by reference, not copied.
     */
    private final ArrayList<FundMenuItem> items;

    public MenuPagerAdapter(Context context, ArrayList<FundMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The division rounds up: 7 entries give (7 + 3) / 4 = 2 pages, and an empty list gives 0.
        return (items.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        // Page 1 of 7 entries covers indices 4 to 6. The min keeps the last page from reading past
        // the list.
        int end = Math.min(items.size(), (position + 1) * ITEMS_PER_PAGE);
        for (int i = position * ITEMS_PER_PAGE; i < end; i++) {
            // The handler needs the list-wide index, not the slot within the page, because open
            // switches on it.
            final int index = i;
            View item = LayoutInflater.from(context).inflate(R.layout.f_layout_trade_menu, page, false);
            ((ImageView) item.findViewById(R.id.iv)).setImageResource(items.get(i).getIconRes());
            ((TextView) item.findViewById(R.id.tv)).setText(items.get(i).getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(index);
                }
            });
            // Zero width with weight 1 shares the row equally among the entries present, so on a
            // last page of three each entry gets a third.
            page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(page);
        return page;
    }

    private void open(int index) {
        Intent intent = new Intent();
        // The cases follow list order, so reordering the caller's list changes which screen an
        // entry opens.
        switch (index) {
            case 0:
                intent.setClass(context, FundTradePurchaseMainActivity.class);
                break;
            case 1:
                intent.setClass(context, FundRedemptionActivity.class);
                break;
            case 2:
                // This target is named by a string, so it is resolved only when startActivity
                // runs.
                intent.setClassName(context, "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity");
                break;
            case 3:
                intent.setClass(context, FundCancelMainActivity.class);
                break;
            case 4:
                intent.setClass(context, FundQueryMainActivity.class);
                break;
            case 5:
                intent.setClass(context, FundTransferFromActivity.class);
                break;
            case 6:
                intent.setClass(context, FundDividendMainActivity.class);
                break;
            // Indices from 7 up open nothing and leave the way back unrecorded.
            default:
                return;
        }
        // Only a context that implements GoBackListener records the way back, and it does so
        // before the new screen starts.
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
