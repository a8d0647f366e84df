/*
 * Shows a horizontally scrolling row of trade shortcuts. loadData defines eight labeled items, and
 * buildMenuItems inflates one view per item, sized so five and a half fit across the screen. A tap
 * that comes too quickly after a previous one is ignored; otherwise the tap logs an analytics
 * event and starts the activity tied to the item's position. setZHB shows or hides a count badge
 * on the third item and needs loadData to have run first, because the badge view is found while
 * building.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.FundMyHoldProductsActivity;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendMainActivity;
import com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.FundTransferFromActivity;
import com.elveza.android.fund.fundtrade.bean.RedDotItem;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

public class FundMenuContainer extends HorizontalScrollView {
    /**
     * The row holding the item views; it is the scroll view's single child.
     */
    private LinearLayout menuContainer;
    /**
     * Order matters: the click handler maps positions 0 to 7 to destinations, so reordering this
     * list changes where each item leads.
     */
    private ArrayList<RedDotItem> menuItems;
    private Context context;
    /**
     * Badge inside the third item's view, kept for setZHB.
     */
    private TextView zhbBadge;

    public FundMenuContainer(Context context) {
        super(context);
        initLayout(context);
    }

    public FundMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public FundMenuContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);
        menuContainer.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dip_2));
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayoutParam.gravity = Gravity.CENTER;
        addView(menuContainer);
    }

    public void loadData(Activity activity) {
        // A fresh list on each call, so reloading rebuilds the row instead of appending to it.
        menuItems = new ArrayList<RedDotItem>();
        menuItems.add(new RedDotItem("买基金", R.drawable.icon_home_buy, 0));
        menuItems.add(new RedDotItem("卖基金", R.drawable.icon_home_sale, 0));
        menuItems.add(new RedDotItem("组合宝", R.drawable.icon_portfolio_fund, 0));
        menuItems.add(new RedDotItem("定投", R.drawable.icon_fundthrow, 0));
        menuItems.add(new RedDotItem("查询", R.drawable.icon_home_check, 0));
        menuItems.add(new RedDotItem("撤单", R.drawable.icon_home_cancel, 0));
        menuItems.add(new RedDotItem("转换", R.drawable.transform, 0));
        menuItems.add(new RedDotItem("分红", R.drawable.dividend, 0));
        buildMenuItems(activity);

    }

    private void buildMenuItems(final Activity activity) {
        int itemMargin = getResources().getDimensionPixelSize(R.dimen.dip_5);
        // The width leaves room for five items plus half of a sixth. Example: a 1080px screen with
        // a 10px margin gives (1080 - 50) / 5.5 = 187px per item.
        int itemWidth = (int) ((activity.getWindowManager().getDefaultDisplay().getWidth() - itemMargin * 5) / 5.5);

        // Returns to the start and removes old item views before rebuilding.
        scrollTo(0, 0);
        menuContainer.removeAllViews();
         for(int i=0;i<menuItems.size();i++){
            RedDotItem item=menuItems.get(i);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View itemView = inflater.inflate(
                    R.layout.f_layout_trade_menu, menuContainer, false);
            LinearLayout.LayoutParams LayoutParam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            LayoutParam.rightMargin = itemMargin;
            itemView.setLayoutParams(LayoutParam);
            ImageView icon = (ImageView) itemView.findViewById(R.id.iv);
            TextView name = (TextView) itemView.findViewById(R.id.tv);
            // The icon comes from item.getIndex(), which goes straight to setImageResource and so
            // must be a drawable resource id.
            icon.setImageResource(item.getIndex());
            name.setText(item.getLabel());

            // Only position 2 has its badge view kept; moving that item means changing this index
            // too.
            if (i==2) {
                zhbBadge = (TextView) itemView.findViewById(R.id.zhb);
            }
            // Copied into a final local so each anonymous listener captures its own item's
            // position.
            final int position=i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps that CommonUtils.isFastClick reports as too quick.
                    if (CommonUtils.isFastClick())
                        return;
                    Intent intent = null;
                    switch (position) {
                        case 0:// 快速买基
                            EventLogger.logClick(activity, "trade.btn.buy");
                            intent = new Intent(activity, FundTradePurchaseMainActivity.class);
                            break;
                        case 1:// 卖基金
                            EventLogger.logClick(activity, "trade.btn.sell");
                            intent = new Intent(activity, FundRedemptionActivity.class);
                            break;
                        case 2:// 组合宝
                            EventLogger.logClick(activity, "trade.btn.zhb");
                            intent = new Intent(activity, FundMyHoldProductsActivity.class);
                            intent.putExtra("from", 4);

                            break;
                        case 3:// 定投
                            EventLogger.logClick(activity, "trade.btn.regular");
                            // Destinations for positions 3 to 5 are named by class string, so they
                            // are resolved only at run time.
                            intent = new Intent();
                            intent.setClassName(activity, "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity");
                            break;
                        case 4:// 查询
                            EventLogger.logClick(activity, "trade.btn.query");
                            intent = new Intent();

                            intent.setClassName(activity,
                                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("html5type", 4);
                            break;
                        case 5:// 撤单
                            EventLogger.logClick(activity, "trade.btn.repeal");
                            intent = new Intent();
                            intent.setClassName(activity,
                                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("html5type", 4);
                            // The cancel entry opens the same screen as query, with extras added
                            // through a Bundle. putExtras merges them into the intent, so
                            // html5type stays 4 and Statu is added.
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("html5type", 4);
                            mBundle.putInt("Statu", 7);
                            intent.putExtras(mBundle);
                            break;
                        case 6:// 基金转换

                            EventLogger.logClick(activity, "trade.btn.zh");
                            intent = new Intent(activity, FundTransferFromActivity.class);
                            break;
                        case 7:// 分红

                            EventLogger.logClick(activity, "trade.btn.fh");
                            intent = new Intent(activity, FundDividendMainActivity.class);
                            break;
                    }

                    // A position with no case leaves intent null, and nothing starts.
                    if (intent != null) {
                        // An activity that implements GoBackListener has setGoBack called before
                        // the new screen starts.
                        if (activity instanceof GoBackListener) {
                            ((GoBackListener) activity).setGoBack();
                        }
                        activity.startActivity(intent);
                    }

                }
            });
            menuContainer.addView(itemView);
        }
    }

    /**
     * Shows the badge with the given text unless it is null, empty or "0"; for example "3" shows 3
     * and "0" hides the badge.
     */
    public void setZHB(String num){
        if(num!=null&&!num.equals("")&&!num.equals("0")){
            zhbBadge.setVisibility(View.VISIBLE);
            zhbBadge.setText(num);
        }else{
            zhbBadge.setVisibility(View.GONE);
        }

    }

}
