package com.elveza.android.stockdetail.fragment.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormat;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRequest;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.RequestField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.config.RequestPriority;
import com.elveza.android.sdk.net.socket.protocol.common.CommonFields;
import com.elveza.android.sdk.net.socket.protocol.orderbook.OrderBookFields;
import com.elveza.android.sdk.net.socket.protocol.p2200.P2200Fields;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.P5058Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class BuySellAndDealDetailChartFragment extends ChartFragment {
    private Job quoteJob;
    private ChartView chartView;
    private Stock stock;
    /**
     * -1 means the decimals are not known yet.
     */
    private short priceDecimals = -1;
    private long basePrice = 0L;
    private ListView listView;
    private int defaultCount = 10;
    private int rowCount = defaultCount;
    private boolean showHeader = true;
    private int currentPage = 1;
    private int pageSize = defaultCount;
    private WeakReference<Activity> activityRef;
    private Job dealJob;
    private Job loadJob;
    BuySellView bigOrderChart;
    private ViewGroup container2;
    BuySellHeaderPainter dealPanel;
    //深证成交明细
    DealDetailPanel buySell1000Detail18Drawer;
    BuySellChart buySell10Detail18Drawer;
    //正常买卖委盘
    BuySellArea buySell5Detail9Drawer;

    // 请求成交明细
    private Job requestDealDetail(final Stock stock, final int level) {
        DataRequest dataRequest = new DataRequest();
        dataRequest.put(P5058Fields.STOCK_CODE, stock.getStockNum());
        dataRequest.put(P5058Fields.FIELD_LIST, new RequestField[]{
                P5058Fields.DEAL_TIME,
                P5058Fields.PRICE,
                P5058Fields.DEAL_VOLUME,
                P5058Fields.DEAL_DIRECTION,
                P5058Fields.DEAL_COUNT
        });
        dataRequest.put(P5058Fields.REQUEST_TYPE, RequestType.COUNT);
        dataRequest.put(P5058Fields.LEVEL, level);

        return SocketJobBuilder.create(new P5058Fields(), "BuySellAndDealDetailChartFragment-P5058")
                .request(dataRequest).bind(this).priority(RequestPriority.NORMAL)
                .toJobBuilder().onSuccess(new JobCallback() {

            @Override
            public void call(Job job) {
                DataRequest data = job.getResponseData();
                // A false flag replaces the panel's deal list, and a true flag appends to it.
                boolean isGaoji = data.get(CommonFields.EMPTY_FLAG).asBoolean();
                // Valuation stocks are checked first, so they use dealPanel whatever the level.
                // Levels other than 18 and 9 are ignored.
                if (BuySellAndDealDetailChartFragment.this.stock.isGuZhi()) {
                    if (!isGaoji) {
                        dealPanel.setDealData(data);
                    } else {
                        dealPanel.appendDealDetail(data);
                    }
                    // The layer is redrawn only once the loop in requestPriceDecimals has reported
                    // decimals. Until then data is stored but not drawn.
                    if (priceDecimals != -1) {
                        chartView.addLayersAt(7, new ChartView.ChartLayer[]{dealPanel});
                    }
                } else if (level == 18) {
                    // At level 18, codes starting with "SZ" use the Shenzhen detail panel and all
                    // other codes use the generic chart.
                    if (stock.getStockNum().startsWith("SZ")) {//深市
                        if (!isGaoji) {
                            buySell1000Detail18Drawer.setDealDetails(data);
                        } else {
                            buySell1000Detail18Drawer.appendDealDetails(data);//合并数据
                        }
                        if (priceDecimals != -1) {
                            chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell1000Detail18Drawer});
                        }
                    } else {
                        if (!isGaoji) {
                            buySell10Detail18Drawer.setDealData(data);
                        } else {
                            buySell10Detail18Drawer.appendDealDetail(data);//合并数据
                        }
                        if (priceDecimals != -1) {
                            chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell10Detail18Drawer});
                        }
                    }
                } else if (level == 9) {
                    if (!isGaoji) {
                        buySell5Detail9Drawer.setBuyData(data);
                    } else {
                        buySell5Detail9Drawer.appendDeals(data);//合并数据
                    }
                    if (priceDecimals != -1) {
                        chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
                    }

                }
            }
        }).onFail(new JobCallback() {

            @Override
            public void call(Job job) {
                Logger.d("onFail p5058");
            }
        }).build();
    }
    //获取小数点位数
    private Job requestPriceDecimals(Stock stock) {
        DataRequest dataRequest = new DataRequest();
        dataRequest.put(P2200Fields.STOCK_CODE, stock.getStockNum());
        return SocketJobBuilder.create(new P2200Fields(), "BuySellAndDealDetailChartFragment-P2200")
                .request(dataRequest).toJobBuilder().loop(LoopJob.DEFAULT)
                .onSuccess(new JobCallback() {

            @Override
            public void call(Job job) {
                DataRequest data = job.getResponseData();
                // This replaces the -1 default. That change is what turns on the redraws in
                // requestDealDetail and the tap lookup in getAreaText.
                priceDecimals = data.get(P2200Fields.DECIMALS).shortValue();
            }
        }).onFail(new JobCallback() {

            @Override
            public void call(Job job) {
                Logger.d("onFail P2200");
            }
        }).build();
    }

    /**
     * 将行情颜色值映射为主题中的红、绿或普通字体颜色
     *
     * @param compareResult
     * @return
     */
    private int getPriceColor(int compareResult) {
        // Only -65536 maps to red, and only -16724992 or -16711936 map to green. Any other input
        // falls back to the normal text color.
        return compareResult == -65536 ? ResourceUtil.getColor
                (R.color.stock_minute_red_color) : (compareResult != -16724992 && compareResult != -16711936) ? ResourceUtil.getColor(R.color.stock_minute_text_normal_color) : ResourceUtil.getColor(R.color.stock_minute_green_color);
    }
    class DealDetailAdapter extends BaseAdapter {

        private int sellBase;
        private int buyBase;
        private long sellSlots = 10L;
        private long buySlots = 10L;
        private DataRequest[] sellData;//卖table[]
        private DataRequest[] buyData;//买table[]
        private LayoutInflater inflater;
        private int changedCount;
        private DataRequest emptyEntry = new DataRequest();

        private DataKey<String> priceKey = DataKey.of("mPk");

        /**
         * 快照
         * @param buySellData
         */
        public void applySnapshot(DataRequest buySellData){
            changedCount = 0;
            sellData = buySellData.get(OrderBookFields.SELL_ROWS);
            buyData = buySellData.get(OrderBookFields.BUY_ROWS);

            // An empty or missing side keeps its previous base index.
            if(sellData != null && sellData.length != 0){
                sellBase = sellData[0].get(OrderBookFields.LEVEL_INDEX);
            }
            if(buyData != null && buyData.length != 0){
                buyBase = buyData[0].get(OrderBookFields.LEVEL_INDEX);
            }
            //卖盘数和买盘数
            long lastSellSlots = sellSlots;
            // Slot counts only ever grow from the initial 10, so the list never shrinks while it
            // is shown.
            sellSlots = Math.max(buySellData.get(OrderBookFields.SELL_COUNT), sellSlots);
            buySlots = Math.max(buySellData.get(OrderBookFields.BUY_COUNT), buySlots);
            if(lastSellSlots < sellSlots){
                // Sell rows sit above the buy rows and are numbered from the top down. Growth from
                // 10 to 15 slots adds 5 rows at the top, and changedCount reports that shift.
                changedCount = (int) (sellSlots - lastSellSlots);
            }
            AppLog.debug("spy",String.format("sellTableData:%s\nbuyTableData:%s",
                    Arrays.toString(sellData),Arrays.toString(buyData)));
        }

        /**
         * 合并变更数据
         */
        public synchronized void applyChanges(DataRequest changedData){
            changedCount = 0;

            DataRequest[] changedSellTableData = changedData.get(OrderBookFields.SELL_ROWS);
            DataRequest[] changedBuyTableData = changedData.get(OrderBookFields.BUY_ROWS);
            AppLog.debug("spy",String.format("changedData:sellTableData:%s\nbuyTableData:%s",
                    Arrays.toString(changedSellTableData),Arrays.toString(changedBuyTableData)));
            //卖合并
            if(changedSellTableData != null && changedSellTableData.length != 0 && sellData != null){
                for (DataRequest rowData : changedSellTableData){
                    int index = rowData.get(OrderBookFields.LEVEL_INDEX);
                    for (DataRequest sellRow : sellData){
                        int sellIndex = sellRow.get(OrderBookFields.LEVEL_INDEX);
                        if(index == sellIndex){
                            sellRow.merge(rowData);
                            break;
                        }
                    }
                }
            }
           //买合并
            if(changedBuyTableData != null && changedBuyTableData.length != 0 && buyData != null){
                for (DataRequest rowData : changedBuyTableData){
                    int index = rowData.get(OrderBookFields.LEVEL_INDEX);
                    for (DataRequest buyRow : buyData){
                        int buyIndex = buyRow.get(OrderBookFields.LEVEL_INDEX);
                        if(buyIndex == index){
                            buyRow.merge(rowData);
                            break;
                        }
                    }
                }
            }

            long lastSellSlots = sellSlots;
            sellSlots = Math.max(changedData.get(OrderBookFields.SELL_COUNT), sellSlots);
            buySlots = Math.max(changedData.get(OrderBookFields.BUY_COUNT), buySlots);

            // This uses the same growth rule as applySnapshot. changedCount stays 0 unless the
            // sell side gained slots.
            if(lastSellSlots < sellSlots){
                changedCount = (int) (sellSlots - lastSellSlots);
            }
            AppLog.debug("spy",String.format("alterUpdate:sellTableData:%s\nbuyTableData:%s",
                    Arrays.toString(sellData),Arrays.toString(buyData)));
        }

        public DealDetailAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // 将总数转为int，Adapter最多支持int类型大小
            return (int) (buySlots + sellSlots);
        }

        public DataRequest getEntry(int position) {
            // Rows with no data, including every row while the base is still 0, all return this
            // one shared entry. Its label is rewritten on each call, so callers must read it
            // before calling again.
            DataRequest dataRequest = emptyEntry;//空的DataRequest
            if (position < sellSlots) {
                // Sell rows are listed from the highest number down, so position 0 with 10 sell
                // slots is "卖10" and the last sell row is "卖1". With sellBase 1, "卖10" reads
                // sellData[9].
                int p = (int) (sellSlots - position);
                if(sellBase != 0){
                    int idx = p - sellBase;
                    if(sellData != null && idx >= 0 && idx < sellData.length){
                        dataRequest = sellData[idx] ;
                    }
                }
                dataRequest.put(priceKey, "卖" + String.valueOf(p));
            } else {
                // Buy rows count up from 1. With 10 sell slots, position 10 is "买1" and position
                // 19 is "买10".
                int p = (int) (position - sellSlots) + 1;
                if(buyBase != 0){
                    int idx = p - buyBase;
                    if(buyData != null && idx >= 0 && idx < buyData.length){
                        dataRequest = buyData[idx] ;
                    }
                }
                dataRequest.put(priceKey, "买" + String.valueOf(p));
            }
            return dataRequest;
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DataRequest entry = getEntry(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.list_item_layer_qiandang, parent, false);
                //买卖、编号
                holder.noText = (TextView) convertView.findViewById(R.id.tv_buy_sell_no);
                //价格
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_buy_sell_price);
                //数量
                holder.amountText = (TextView) convertView.findViewById(R.id.tv_buy_sell_amount);
                holder.separator = convertView.findViewById(R.id.separator_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.noText.setText(entry.get(priceKey));
            // The separator is drawn only on "卖1", the row just above the boundary between sell
            // and buy rows.
            if ("卖1".equals(entry.get(priceKey))) {
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.GONE);
            }
            // Placeholder rows have no LEVEL_INDEX and are shown as dashes.
            if (entry.get(OrderBookFields.LEVEL_INDEX) != null) {
                long price = entry.get(OrderBookFields.LAST_PRICE);
                long amount = entry.get(OrderBookFields.TURNOVER);
                holder.priceText.setTextColor(getPriceColor(DataFormat.compare(price, basePrice)));
                holder.priceText.setText(DataFormat.formatPrice(price, priceDecimals));
                // A level with both price and amount at 0 shows a dash instead of a zero volume.
                holder.amountText.setText((0 == price && 0 ==amount )? "—": DataFormat.formatVolume((amount)));
            } else {
                holder.priceText.setTextColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                holder.priceText.setText("—");
                holder.amountText.setText("—");
            }
            return convertView;
        }

        class ViewHolder {
            TextView noText;
            TextView priceText;
            TextView amountText;
            View separator;
        }

        public synchronized boolean hasData() {
            return buyData != null || sellData != null;
        }

        public int getChangedCount() {
            return changedCount;
        }

        public long getSellSlots() {
            return sellSlots;
        }
    }

    /**
     * 显示买卖盘口1-5，并可以点击进入到买卖盘口1-9
     */
    class BuySellArea extends ChartView.ChartLayer {
        byte mode = 0;
        DataKey<Long> upsidePrice = DataKey.of("upsidePrice");
        Paint paint = new Paint();
        Bitmap upArrow, downArrow;
        final int padding = DensityUtil.dipToPx(22);
        /**
         * This is read once, when the layer is built. Changing showHeader later does not move the
         * bottom strip.
         */
        int bottomInset = showHeader ? DensityUtil.dipToPx(30) : 0;
        ChartView.ChartLayer.HitRegion[] areas;
        DataRequest quote;
        DataRequest buyData;

        BuySellArea() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dipToPx(12));
            Paint.FontMetrics fm = paint.getFontMetrics();
            int h = (int) Math.ceil(fm.descent - fm.top);
            Bitmap ua = BitmapFactory.decodeResource(getResources(), R.drawable.uparrow);
            Bitmap da = BitmapFactory.decodeResource(getResources(), R.drawable.downarrow);
            // The arrows are scaled to 60% of the text line height. A 16 px line gives 9 px
            // arrows.
            upArrow = Bitmap.createScaledBitmap(ua, ua.getWidth(), (int) (h * 0.6f), false);
            downArrow = Bitmap.createScaledBitmap(da, da.getWidth(), (int) (h * 0.6f), false);
            // The decoded source is recycled only when scaling produced a new bitmap. Recycling a
            // returned bitmap would break drawing.
            if (ua != upArrow) {
                ua.recycle();
            }
            if (da != downArrow) {
                da.recycle();
            }
        }

        public void setQuoteData(DataRequest req) {
            this.quote = req;
        }

        //最新一条数据
        public void updateBuySell(DataRequest data) {
            // setQuoteData must be called first. The merge locks on the quote object so that it
            // does not interleave with other holders of that lock.
            if(quote == null || data == null){
                AppLog.e("BuySellAndDealDetailChartFragment","updateBuySellData error!");
                return;
            }
            synchronized (quote){
                DataRequest request = quote.get(P5056Fields.QUOTE_DATA);
                request.merge(data);
            }
        }


        public void setBuyData(DataRequest buyData) {
            this.buyData = buyData;
        }

        public void appendDeals(DataRequest data){
            // A null or empty batch leaves the stored list untouched.
            if(data.get(P5058Fields.DEAL_LIST) == null || 0 == data.get(P5058Fields.DEAL_LIST).length){
                AppLog.e("BuySellAndDealDetailChartFragment","appendDealDetail error!");
                return;
            }
            // setBuyData must have been called first with data holding a DEAL_LIST, because the
            // lock and the merge both use it.
            synchronized (buyData){
                DataRequest[] oldData = buyData.get(P5058Fields.DEAL_LIST);
                DataRequest[] newData = data.get(P5058Fields.DEAL_LIST);

                int length1 = oldData.length;
                int length2 = newData.length;

                DataRequest[] appendDatas = new DataRequest[length1 + length2];
                System.arraycopy(oldData, 0, appendDatas, 0, length1);
                System.arraycopy(newData, 0, appendDatas, length1, length2);

                // Only the newest 9 deals are kept. For example, 9 old deals plus 3 new ones make
                // 12. Entries 3 to 11 are kept, and the price of entry 2 is stored as upsidePrice
                // on the new first row, so that row still has a previous price to compare with.
                if (appendDatas.length > 9) {
                    //只保留最后9条，并把被移除的最后一条的价格记在第一条上
                    Long prevPrice = appendDatas[appendDatas.length - 10].get(P5058Fields.PRICE);
                    appendDatas = Arrays.copyOfRange(appendDatas, appendDatas.length - 9, appendDatas.length);
                    appendDatas[0].put(upsidePrice, prevPrice);
                }
                buyData.put(P5058Fields.DEAL_LIST, appendDatas);
            }

        }

        @Override
        public ChartView.ChartLayer.HitRegion[] getAreas() {
            // The regions are built once from the current size and cached. A later size change
            // keeps the old split.
            if (areas == null) {
                Rect top = new Rect(0, 0, getWidth(), getHeight() - bottomInset);
                Rect bottom = new Rect(0, getHeight() - bottomInset, getWidth(), getHeight());
                areas = new ChartView.ChartLayer.HitRegion[]{new ChartView.ChartLayer.HitRegion("按钮上方区域", top),
                        new ChartView.ChartLayer.HitRegion("更多成交", bottom)};
            }
            return areas;
        }

        @Override
        public void onClick(ChartView.ChartLayer.HitRegion area) {
            // In mode 0, a tap opens the tapped price level when level 2 is enabled, ignoring a
            // dash result. Otherwise it switches to the deal view.
            if (mode == 0) {
                if (isLevel2Enabled()) {
                    String target = getAreaText(area);
                    if (!target.equals("—")) {
                        ((StockActivity) activityRef.get()).openSymbol(target);
                    }
                } else {
                    mode = 1;
                    chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
                }
            } else if (mode == 1) {
                // In deal mode, the bottom strip opens the full deal page and any other tap
                // switches back to the levels view.
                if (area.text.equals("更多成交")) {
                    openDealInfoPage();
                } else {
                    mode = 0;
                    chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
                }
            }
        }

        private String getAreaText(ChartView.ChartLayer.HitRegion area) {
            float y = area.y;
            float mainHeight = getHeight() - padding;
            // The area below the padding is split into a sell half and a buy half, each with a 10
            // px margin and 5 rows. For example, a height of 322 with padding 22 gives mainHeight
            // 300 and rows of (150 - 20) / 5 = 26 px.
            float h = (mainHeight / 2 - 10 * 2) / 5;
            // Without a quote or known decimals, and for taps between rows, the result is a dash.
            if (quote != null && priceDecimals != -1) {
                DataRequest dataRequest = quote.get(P5056Fields.QUOTE_DATA);
                for (int i = 0; i < 10; ++i) {
                    if (i < 5) {
                        float top = padding + 10 + h * i;
                        if (y >= top && y < top + h) {
                            return DataFormat.formatPrice(getLevelValues(dataRequest, i)[0], priceDecimals);
                        }
                    } else {
                        float top = padding + mainHeight / 2 + 10 + h * (i - 5);
                        if (y >= top && y < top + h) {
                            return DataFormat.formatPrice(getLevelValues(dataRequest, i)[0], priceDecimals);
                        }
                    }
                }
            }
            return "—";
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawTabHeader(canvas);

            if (mode == 0) {
                drawLevels(canvas);
            } else {
                drawDealLevels(canvas);
            }

            // The border is drawn last so it sits on top of the content.
            drawBorder(canvas);
        }

        private void drawBorder(Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            // A stroke width of 0 draws a one-pixel hairline.
            paint.setStrokeWidth(0);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            // The style is set back to FILL because the paint is shared with the other draw steps.
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
