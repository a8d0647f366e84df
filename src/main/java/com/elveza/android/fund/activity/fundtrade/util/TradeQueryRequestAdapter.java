/*
 * Renders each row of the trade-application table in two halves, fund name and code on the left
 * and business type, amount and volume on the right, shading rows by position. Tapping either half
 * opens a detail screen that clazzMap picks by the row's page name. Rows whose page name is not
 * mapped ignore taps. A tap counts only while the shared static
 * DetailTradeQueryBaseActivity.canClick is true, and the tap sets it false before launching.
 * Before each launch, setGoBack pushes a back record naming TradeQueryActivity.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.DetailBuyApplicationActivity;
import com.elveza.android.fund.activity.fundtrade.DetailFundConversionActivity;
import com.elveza.android.fund.activity.fundtrade.DetailRedemptionApplicationActivity;
import com.elveza.android.fund.activity.fundtrade.DetailSetBonusActivity;
import com.elveza.android.fund.activity.fundtrade.DetailTradeQueryBaseActivity;
import com.elveza.android.fund.activity.fundtrade.DetailTurnIntoCustodyActivity;
import com.elveza.android.fund.activity.fundtrade.TradeQueryActivity;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.text.TextUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 交易查询-申请列表
 */
public class TradeQueryRequestAdapter extends TableView.TableAdapterHolder implements GoBackListener {

    private static final String TAG = "TradeQueryRequestAdapter";

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Filled once by init; keys are page names and values are detail activities.
     */
    private HashMap<String, Class<?>> clazzMap;

    public TradeQueryRequestAdapter(Context iContext, List topRowList, List normalList) {
        super(topRowList, normalList);
        mInflater = LayoutInflater.from(iContext);
        mContext = iContext;

        init();
    }

    @SuppressWarnings("unchecked")
    private void init() {
        clazzMap = new HashMap<String, Class<?>>();

        // Subscription and purchase pages both open DetailBuyApplicationActivity.
        clazzMap.put("认购", DetailBuyApplicationActivity.class);
        clazzMap.put("申购", DetailBuyApplicationActivity.class);
        clazzMap.put("赎回", DetailRedemptionApplicationActivity.class);
        clazzMap.put("转换", DetailFundConversionActivity.class);
        clazzMap.put("转托管入", DetailTurnIntoCustodyActivity.class);
        clazzMap.put("设置分红方式", DetailSetBonusActivity.class);
    }

    @Override
    public View getLeftView(List list, int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_leftpart_tradequery, parent, false);
        }
        // Set on every bind because recycled views keep their old background; position 3 gives 3 %
        // 2 = 1, the dark colour.
        convertView.setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light : R.color.fundredemp_dark);
        final TradeQueryRequestData info = (TradeQueryRequestData) getItemAt(list, position);
        final TextView nameView = (TextView) convertView.findViewById(R.id.tv_fund_name);
        final TextView codeView = (TextView) convertView.findViewById(R.id.tv_fund_code);

        final String code = info.getFundCode();
        final String name = info.getFundName();
        // content[0] fills the name view and content[1] the code view.
        final String[] content = Formattion.getTitleContent(name, code);
        Logger.v(TAG, "name:" + name);
        nameView.setText(content[0]);
        codeView.setText(content[1]);

        // The listener is replaced on each bind so it captures this row's info rather than the row
        // the recycled view last showed.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lookup returns null for a page name that has no key, so such rows do
                // nothing.
                if (DetailTradeQueryBaseActivity.canClick && clazzMap.get(info.getPageName()) != null) {
                    // Cleared before startActivity so a second tap in the meantime is ignored.
                    DetailTradeQueryBaseActivity.canClick = false;
                    Intent intent = new Intent(mContext, (Class<?>) clazzMap.get(info.getPageName()));
                    intent.putExtra("serialNo", info.getSerialNo());
                    intent.putExtra("pageName", info.getPageName());
                    intent.putExtra("titleName", "交易查询详情");
                    // Pushed before the launch so the record is already in place when the detail
                    // screen opens.
                    setGoBack();
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getRightView(List list, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_rightpart_tradequery1, parent, false);
        }
        convertView.setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light : R.color.fundredemp_dark);
        final TradeQueryRequestData info = (TradeQueryRequestData) getItemAt(list, position);
        final TextView colView = (TextView) convertView.findViewById(R.id.col1);
        colView.setText(info.getBusinType());

        final TextView colView1 = (TextView) convertView.findViewById(R.id.col2_1);
        // Amount goes to col2_1 and volume to col2_2, both passed through productFormatText.
        colView1.setText(TextUtils.productFormatText(info.getAppAmount()));

        final TextView colView2 = (TextView) convertView.findViewById(R.id.col2_2);
        colView2.setText(TextUtils.productFormatText(info.getAppVol()));

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same gate and extras as the left half, so either half of a row opens the same
                // detail.
                if (DetailTradeQueryBaseActivity.canClick && clazzMap.get(info.getPageName()) != null) {
                    DetailTradeQueryBaseActivity.canClick = false;
                    Intent intent = new Intent(mContext, (Class<?>) clazzMap.get(info.getPageName()));
                    intent.putExtra("serialNo", info.getSerialNo());
                    intent.putExtra("pageName", info.getPageName());
                    intent.putExtra("titleName", "交易查询详情");
                    setGoBack();
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * 宽度为640的屏幕上设置按钮的大小
     * 
     * @param mTextView
     */
    private void setScreenBtnSize(TextView mTextView) {
        // Applies only when FundApp.WIDTH equals 640; the size is 54 by 36 dp.
        if (FundApp.WIDTH == 640) {
            mTextView.setLayoutParams(new LinearLayout.LayoutParams(dip2px(54), dip2px(36)));
        }
    }

    /**
     * dip转换成像素
     * 
     * @return
     */
    private int dip2px(int dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 54 dp at density 1.5 gives 81.0
        // + 0.5 = 81.5, which becomes 81.
        return (int) ((double) dpValue * scale + 0.5);
    }

    @Override
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        // Stores the class name of TradeQueryActivity under the key "back2".
        gobackBundle.putString("back2", TradeQueryActivity.class.getName());
        ActivityBackStack.pushRecord(gobackBundle);

    }
}
