/*
 * Shows a short table under a fund's detail chart: a header row of column titles, at most
 * MAX_VISIBLE_ROWS data rows, and a footer row that either offers more detail or asks for a retry
 * after an error. Which columns and values appear is chosen by dataType (holdings, period returns,
 * or history values) together with flags on FundDetail. setData supplies the fund and chart data
 * and clears the error flag, while showError only sets the flag. Data rows read strings, booleans,
 * pairs or scaled floats from the lines of chartData, and any exception during binding is caught
 * and printed.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailChartData;
import com.elveza.android.fund.fundmarket.bean.detail.FundPeriodIncreaseBean;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.ui.MergeAdapter;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class FundDetailChartAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    /**
     * Caps the data rows: with 8 labels the count is 5 + 1 header + 1 footer = 7.
     */
    public static final int MAX_VISIBLE_ROWS = 5;   //最多只显示5行的数据
    private View.OnClickListener retryClickListener;
    /**
     * When true, getItemCount is 1, so position 0 is the footer and shows the retry text.
     */
    private boolean hasError;
    private Context context;
    private FundDetail fundDetail;
    private FundDetailChartData chartData;
    private int dataType;

    public FundDetailChartAdapter(Context context) {
        this.context = context;
    }
    /**
     * Clearing hasError here lets a successful reload replace the retry footer with the full
     * table.
     */
    public void setData(int dataType, FundDetail fundDetail, FundDetailChartData chartData) {
        hasError = false;
        this.dataType = dataType;
        this.fundDetail = fundDetail;
        this.chartData = chartData;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the caller must refresh it before the single retry footer
     * appears.
     */
    public void showError() {
        hasError = true;
    }

    public boolean isError() {
        return hasError;
    }

    public void setRetryClickListener(View.OnClickListener l) {
        retryClickListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position. In the error state the count is 1, so position 0
        // is the footer. With a count of 0 no position exists.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            // The footer is built in code. The retry listener is attached only here, when the
            // holder is created, so setRetryClickListener has to be called before then. The same
            // listener fires for both the retry text and the "more" text.
            TextView footerView = new TextView(context);
            Resources r = context.getResources();
            footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, r.getDimensionPixelSize(R.dimen.dip_40)));
            footerView.setTextColor(r.getColor(R.color.blue_008aff));
            footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.sp_14));
            footerView.setBackgroundResource(R.drawable.bg_cell_bottom);
            footerView.setGravity(Gravity.CENTER);
            footerView.setOnClickListener(retryClickListener);
            return new MergeAdapter.SimpleViewHolder(footerView);
        }
        return new ChartRowViewHolder(LayoutInflater.from(context).inflate(R.layout.f_item_chart_data_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_FOOTER) {
                TextView footerView = (TextView) holder.itemView;
                Resources r = context.getResources();
                // Picks the error text or a per-tab "see more" text. The color is grey while in
                // error and blue otherwise.
                if (dataType == FundNavigator.FundDetailNavigator.tabNavEstimate) {
                    footerView.setText(hasError ? "请求数据失败，点击重试" : "查看更多持仓明细");
                } else if (dataType == FundNavigator.FundDetailNavigator.tabYield) {
                    footerView.setText(hasError ? "请求数据失败，点击重试" : "查看更多阶段涨幅");
                } else {
                    footerView.setText(hasError ? "请求数据失败，点击重试" : "查看更多历史" + (fundDetail.isMonetary() ? "收益" : "净值"));
                }
                footerView.setTextColor(r.getColor(hasError ? R.color.grey_999999 : R.color.blue_008aff));
                return;
            }
            List<String> xLabels = null;
            ChartRowViewHolder rowHolder = (ChartRowViewHolder) holder;
            // Position 0 is the header. Header and data rows share one view type, so a holder can
            // be reused for either. That is why every size, color, visibility, click state and
            // drawable is set on every bind.
            if (position == 0) {
                rowHolder.itemView.setBackgroundResource(R.drawable.bg_cell_normal);
                int size = context.getResources().getDimensionPixelSize(R.dimen.dip_14);
                int color = context.getResources().getColor(R.color.grey_666666);
                rowHolder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                rowHolder.dateText.setTextColor(color);
                rowHolder.value1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                rowHolder.value1Text.setTextColor(color);
                rowHolder.value2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                rowHolder.value2Text.setTextColor(color);
                rowHolder.value3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                rowHolder.value3Text.setTextColor(color);
                if (dataType == FundNavigator.FundDetailNavigator.tabNavEstimate) {
                    // Bond funds show only a name and a share column. A date column weight of 3
                    // widens the name column, since value1 and value2 are hidden.
                    if (fundDetail.isBond() || fundDetail.isGradeBondA()) {
                        setRowWeight(rowHolder, 3F);
                        rowHolder.dateText.setText("重仓债券");
                        rowHolder.value1Text.setVisibility(View.GONE);
                        rowHolder.value2Text.setVisibility(View.GONE);
                        rowHolder.value3Text.setText("持仓占比");
                        rowHolder.value3Text.setClickable(false);
                        rowHolder.value3Text.setCompoundDrawables(null, null, null, null);
                    } else {
                        setRowWeight(rowHolder, 0.9F);
                        rowHolder.dateText.setText("重仓股票");
                        rowHolder.value1Text.setText("最新价");
                        rowHolder.value1Text.setVisibility(View.VISIBLE);
                        rowHolder.value2Text.setText("涨跌幅");
                        rowHolder.value2Text.setVisibility(View.VISIBLE);
                        rowHolder.value3Text.setText("持仓占比");
                        rowHolder.value3Text.setClickable(false);
                        rowHolder.value3Text.setCompoundDrawables(null, null, null, null);
                    }
                } else if (dataType == FundNavigator.FundDetailNavigator.tabYield) {
                    setRowWeight(rowHolder, 0.9F);
                    rowHolder.dateText.setText("时间");
                    rowHolder.value1Text.setText("涨跌幅");
                    rowHolder.value1Text.setVisibility(View.VISIBLE);
                    rowHolder.value2Text.setText("沪深300");
                    rowHolder.value2Text.setVisibility(View.VISIBLE);
                    rowHolder.value3Text.setText("同类排行");
                    rowHolder.value3Text.setVisibility(View.VISIBLE);
                    rowHolder.value3Text.setClickable(false);
                    rowHolder.value3Text.setCompoundDrawables(null, null, null, null);
                } else {
                    setRowWeight(rowHolder, 0.9F);
                    rowHolder.dateText.setText("日期");
                    if (fundDetail.isPit()) {
                        rowHolder.value1Text.setText("单位净值");
                        rowHolder.value1Text.setVisibility(View.VISIBLE);
                        rowHolder.value2Text.setText("累计净值");
                        rowHolder.value2Text.setVisibility(View.VISIBLE);
                        rowHolder.value3Text.setText(fundDetail.isClosed() ? "周增长率" : "日增长率");
                        rowHolder.value3Text.setClickable(false);
                        rowHolder.value3Text.setCompoundDrawables(null, null, null, null);
                    } else if (fundDetail.isMonetary()) {
                        rowHolder.value1Text.setText(fundDetail.getFeature());
                        rowHolder.value1Text.setVisibility(View.VISIBLE);
                        rowHolder.value2Text.setVisibility(View.GONE);
                        rowHolder.value3Text.setText("7日年化");
                        rowHolder.value3Text.setClickable(false);
                        rowHolder.value3Text.setCompoundDrawables(null, null, null, null);
                    } else {
                        rowHolder.value1Text.setText("单位净值");
                        rowHolder.value1Text.setVisibility(View.VISIBLE);
                        rowHolder.value2Text.setText("累计净值");
                        rowHolder.value2Text.setVisibility(View.VISIBLE);
                        rowHolder.value3Text.setText("日增长率");
                        // setCompoundDrawables draws nothing without bounds, so the intrinsic size
                        // is applied first. The icon marks the third column as tappable; tapping
                        // opens a dialog explaining why the daily growth rate can be empty.
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_info_grey);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        rowHolder.value3Text.setCompoundDrawables(null, null, drawable, null);
                        rowHolder.value3Text.setClickable(true);
                        rowHolder.value3Text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new DialogManager(context).showMessageDialog("日增长率为空原因", (CharSequence) "1、非工作日净值不参与日增长率计算(灰色数据行)。<br/>2、上一交易日净值未披露，日增长率无法计算。",
                                        (String) null, "知道了", (DialogInterface.OnClickListener) null, (DialogInterface.OnClickListener) null).show();
                            }
                        });
                    }
                }
            } else {
                // Data rows use the body text size and black text.
                rowHolder.itemView.setBackgroundResource(R.drawable.bg_cell_bottom);
                int size = context.getResources().getDimensionPixelSize(R.dimen.sp_14);
                int color = Color.BLACK;
                rowHolder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                rowHolder.dateText.setTextColor(color);
                rowHolder.value1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                rowHolder.value1Text.setTextColor(color);
                rowHolder.value2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                rowHolder.value2Text.setTextColor(color);
                rowHolder.value3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                rowHolder.value3Text.setTextColor(color);
                // Clears the click state and info icon that a reused header holder may still
                // carry.
                rowHolder.value3Text.setClickable(false);
                rowHolder.value3Text.setCompoundDrawables(null, null, null, null);

                // xLabels stays null without chart data. The later get calls then throw, and the
                // outer catch handles it.
                if (chartData != null) {
                    xLabels = chartData.getLabels();
                }

                // Holdings rows index labels and lines with position - 1, because the header
                // occupies position 0. Values are strings: "null" becomes "--", and any other
                // non-empty value except "--" gets "%", so "12.34" shows as "12.34%".
                if (dataType == FundNavigator.FundDetailNavigator.tabNavEstimate) {
                    if (fundDetail.isBond() || fundDetail.isGradeBondA()) {
                        setRowWeight(rowHolder, 3F);
                        List<Entry> entry3s = chartData.getLine(0);    //占比
                        rowHolder.dateText.setText(xLabels.get(position - 1));
                        rowHolder.value1Text.setVisibility(View.GONE);
                        rowHolder.value2Text.setVisibility(View.GONE);
                        String value = (String) entry3s.get(position - 1).getData();
                        if (value.equals("null")) {
                            value = "--";
                        } else if (!TextUtils.isEmpty(value) && !value.equals("--")) {
                            value = value + "%";
                        }
                        rowHolder.value3Text.setText(value);
                        rowHolder.value3Text.setTextColor(Color.BLACK);
                    } else {
                        setRowWeight(rowHolder, 0.9F);
                        final List<Entry> entry1s = chartData.getLine(0);    //最新价
                        final List<Entry> entry2s = chartData.getLine(1);    //涨跌幅
                        List<Entry> entry3s = chartData.getLine(2);    //占比
                        rowHolder.dateText.setText(xLabels.get(position - 1));
                        rowHolder.value1Text.setVisibility(View.VISIBLE);
                        rowHolder.value1Text.setTextColor(Color.BLACK);
                        String newPrice = (String) entry1s.get(position - 1).getData();
                        // A literal "null" string from the data is shown as "--".
                        newPrice = newPrice.equals("null") ? "--" : newPrice;
                        rowHolder.value1Text.setText(newPrice);
                        rowHolder.value2Text.setVisibility(View.VISIBLE);
                        rowHolder.value2Text.setTextColor(Color.BLACK);
                        String dzf = (String) entry2s.get(position - 1).getData();
                        // If the change value parses, for example "-1.2", both the price and the
                        // change take the rise/fall color and the change shows "-1.2%". A null or
                        // non-numeric value throws here and the change shows "--", with both texts
                        // left black.
                        try {
                            float dzfValue = Float.parseFloat(dzf);
                            dzf = dzf + "%";
                            rowHolder.value1Text.setTextColor(FundDetailUtil.getRiseFallColor(dzfValue, Color.BLACK));
                            rowHolder.value2Text.setTextColor(FundDetailUtil.getRiseFallColor(dzfValue, Color.BLACK));
                            rowHolder.value2Text.setText(dzf);
                        } catch (Exception e) {
                            rowHolder.value2Text.setText("--");
                        }
                        String value = (String) entry3s.get(position - 1).getData();
                        if (value.equals("null")) {
                            value = "--";
                        } else if (!TextUtils.isEmpty(value) && !value.equals("--")) {
                            value = value + "%";
                        }
                        rowHolder.value3Text.setText(value);
                        rowHolder.value3Text.setTextColor(Color.BLACK);
                    }
                // 阶段涨幅
                } else if (dataType == FundNavigator.FundDetailNavigator.tabYield) {
                    setRowWeight(rowHolder, 0.9F);
                    // Period rows are read from the end of the list. With 4 entries, position 1
                    // shows index 3 and position 4 shows index 0. With 7 entries, only 5 rows are
                    // counted, so positions 1 to 5 show indexes 6 to 2.
                    int index = fundDetail.getPeriodIncreases().size() - position;
                    if (index < 0) {
                        index = 0;
                    }
                    rowHolder.value1Text.setVisibility(View.VISIBLE);
                    rowHolder.value2Text.setVisibility(View.VISIBLE);
                    FundPeriodIncreaseBean bean = (FundPeriodIncreaseBean) fundDetail.getPeriodIncreases().get(index);
                    if (bean != null) {
                        rowHolder.dateText.setText(getPeriodTitle(bean.getTitle()));
                        DisplayFormatUtil.setChangeText(context, rowHolder.value1Text, bean.getSyl(), 2, "--");
                        DisplayFormatUtil.setChangeText(context, rowHolder.value2Text, bean.getHs300(), 2, "--");
                        // Empty rank or peer count values are replaced by "--". The third column
                        // reads "rank | count", with the rank in black markup and the rest in the
                        // dark grey text color.
                        String rank = DisplayFormatUtil.isEmptyValue(bean.getRank()) ? "--" : bean.getRank();
                        String scNum = DisplayFormatUtil.isEmptyValue(bean.getSc()) ? "--" : bean.getSc();
                        rowHolder.value3Text.setTextColor(Color.parseColor("#2A2A2A"));
                        String overText = "<font color='#000000'>" + rank + "</font> | " + scNum;
                        rowHolder.value3Text.setText(Html.fromHtml(overText));
                    }
                }else {
                    setRowWeight(rowHolder, 0.9F);
                    // History rows also read labels from the end: with 30 labels, position 1 shows
                    // label 29. Dates are reformatted from yyyy-MM-dd to MM-dd.
                    int index = xLabels.size() - position;
                    if (index < 0) {
                        index = 0;
                    }
                    rowHolder.value1Text.setVisibility(View.VISIBLE);
                    rowHolder.value1Text.setTextColor(Color.BLACK);
                    rowHolder.value2Text.setTextColor(Color.BLACK);
                    List<Entry> entry1s = chartData.getLine(0);
                    List<Entry> entry2s = chartData.getLine(1);
                    rowHolder.dateText.setText(DisplayFormatUtil.reformatDate(xLabels.get(index), "yyyy-MM-dd", "MM-dd"));

                    String value;
                    // A line can be shorter than the labels, so indexes past its end show "--"
                    // instead of throwing.
                    if (index >= entry1s.size()) {
                        value = "--";
                    } else {
                        // Y is divided by 1000 before formatting with 4 decimals, so a Y of 1523.4
                        // displays as 1.5234.
                        value = DisplayFormatUtil.formatDoubleToString(entry1s.get(index).getY() / 1000F, 4);
                    }

                    // NaN marks "no growth rate". It leads to the value_none text, and NaN is also
                    // what gets passed to the color lookup.
                    double rr = Double.NaN;
                    Entry entry = index < entry1s.size() ? entry1s.get(index) : null;
                    if (fundDetail.isMonetary()) {
                        if (entry != null && entry.getData() != null && (boolean) entry.getData() == true) {
                            rowHolder.value1Text.setText(Html.fromHtml(value + " <font color=RED>*</font>"));
                        }else {
                            rowHolder.value1Text.setText(value);
                        }
                        rowHolder.value2Text.setVisibility(View.GONE);
                        if (index < entry2s.size()) {
                            rr = entry2s.get(index).getY() / 1000F;
                        }
                    } else {
                        rowHolder.value1Text.setText(value);
                        // For other funds the entry data is a Pair. A true first element switches
                        // the row to the pressed background, which is the grey row the header
                        // dialog mentions, and the second element is used as the growth rate
                        // without scaling.
                        if (entry != null && entry.getData() != null && (boolean) ((Pair) entry.getData()).first == true) {
                            rowHolder.itemView.setBackgroundResource(R.drawable.bg_cell_bottom_pressed);
                        }
                        if (index >= entry2s.size()) {
                            value = "--";
                        } else {
                            value = DisplayFormatUtil.formatDoubleToString(entry2s.get(index).getY() / 1000F, 4);
                        }
                        rowHolder.value2Text.setText(value);
                        rowHolder.value2Text.setVisibility(View.VISIBLE);
                        if (entry != null && entry.getData() != null) {
                            rr = (double) ((Pair) entry.getData()).second;
                        }
                    }

                    if (Double.isNaN(rr)) {
                        rowHolder.value3Text.setText(context.getResources().getString(R.string.value_none));
                    } else {
                        // Monetary rates keep 4 decimals and other rates keep 2, each followed by
                        // "%".
                        rowHolder.value3Text.setText(DisplayFormatUtil.formatDoubleSuffix(rr, fundDetail.isMonetary() ? 4 : 2, "%"));
                    }

                    rowHolder.value3Text.setTextColor(FundDetailUtil.getRiseFallColor(rr, Color.BLACK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // In the error state only the retry footer is shown.
        if (hasError) {
            return 1;
        }
        // The yield tab counts period entries instead of chart labels, so it works even when
        // chartData is null. With 3 entries the count is 3 + 2 = 5.
        if (dataType == FundNavigator.FundDetailNavigator.tabYield && fundDetail != null && fundDetail.getPeriodIncreases() != null) {
            return Math.min(fundDetail.getPeriodIncreases().size(), MAX_VISIBLE_ROWS) + 1 + 1; //+1代表头部，后面的+1代表底部追加的行
        }
        // Without a fund, chart data or any labels, nothing is shown at all, not even the header
        // or footer.
        if (fundDetail == null || chartData == null || chartData.getLabels().size() == 0) {
            return 0;
        }
        return Math.min(chartData.getLabels().size(), MAX_VISIBLE_ROWS) + 1 + 1; //+1代表头部，后面的+1代表底部追加的行
    }

    /**
     * Maps period codes to display titles, and any unknown code gives an empty title. A null code
     * makes the String switch throw, and onBindViewHolder's catch handles that.
     */
    private String getPeriodTitle(String periodStr) {
        String title = "";
        switch (periodStr) {
            case "Z":
                title = "近1周";
                break;

            case "Y":
                title = "近1月";
                break;

            case "3Y":
                title = "近3月";
                break;

            case "6Y":
                title = "近6月";
                break;

            case "1N":
                title = "近1年";
                break;

            case "2N":
                title = "近2年";
                break;

            case "3N":
                title = "近3年";
                break;

            case "5N":
                title = "近5年";
                break;

            case "JN":
                title = "今年来";
                break;

            case "LN":
                title = "成立来";
                break;
        }
        
        return title;
    }

    /**
     * Only the date column's weight changes, and only when its parent uses LinearLayout params.
     * Setting the params again makes the new weight take effect on layout.
     */
    private void setRowWeight(ChartRowViewHolder rowHolder, float weight) {
        ViewGroup.LayoutParams layoutParams = rowHolder.dateContainer.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).weight = weight;
            rowHolder.dateContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Caches the row's column views so each bind avoids repeated findViewById lookups.
     */
    private static class ChartRowViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView value1Text;
        TextView value2Text;
        TextView value3Text;
        View dateContainer;
        View tipView;

        ChartRowViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.f_item_chart_data_list_date);
            dateContainer = itemView.findViewById(R.id.f_item_chart_data_list_date_container);
            tipView = itemView.findViewById(R.id.f_item_chart_data_list_tip);
            value1Text = (TextView) itemView.findViewById(R.id.f_item_chart_data_list_value1);
            value2Text = (TextView) itemView.findViewById(R.id.f_item_chart_data_list_value2);
            value3Text = (TextView) itemView.findViewById(R.id.f_item_chart_data_list_value3);
        }
    }
}
