/*
 * Draws the target price block of a report header: a line with the number of institutions, with
 * that number colored, and four horizontal bars for the average, latest close, high and low
 * prices. Each bar's width is its price divided by the largest of the four, times half the screen
 * width. Each label shows the price string as received. Blank prices count as 0 with the label
 * "0", and a price that fails to parse resets every bar and label.
 */
package com.elveza.android.news.adapter.item;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.news.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import skin.lib.SkinManager;

public class TargetPriceItemAdapter extends ItemViewBinder {
    /**
     * Read once per binder from the screen width at construction, so the longest bar fills half
     * the screen.
     */
    private final double barMaxWidth = DensityUtil2.screenWidth() * 0.5;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int index) {
        bindTargetPrice(holder, (StockItemReportHKHeaderResp.DataBean.TargetPriceBean) data, index);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_report_item_header_forecast_aim_price;
    }

    public void bindTargetPrice(ItemViewHolder holder, StockItemReportHKHeaderResp.DataBean.TargetPriceBean bean, int index) {
        TextView tvOrgNum = (TextView) holder.getView(R.id.tv_org_num);
        View vAvgBar = holder.getView(R.id.v_avg_price);
        TextView tvAvgValue = (TextView) holder.getView(R.id.tv_avg_price);

        View vCloseBar = holder.getView(R.id.v_close_price);
        TextView tvCloseValue = (TextView) holder.getView(R.id.tv_close_price);
        
        View vHighBar = holder.getView(R.id.v_high_price);
        TextView tvHighValue = (TextView) holder.getView(R.id.tv_high_price);
        
        View vLowBar = holder.getView(R.id.v_low_price);
        TextView tvLowValue = (TextView) holder.getView(R.id.tv_low_price);

        String strOrgNum = String.format(ResourceUtil.getString(R.string.org_num),bean.getOrgNum());
        SpannableString span = new SpannableString(strOrgNum);
        // The color span starts at character 3 and covers as many characters as the count has
        // digits, so it relies on the formatted string placing the count right after three leading
        // characters; with 12 institutions it colors characters 3 and 4.
        span.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_15)),3, (bean.getOrgNum() + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrgNum.setText(span);
        
        // A price that fails to parse skips all bar updates below; the bars are then set to width 0
        // and the labels cleared.
        try {
            // The names are swapped: avgStr and avgValue hold the high price, and highPriceStr and
            // highPriceValue hold the average price. Each bar below uses the one that matches its
            // price.
            String avgStr =  bean.getHighPrice();
            String highPriceStr =  bean.getAvgPrice();
            String closePriceStr =  bean.getClosePrice();
            String lowPriceStr =  bean.getLowPrice();

            double avgValue, highPriceValue, closePriceValue, lowPriceValue;

            if (StringUtil.isNotBlank(bean.getHighPrice())) {
                avgValue = Double.parseDouble(bean.getHighPrice());
            } else {
                avgValue = 0;
                avgStr = "0";
            }

            if (StringUtil.isNotBlank(bean.getAvgPrice())) {
                highPriceValue = Double.parseDouble(bean.getAvgPrice());
            } else {
                highPriceValue = 0;
                highPriceStr = "0";
            }

            if (StringUtil.isNotBlank(bean.getClosePrice())) {
                closePriceValue = Double.parseDouble(bean.getClosePrice());
            } else {
                closePriceValue = 0;
                closePriceStr = "0";
            }

            if (StringUtil.isNotBlank(bean.getLowPrice())) {
                lowPriceValue = Double.parseDouble(bean.getLowPrice());
            } else {
                lowPriceValue = 0;
                lowPriceStr = "0";
            }
            
            // allValue is the largest of the four prices, so that bar gets the full width. With
            // high 20, average 15, close 10, low 5 and a 540 px maximum, the widths come out 540,
            // 405, 270 and 135. When all four are 0, each ratio is NaN, and the int cast turns NaN
            // into width 0.
            double allValue = Math.max(avgValue, highPriceValue);
            allValue = Math.max(allValue, closePriceValue);
            allValue = Math.max(allValue, lowPriceValue);

            // 均值
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vAvgBar.getLayoutParams();
            params.width = (int) (highPriceValue / allValue * barMaxWidth);
            vAvgBar.setLayoutParams(params);
            // Labels show the original strings, not the parsed numbers, so the text keeps the
            // formatting it arrived with.
            tvAvgValue.setText(highPriceStr);
            
            // 最新收盘价
            params = (RelativeLayout.LayoutParams) vCloseBar.getLayoutParams();
            params.width = (int) (closePriceValue / allValue * barMaxWidth);
            vCloseBar.setLayoutParams(params);
            tvCloseValue.setText(closePriceStr);
            
            // 最高
            params = (RelativeLayout.LayoutParams) vHighBar.getLayoutParams();
            params.width = (int) (avgValue / allValue * barMaxWidth);
            vHighBar.setLayoutParams(params);
            tvHighValue.setText(avgStr);

            // 最低
            params = (RelativeLayout.LayoutParams) vLowBar.getLayoutParams();
            params.width = (int) (lowPriceValue / allValue * barMaxWidth);
            vLowBar.setLayoutParams(params);
            tvLowValue.setText(lowPriceStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            for (View bar : new View[]{vAvgBar, vCloseBar, vHighBar, vLowBar}) {
                RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                barParams.width = 0;
                bar.setLayoutParams(barParams);
            }
            tvAvgValue.setText("");
            tvCloseValue.setText("");
            tvHighValue.setText("");
            tvLowValue.setText("");
        }

    }
}
