/*
 * Fills the home screen grid. Each cell shows an icon and a label taken from two static parallel
 * arrays, and a third, public array holds the activity class for the same position. The static
 * initializer picks all three arrays once, based on AppTypeManager.appType, so the order and
 * entries of the grid depend on the app type. getView and getCount only index into them.
 */
package com.elveza.android.fund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.activity.EastMoneyPassActivity;
import com.elveza.android.fund.activity.FundEstimateActivity;
import com.elveza.android.fund.activity.FundNetWorthActivity;
import com.elveza.android.fund.activity.FundRankingActivity;
import com.elveza.android.fund.activity.FundSelfSelectedActivity;
import com.elveza.android.fund.activity.FundStarsActivity;
import com.elveza.android.fund.activity.MoreListActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedHomeActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmHomeActivity;
import com.elveza.android.fund.guba.activity.GubaMainActivity;
import com.elveza.android.fund.info.activity.InfoNewMainActivity;
import com.elveza.android.fund.util.AppType;
import com.elveza.android.fund.util.AppTypeManager;

public class GridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * mGridText, gridresources and gridclasses are parallel: the same index means the same cell,
     * and each branch gives all three 12 entries. Reordering one array requires reordering the
     * others.
     */
    private static String[] mGridText;
    private static int[] gridresources;
    public static Class<?>[] gridclasses;

    public GridAdapter(Context iContext) {
        mContext = iContext;
    }

    @Override
    public int getCount() {
        // The count comes from the label array, and the icons are read at the same positions, so
        // the icon array must be at least as long.
        return mGridText.length;
    }

    @Override
    public Object getItem(int position) {
        return mGridText[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item gets the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the layout_* attributes on the inflated root are not applied.
            convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.item_grid, null);
        }
        ImageView ivGrid = (ImageView) convertView.findViewById(R.id.imageViewGrid);
        TextView tvGrid = (TextView) convertView.findViewById(R.id.textViewGrid);
        // The color, icon and text are set on every bind because convertView may come from another
        // position.
        tvGrid.setTextColor(mContext.getResources().getColor(
                R.color.texthomegrid));
        ivGrid.setImageResource(gridresources[position]);
        tvGrid.setText(mGridText[position]);
        return convertView;
    }

    static {
        // The static initializer runs once, when the class is first used, so appType must already
        // be set by then, and later changes to it do not alter the grid. This branch puts
        // CashTreasureActivity first, then the trade login, then FundFixedHomeActivity.
        if (AppTypeManager.appType == AppType.HQB) {
            mGridText = new String[] { "活期宝", "基金交易", "定期宝", "自选基金",
                    "基金净值", "基金估值", "基金排行", "基金评级", "新闻资讯", "基金吧", "东方财富",
                    "更多" };
            gridresources = new int[] { R.drawable.gridiconxjb_unpressed,
                    R.drawable.gridpicjjjy_unpressed,
                    R.drawable.gridpic12_unpressed,
                    R.drawable.gridpic11_unpressed,
                    R.drawable.gridpic13_unpressed,
                    R.drawable.gridpic14_unpressed,
                    R.drawable.gridpic21_unpressed,
                    R.drawable.gridpic22_unpressed,
                    R.drawable.gridpic23_unpressed,
                    R.drawable.gridpic31_unpressed,
                    R.drawable.gridpic24_unpressed,
                    R.drawable.gridpic32_unpressed };
            gridclasses = new Class[] { CashTreasureActivity.class,
                    LoginActivity.class, FundFixedHomeActivity.class,
                    FundSelfSelectedActivity.class, FundNetWorthActivity.class,
                    FundEstimateActivity.class, FundRankingActivity.class,
                    FundStarsActivity.class, InfoNewMainActivity.class,
                    GubaMainActivity.class, EastMoneyPassActivity.class,
                    MoreListActivity.class };
        } else if (AppTypeManager.appType == AppType.DQB) {
            // Compared with the branch above, the first and third entries are swapped in all three
            // arrays.
            mGridText = new String[] { "定期宝", "基金交易", "活期宝", "自选基金",
                    "基金净值", "基金估值", "基金排行", "基金评级", "新闻资讯", "基金吧", "东方财富",
                    "更多" };
            gridresources = new int[] { R.drawable.gridpic12_unpressed,
                    R.drawable.gridpicjjjy_unpressed,
                    R.drawable.gridiconxjb_unpressed,
                    R.drawable.gridpic11_unpressed,
                    R.drawable.gridpic13_unpressed,
                    R.drawable.gridpic14_unpressed,
                    R.drawable.gridpic21_unpressed,
                    R.drawable.gridpic22_unpressed,
                    R.drawable.gridpic23_unpressed,
                    R.drawable.gridpic31_unpressed,
                    R.drawable.gridpic24_unpressed,
                    R.drawable.gridpic32_unpressed };
            gridclasses = new Class[] { FundFixedHomeActivity.class,
                    LoginActivity.class, CashTreasureActivity.class,
                    FundSelfSelectedActivity.class, FundNetWorthActivity.class,
                    FundEstimateActivity.class, FundRankingActivity.class,
                    FundStarsActivity.class, InfoNewMainActivity.class,
                    GubaMainActivity.class, EastMoneyPassActivity.class,
                    MoreListActivity.class };
        } else {
            // The default layout puts the trade login first and adds FundIndexPalmHomeActivity at
            // position 3. It drops the EastMoneyPassActivity entry, so every array still has 12
            // entries.
            mGridText = new String[] { "基金交易", "活期宝", "定期宝", "指数宝", "自选基金",
                    "基金净值", "基金估值", "基金排行", "基金评级", "新闻资讯", "基金吧", "更多" };
            gridresources = new int[] { R.drawable.gridpicjjjy_unpressed,
                    R.drawable.gridiconxjb_unpressed,
                    R.drawable.gridpic12_unpressed,
                    R.drawable.gridpic24_unpressed,
                    R.drawable.gridpic11_unpressed,
                    R.drawable.gridpic13_unpressed,
                    R.drawable.gridpic14_unpressed,
                    R.drawable.gridpic21_unpressed,
                    R.drawable.gridpic22_unpressed,
                    R.drawable.gridpic23_unpressed,
                    R.drawable.gridpic31_unpressed,
                    R.drawable.gridpic32_unpressed };
            // The class order matches the label and icon order: position 3 pairs
            // FundIndexPalmHomeActivity with gridpic24 and the label "指数宝".
            gridclasses = new Class[] { LoginActivity.class,

                    CashTreasureActivity.class, FundFixedHomeActivity.class,
                    FundIndexPalmHomeActivity.class,
                    FundSelfSelectedActivity.class, FundNetWorthActivity.class,
                    FundEstimateActivity.class, FundRankingActivity.class,
                    FundStarsActivity.class, InfoNewMainActivity.class,
                    GubaMainActivity.class, MoreListActivity.class };
        }
    }

}
