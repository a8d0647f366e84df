/*
 * Renders each DataMap quote as name, code, price, change ratio and change, colored by the sign of
 * the change. It also flashes the row background when a code's price moves. getView fills a
 * possibly recycled row and then calls highlightPriceChange. That method compares the raw integer
 * price with the PriceRecord kept for that code in priceCache. The cache lives as long as the
 * adapter and is shared by all rows, so the last price and change time survive view recycling and
 * list refreshes.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.cache.bean.PriceRecord;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ViewCacheUtil;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.elveza.android.sdk.net.socket.protocol.p5068.StockListFields.CHANGE;
import static com.elveza.android.sdk.net.socket.protocol.p5068.StockListFields.CHANGE_RATIO;
import static com.elveza.android.sdk.net.socket.protocol.p5068.StockListFields.CODE_WITH_MARKET;
import static com.elveza.android.sdk.net.socket.protocol.p5068.StockListFields.DECIMAL;
import static com.elveza.android.sdk.net.socket.protocol.p5068.StockListFields.NAME;
import static com.elveza.android.sdk.net.socket.protocol.p5068.StockListFields.PRICE;

/**
 * 四列行情列表Adapter
 */
public class FourColumnStockAdapter extends BaseAdapter {

    private List<DataMap> items;
    private LayoutInflater inflater;
    /**
     * Keyed by code-with-market and holds the last raw price seen plus the time of the last
     * background change. Entries are added but never removed here.
     */
    private Map<String, PriceRecord> priceCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Indexed by the sign of CHANGE: 0 for no change, 1 for up, 2 for down. getView never reads
     * the fourth entry.
     */
    private int[] textColors = new int[]{
            R.color.tableview_listitem_textcolor1,
            R.color.tableview_listitem_textcolor2,
            R.color.tableview_listitem_textcolor3,
            R.color.tableview_range_color
    };
    
    public FourColumnStockAdapter(Context context, List<DataMap> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused as is, so every text, color and background below is
            // rewritten on each call.
            view = inflater.inflate(R.layout.listview_item_4cols, parent, false);
        }
        DataMap map = items.get(position);
        TextView name = (TextView) ViewCacheUtil.findCachedView(view, R.id.col10);
        TextView code = (TextView) ViewCacheUtil.findCachedView(view, R.id.col11);
        TextView new_price = (TextView) ViewCacheUtil.findCachedView(view, R.id.col2);
        TextView zd = (TextView) ViewCacheUtil.findCachedView(view, R.id.col3);
        TextView hsl = (TextView) ViewCacheUtil.findCachedView(view, R.id.col4);
        name.setText(map.get(NAME));
        String codeWithMarket = map.get(CODE_WITH_MARKET);
        // Shows the market-qualified code without its first two characters. The value must have at
        // least two characters.
        code.setText(codeWithMarket.substring(2));

        // A raw price of 0 means there is nothing to show, so all three numeric columns display
        // NumberFormatUtil.DASH instead of formatted values.
        boolean stop = map.get(PRICE).intValue() == 0;
        new_price.setText(stop ? NumberFormatUtil.DASH
                : NumberFormatUtil.formatPrice(map.get(PRICE).intValue(), map.get(DECIMAL).shortValue()));
        zd.setText(stop ? NumberFormatUtil.DASH
                : (NumberFormatUtil.formatRatio(map.get(CHANGE_RATIO).intValue(), 2, 2) + "%"));
        hsl.setText(stop ? NumberFormatUtil.DASH
                : NumberFormatUtil.formatPrice(map.get(CHANGE).intValue(), map.get(DECIMAL).shortValue()));
        // The name's enabled state shows whether the code is in the SelfStockManager list, so the
        // layout can style those names differently.
        name.setEnabled(SelfStockManager.getInstance().isSelfStock(codeWithMarket, true));

        // For example, a CHANGE of -15 gives index 2 and 0 gives index 0. The color is applied
        // even when the columns show a dash.
        int index = map.get(CHANGE).intValue() == 0 ? 0 : (map.get(CHANGE).intValue() > 0 ? 1 : 2);
        new_price.setTextColor(ColorUtil.getColor(textColors[index]));
        zd.setTextColor(ColorUtil.getColor(textColors[index]));
        hsl.setTextColor(ColorUtil.getColor(textColors[index]));

        // The unscaled integer price is compared, so the decimal setting does not affect change
        // detection.
        highlightPriceChange(view, codeWithMarket, (long) map.get(PRICE).intValue());
        return view;
    }
    
    /**
     * With no record, a record is stored and the row is made transparent. A higher or lower price
     * updates the record and its time and sets the up or down gradient. An equal price clears the
     * background only once 2000 ms have passed since the last change. Example: 1000 then 1010 at
     * t=0 sets the up gradient; 1010 at t=1500 leaves the background untouched; 1010 at t=2100
     * clears it and resets the time.
     */
    private void highlightPriceChange(View view, String code, Long new_price) {
        try {
            PriceRecord old_record = priceCache.get(code);
            Drawable upBg = AppContext.getContext().getResources().getDrawable(R.drawable.price_up_gradient_bg);
            Drawable downBg = AppContext.getContext().getResources().getDrawable(R.drawable.price_down_gradient_bg);
            if (old_record != null) {
                if (new_price > old_record.price) {
                    old_record.price = new_price;
                    old_record.time = System.currentTimeMillis();
                    view.setBackgroundDrawable(upBg);
                } else if (new_price < old_record.price) {
                    old_record.price = new_price;
                    old_record.time = System.currentTimeMillis();
                    view.setBackgroundDrawable(downBg);
                } else {
                    old_record.price = new_price;
                    if (System.currentTimeMillis() - old_record.time >= 2000) {
                        old_record.time = System.currentTimeMillis();
                        view.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
                    }
                }
            } else {
                priceCache.put(code, new PriceRecord(new_price, System.currentTimeMillis()));
                view.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
        }
    }
}
