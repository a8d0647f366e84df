/*
 * Binds fund portfolio rows, each showing name, code, estimated value, change rate, estimate date
 * and a line chart built from the row's diagram strings. A row whose diagram is still null asks
 * the OnChartNeededListener for it while lastVisible is below 3. Visible-range bookkeeping keeps
 * two pairs of indices. setVisibleRange shifts the current pair into the previous one,
 * isInVisibleRange tests the previous pair, and getView overwrites prevLastVisible when it
 * requests a chart. Both listeners are called without a null check, so they must be set before
 * rows are drawn or tapped.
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
import com.elveza.android.fund.ui.lineCart.FundValuationLineCart;
import com.elveza.android.fund.ui.lineCart.LineCartSettings;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class PortfolioChartAdapter2 extends BaseAdapter implements AbsListView.RecyclerListener {
    private List<FundPorfolioBean> items = new ArrayList<FundPorfolioBean>();
    private PortfolioDiagramLoader helper;
    private OnItemClickListener clickListener;
    private OnChartNeededListener chartListener;
    private boolean loadDiagram = false;
    /**
     * These hold the range from the latest setVisibleRange call; the prev pair holds the range
     * from the call before it.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;
    private int prevFirstVisible = 0;
    private int prevLastVisible = 0;

    private Context context;

    public PortfolioChartAdapter2(Context context, ListView listview, List<FundPorfolioBean> items) {
        this.items = items;
        this.context = context;
        helper = new PortfolioDiagramLoader();
    }

    public void setItems(List<FundPorfolioBean> items) {
        this.items = items;
    }

    public void setLoadDiagram(boolean load) {
        loadDiagram = load;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    // 判断当前项是否可见
    public boolean isInVisibleRange(int position) {
        // Zero in prevLastVisible is read as no range yet, so every position gives false. After
        // setVisibleRange(0, 4) then (2, 6), the previous pair is 0 to 4 and position 3 gives
        // true.
        if (prevLastVisible == 0) {
            return false;
        } else {
            if (position >= prevFirstVisible && position <= prevLastVisible) {
                return true;
            } else {
                return false;
            }
        }
    }

    // 设置当前可见项范围
    public void setVisibleRange(int firstVisibleItem, int lastVisibleItem) {
        // The old current pair must be copied out before it is overwritten, or the previous range
        // would be lost.
        prevFirstVisible = firstVisible;
        prevLastVisible = lastVisible;
        this.firstVisible = firstVisibleItem;
        this.lastVisible = lastVisibleItem;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public FundPorfolioBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PortfolioViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.f_item_porfolio_value_chart, null);
            viewHolder = new PortfolioViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PortfolioViewHolder) convertView.getTag();
        }
        final FundPorfolioBean bean = items.get(position);

        viewHolder.nameView.setText(bean.getSHORTNAME());
        viewHolder.codeView.setText(bean.getFCODE());
        // Any exception while filling the three text fields is swallowed. The fields after the
        // failing one keep the "--" placeholders set below, not text from the last item bound to
        // this recycled view.
        viewHolder.priceView.setText("--");
        viewHolder.rateView.setText("--");
        viewHolder.dateView.setText("净值估算(" +
                "--" + ")：");
        try {
            if (bean.getGSZ() != null) {
                DisplayFormatUtil.formatAndSetText(
                        context,
                        viewHolder.priceView,
                        bean.getGSZ(),
                        4,
                        "--");
            } else {
                viewHolder.priceView.setText("--");
            }
            if (bean.getGSZZL() != null) {
                DisplayFormatUtil.setChangeText(
                        context,
                        viewHolder.rateView,
                        bean.getGSZZL(),
                        2,
                        "--");
            } else {
                viewHolder.rateView.setText("--");
            }

            if (bean.getGZTIME() != null) {
                viewHolder.dateView.setText("净值估算(" +
                        bean.getDate(bean.getGZTIME(), "--") + ")：");
            } else {
                viewHolder.dateView.setText("净值估算(" +
                        "--" + ")：");
            }
        } catch (Exception e) {
        }
        // The chart is first given null data for this row, so a recycled view is not left with the
        // previous row's settings when this row has no diagram.
        viewHolder.chartView.setFundProfitDatas(null, bean.isLoadDiagram());
        // The tag links the chart view to its row as "chart" plus the position, for example
        // "chart7".
        viewHolder.chartView.setTag("chart" + position);
        if (viewHolder.chartView.getTag() != null && viewHolder.chartView.getTag().equals("chart" + position)) {
            viewHolder.chartView.setFundProfitDatas(null, bean.isLoadDiagram());
        }
        // An empty diagram list adds nothing to the chart; a null one means the data is absent and
        // may trigger a request below.
        if (bean.getDiagram() != null) {
            if (bean.getDiagram().size() > 0) {

                List<LineCartSettings> chartSettings = new ArrayList<LineCartSettings>();
                for (String temp : bean.getDiagram()) {
                    LineCartSettings cartSettings = new LineCartSettings();
                    // Each diagram entry is a comma-separated string read by index: "p,q,r" gives
                    // title q and subtitle r. Every entry needs at least three fields, or split
                    // throws ArrayIndexOutOfBoundsException outside the try above. All points
                    // share the unit from getDWJZ.
                    cartSettings.setTitle(temp.split(",")[1]);
                    cartSettings.setSubtitle(temp.split(",")[2]);
                    cartSettings.setUnit(bean.getDWJZ());
                    chartSettings.add(cartSettings);
                }

                viewHolder.chartView.setMarket(bean.getMarket());
                viewHolder.chartView.setFundProfitDatas(chartSettings, bean.isLoadDiagram());
            }
        } else {
            // lastVisible is 0 until setVisibleRange is called, so the first rows drawn request
            // their charts. Once the reported last visible index reaches 3, rows without a diagram
            // keep the chart that was reset with null.
            if (lastVisible < 3) {
                chartListener.onChartNeeded(position, convertView); // 需要加载当前项图表
                // Recording the requested row here makes isInVisibleRange accept rows up to it;
                // requesting row 2 with prevFirstVisible 0 makes rows 0 to 2 pass.
                prevLastVisible = position;
            } else {
                viewHolder.chartView.setFundProfitDatas(null, bean.isLoadDiagram());
            }
        }

        // clickListener has no null check, so it must be set before any row can be tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * Unlike setItems, this also redraws the list; after setItems the caller must call
     * notifyDataSetChanged itself.
     */
    public void updateItems(List<FundPorfolioBean> items_new) {
        this.items = items_new;
        notifyDataSetChanged();
    }

    public interface OnChartNeededListener {
        void onChartNeeded(int position, View view);
    }

    public void setOnChartNeededListener(OnChartNeededListener listener) {
        this.chartListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

    /**
     * 适配器中列表项视图container
     */
    private static class PortfolioViewHolder {
        public TextView nameView, codeView, priceView, dateView, rateView;
        public View itemView;
        public FundValuationLineCart chartView;

        /**
         * All seven views are looked up once per inflated row, so recycled rows skip findViewById.
         */
        public PortfolioViewHolder(View rootview) {
            nameView = (TextView) rootview.findViewById(R.id.name);
            codeView = (TextView) rootview.findViewById(R.id.code);
            priceView = (TextView) rootview.findViewById(R.id.price);
            dateView = (TextView) rootview.findViewById(R.id.date);
            rateView = (TextView) rootview.findViewById(R.id.rate);
            itemView = rootview.findViewById(R.id.item);
            chartView = (FundValuationLineCart) rootview.findViewById(R.id.lineView);
        }
    }
}
