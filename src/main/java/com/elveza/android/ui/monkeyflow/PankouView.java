/*
 * Rebuilds a vertical list of two-column rows, each a label and a coloured value, from whichever
 * quote packet is passed to one of the update overloads. Each overload clears the old rows first,
 * so only the latest packet is shown. Detail packets bring their own text and colours, while
 * five-level data and price-only quotes are formatted here and coloured against the previous
 * close.
 */
package com.elveza.android.ui.monkeyflow;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.bean.MinuteBean;
import com.elveza.android.network.bean.OptionItem;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.resp.BuySellFiveData;
import com.elveza.stock.bean.Stock;

/**
 * The order-book (pankou) details of a stock, one label and value a row: the latest price, change
 * and limit prices of the detail packet, the five sell and buy levels, or the latest price and
 * previous close of other markets' quotes.
 */
public class PankouView extends LinearLayout {

    private final Stock stock;

    public PankouView(Context context, Stock stock) {
        super(context);
        this.stock = stock;
        setOrientation(VERTICAL);
    }

    public void update(Package5048 pankou) {
        // Rows are never updated in place; each call discards them and adds four new ones from the
        // packet's ready-made strings and colours.
        removeAllViews();
        addRow("最新", pankou.getCurrentPrice(), pankou.getCurrentPriceColor());
        addRow("涨幅", pankou.getZdf(), pankou.getCurrentPriceColor());
        addRow("涨停", pankou.getUpStopPrice(), pankou.getUpStopPriceColor());
        addRow("跌停", pankou.getDownStopPrice(), pankou.getDownStopPriceColor());
    }

    public void update(BuySellFiveData levels) {
        removeAllViews();
        // Sell levels are listed from the fifth down to the first, then buys from the first to the
        // fifth, so the first levels of both sides meet in the middle of the ten rows.
        int[] sellPrices = { levels.sellPrice5, levels.sellPrice4, levels.sellPrice3, levels.sellPrice2, levels.sellPrice1 };
        int[] sellNums = { levels.sellNum5, levels.sellNum4, levels.sellNum3, levels.sellNum2, levels.sellNum1 };
        for (int i = 0; i < 5; i++) {
            // Index i maps to level 5 - i: i = 0 gives the fifth sell label with sellPrice5, and i
            // = 4 gives the first with sellPrice1.
            addLevel("卖" + (5 - i), sellPrices[i], sellNums[i], levels);
        }
        int[] buyPrices = { levels.buyPrice1, levels.buyPrice2, levels.buyPrice3, levels.buyPrice4, levels.buyPrice5 };
        int[] buyNums = { levels.buyNum1, levels.buyNum2, levels.buyNum3, levels.buyNum4, levels.buyNum5 };
        for (int i = 0; i < 5; i++) {
            addLevel("买" + (i + 1), buyPrices[i], buyNums[i], levels);
        }
    }

    public void update(OptionItem option) {
        showPrice(option.getPrice());
    }

    public void update(MinuteBean minute) {
        showPrice(minute.getPrice());
    }

    private void showPrice(PriceInfo price) {
        removeAllViews();
        // Price and previous close share one scale from getPriceScale; the latest price is
        // coloured by comparing it with the close.
        addRow("最新", PriceFormatter.format(price.getPrice(), price.getPriceScale()),
                PriceFormatter.getCompareColor(price.getPrice(), price.getPreClose()));
        // -1 tells addRow to keep the text view's default colour.
        addRow("昨收", PriceFormatter.format(price.getPreClose(), price.getPriceScale()), -1);
    }

    private void addLevel(String label, int price, int num, BuySellFiveData levels) {
        // The value joins the formatted price and the raw count with two spaces, coloured by
        // comparing this level's price with the previous close.
        addRow(label, PriceFormatter.format(price, levels.decimals) + "  " + num,
                PriceFormatter.getCompareColor(price, levels.preClose));
    }

    private void addRow(String label, String value, int color) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        TextView name = new TextView(getContext());
        name.setText(label);
        // Zero width with weight 1 on both views splits the row into equal halves, label on the
        // left and value right-aligned.
        row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView text = new TextView(getContext());
        text.setText(value);
        text.setGravity(Gravity.RIGHT);
        // Only a colour other than -1 is set, so rows without one keep the default text colour.
        if (color != -1) {
            text.setTextColor(color);
        }
        row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
