/*
 * Feeds a ListView in which each row shows a fund's name, code, unit net value, change rate, value
 * date and a small line chart. getView reuses row views through a tagged holder, fills the text
 * fields, and then binds the chart from the bean's diagram strings, each split on a comma into a
 * title and a subtitle. When a bean has no diagram yet and the recorded visible range ends before
 * index 3, the row asks the long-click listener to load it, so the first screen fills itself in.
 * The caller supplies scroll ranges through updateVisibleRange so isRecentlyVisible can test
 * positions against the previous range. Both listeners are called without null checks, so they
 * must be set before rows are bound.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.util.PortfolioDiagramLoader;
import com.elveza.android.fund.ui.lineCart.FundPorfilioLineCart;
import com.elveza.android.fund.ui.lineCart.LineCartSettings;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选基金净值图表列表适配器
 */
public class PortfolioChartAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    private List<FundPorfolioBean> portfolioList = new ArrayList<FundPorfolioBean>();
    private Context context;
    /**
     * Stored by setShowChart but not read anywhere in this class.
     */
    private boolean showChart = false;//是否显示图表
    private OnChartLongClickListener itemClickListener;
    private OnChartClickListener chartClickListener;
    /**
     * Current and previous visible position ranges, fed by updateVisibleRange; getView also writes
     * prevLast when it requests chart data.
     */
    private int visibleFirst = 0;
    private int visibleLast = 0;
    private int prevFirst = 0;
    private int prevLast = 0;
    private PortfolioDiagramLoader chartHelper;

    public PortfolioChartAdapter(Context context, ListView lv, List<FundPorfolioBean> datas) {
        this.portfolioList = datas;
        this.context = context;
        this.chartHelper = new PortfolioDiagramLoader();
    }

    public void setData(List<FundPorfolioBean> datas) {
        this.portfolioList = datas;
    }


    public void setShowChart(boolean showChart) {
        this.showChart = showChart;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows nothing instead of failing.
        return portfolioList == null ? 0 : portfolioList.size();
    }

    /**
     * Tells whether a position was inside the previous visible range; prevLast of 0 is read as no
     * range recorded yet. For example, with a previous range of 2 to 5, position 4 gives true and
     * 6 gives false.
     */
    public boolean isRecentlyVisible(int pos) {
        if (prevLast == 0) {
            return false;
        }
        return (pos >= prevFirst) && (pos <= prevLast);
    }

    /**
     * Shifts the current range into the previous one before storing the new one. Calling with (0,
     * 4) and then (3, 8) leaves the previous range as 0 to 4.
     */
    public void updateVisibleRange(int first, int last) {
        prevFirst = visibleFirst;
        prevLast = visibleLast;
        visibleFirst = first;
        visibleLast = last;
    }

    @Override
    public Object getItem(int position) {
        return portfolioList.get(position);
    }

    public FundPorfolioBean getPortfolioBean(int position) {
        return portfolioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChartViewHolder chartViewHolder = null;
        final FundPorfolioBean portfolioBean = portfolioList.get(position);

        // Inflates and tags a holder only for a fresh view; recycled views get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_porfolio_open_chart, null);
            chartViewHolder = new ChartViewHolder(convertView);
            convertView.setTag(chartViewHolder);
        } else {
            chartViewHolder = (ChartViewHolder) convertView.getTag();
        }

        chartViewHolder.nameText.setText(portfolioBean.getSHORTNAME());
        chartViewHolder.codeText.setText(portfolioBean.getFCODE());

        // If a formatter throws, the remaining text updates in this block are skipped, but the
        // chart binding below still runs.
        try {
            if (portfolioBean.getNAV() != null) {
                // Net value is shown with 4 decimals and the change rate with 2, with "--" as the
                // fallback text.
                DisplayFormatUtil.formatAndSetText(context, chartViewHolder.priceText, portfolioBean.getNAV(), 4, "--");
            } else {
                chartViewHolder.priceText.setText("--");
            }

            if (portfolioBean.getNAVCHGRT() != null) {
                DisplayFormatUtil.setChangeText(context, chartViewHolder.rateText, portfolioBean.getNAVCHGRT(), 2, "--");
            } else {
                chartViewHolder.rateText.setText("--");
                chartViewHolder.rateText.setTextColor(context.getResources().getColor(R.color.f_c6));
            }


            if (portfolioBean.getPDATE() != null) {
                chartViewHolder.dateText.setText("单位净值(" + portfolioBean.getDate(portfolioBean.getPDATE(), "--") + ")：");
            } else {
                chartViewHolder.dateText.setText("单位净值(--)：");
            }

        } catch (Exception e) {
            //程序容错
        }

        // Clears the chart first so a recycled view never shows the previous row's line while this
        // row's data is missing.
        chartViewHolder.lineChart.setFundProfitDatas(null, portfolioBean.isLoadDiagram());
        chartViewHolder.lineChart.setTag("chart" + position);
        if (chartViewHolder.lineChart.getTag() != null && chartViewHolder.lineChart.getTag().equals("chart" + position)) {
            chartViewHolder.lineChart.setFundProfitDatas(null, portfolioBean.isLoadDiagram());
        }
        if (portfolioBean.getDiagram() != null) {
            if (portfolioBean.getDiagram().size() > 0) {
                List<LineCartSettings> lineCartList = new ArrayList<>();
                // Each entry must contain a comma: the text before it becomes the title and the
                // next part the subtitle, so "a,b" gives title a and subtitle b. An entry with no
                // comma throws, and this is outside the try block.
                for (String str : portfolioBean.getDiagram()) {
                    LineCartSettings settings = new LineCartSettings();
                    settings.setTitle(str.split(",")[0]);
                    settings.setSubtitle(str.split(",")[1]);
                    lineCartList.add(settings);
                }
                chartViewHolder.lineChart.setFundProfitDatas(lineCartList, portfolioBean.isLoadDiagram());
            }
        } else if (visibleLast < 3) {//前三项没有图表数据时，通过回调加载
            itemClickListener.onChartLongClick(position, convertView);
            prevLast = position;
        } else {
            //先清除掉
            chartViewHolder.lineChart.setFundProfitDatas(null, portfolioBean.isLoadDiagram());
        }


        // The click handler captures this row's position, and it is replaced on every bind, so
        // recycled views report the right item.
        chartViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartClickListener.onChartClick(position);
            }
        });

        return convertView;
    }


    /**
     * Unlike setData, this refreshes the list right away.
     */
    public void replaceData(List<FundPorfolioBean> datas) {
        portfolioList = datas;
        notifyDataSetChanged();
    }


    @Override
    public void onMovedToScrapHeap(View view) {
    }

    public void setItemClickListener(OnChartLongClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setChartClickListener(OnChartClickListener chartClickListener) {
        this.chartClickListener = chartClickListener;
    }

    public interface OnChartLongClickListener {
        void onChartLongClick(int pos, View mView);
    }

    public interface OnChartClickListener {
        void onChartClick(int pos);
    }

    /**
     * Caches one row's view lookups; it is kept in the row's tag so findViewById runs once per
     * inflated view.
     */
    private static class ChartViewHolder {
        public TextView nameText;
        public TextView codeText;
        public TextView priceText;
        public TextView dateText;
        public TextView rateText;
        public View itemView;
        public FundPorfilioLineCart lineChart;

        public ChartViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.name);
            codeText = (TextView) view.findViewById(R.id.code);
            priceText = (TextView) view.findViewById(R.id.price);
            dateText = (TextView) view.findViewById(R.id.date);
            rateText = (TextView) view.findViewById(R.id.rate);
            itemView = view.findViewById(R.id.item);
            lineChart = (FundPorfilioLineCart) view.findViewById(R.id.lineView);
        }

    }
}
