/*
 * A pull-to-refresh list of buy and sell quote rows, with an adapter built from BuySellQuote
 * items. When scrolling stops, the list derives requestPosition from the first visible row and
 * calls the registered ScrollIdleListener. visiblePosition is set from outside and tells the
 * adapter which list row shows the item at index 1, so only a window of rows holds data and the
 * rest show placeholders. Row 0 is always a totals row built from item 0.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.berlin.AppSessionManager;
import com.elveza.android.stock.R;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.util.ColorUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

public class Level2QuotationList extends NewsPullToRefreshListView_circle {
    private Stock stock;
    private Context context;
    /**
     * Index derived from the first visible row when scrolling stops; never below 0.
     */
    private int requestPosition = 0;
    /**
     * List row where data item 1 appears; the adapter treats values below 1 as 1.
     */
    private int visiblePosition = 0;
    /**
     * Called only after scrolling becomes idle, once requestPosition has been updated.
     */
    private ScrollIdleListener scrollListener;

    public Level2QuotationList(Context context) {
        super(context);
        this.context = context;
    }

    public Level2QuotationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public int getRequestPosition() {
        return requestPosition;
    }

    public void setRequestPosition(int requestPosition) {
        this.requestPosition = requestPosition;
    }

    public int getVisiblePosition() {
        return visiblePosition;
    }

    public void setVisiblePosition(int visiblePosition) {
        this.visiblePosition = visiblePosition;
    }

    public void setOnLevel2QuotationListScrollListener(ScrollIdleListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        Log.i("Level2QuotationList", "onScrollStateChanged: " + scrollState);
        // Without a listener, requestPosition is left unchanged. Example: a first visible row of
        // 15 gives 14; a first visible row of 0 gives −1, which is clamped to 0.
        if (scrollState == SCROLL_STATE_IDLE && this.scrollListener != null) {
            requestPosition = this.getFirstVisiblePosition() - 1;
            requestPosition = Math.max(0, requestPosition);
            this.scrollListener.onScrollIdle();
        }
    }

    public interface ScrollIdleListener {
        void onScrollIdle();
    }

    /**
     * Inner, not static, because getItem reads the enclosing list's visiblePosition.
     */
    public class Level2Adapter extends BaseAdapter {
        private ArrayList<BuySellQuote> items;
        private LayoutInflater inflater;

        public Level2Adapter(LayoutInflater inflater, ArrayList<BuySellQuote> items) {
            this.items = items;
            this.inflater = inflater;
        }

        /**
         * With no data the list shows 51 placeholder rows, row 0 plus 50 levels. Otherwise the
         * count is the larger of item 0's getBuyPrice and getSellPrice plus one, capped at 501.
         * Example: values 30 and 45 give 46 rows.
         */
        @Override
        public int getCount() {
            if(items.size() == 0)
                return 51;
            int count = Math.max(items.get(0).getBuyPrice(), items.get(0).getSellPrice());
            count+=1;
            count = Math.min(count, 501);
            return count;
        }

        @Override
        public Object getItem(int position) {
            BuySellQuote quote = null;
            if(items.size() > 0) {
                // Row 0 maps to item 0. Rows from visiblePos up to visiblePos + size − 2 map to
                // items 1 through size − 1.
                int visiblePos = Math.max(visiblePosition, 1);
                if(position == 0) {
                    quote = items.get(0);
                }else if(position >= visiblePos && position < items.size() + visiblePos - 1) {
                    // Example: visiblePosition 10 with 5 items maps rows 10–13 to items 1–4; every
                    // other row gets null and renders as a placeholder.
                    quote = items.get(position - visiblePos + 1);
                }
            }
            return quote;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call, using the title layout for row 0. The text filled in
         * depends on the row position and on whether getItem found a quote.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuySellQuote quote = (BuySellQuote) getItem(position);
            View row;

            if (position == 0) {
                row = inflater.inflate(R.layout.level2_quotation_item_title, parent, false);
            } else {
                row = inflater.inflate(R.layout.level2_quotation_item, parent, false);
            }
            TextView buyLabelTextView = (TextView) row.findViewById(R.id.buy_no);
            TextView buyPriceTextView = (TextView) row.findViewById(R.id.buy_price);
            TextView buyVolumeTextView = (TextView) row.findViewById(R.id.buy_volume);
            TextView sellLabelTextView = (TextView) row.findViewById(R.id.sell_no);
            TextView sellPriceTextView = (TextView) row.findViewById(R.id.sell_price);
            TextView sellVolumeTextView = (TextView) row.findViewById(R.id.sell_volume);

            // Recomputed for every row with the fixed text size.
            float columnPadding = calcColumnPadding(6, getTextSize());
            //列表的第一行数据
            if (position == 0) {
                buyLabelTextView.setText("总买：");
                sellLabelTextView.setText("总卖：");
                if (quote != null) {
                    buyVolumeTextView.setText(quote.getBuyVolumeText());
                    sellVolumeTextView.setText(quote.getSellVolumeText());
                } else {
                    buyVolumeTextView.setText("－");
                    sellVolumeTextView.setText("－");
                }
            } else if (position > 0 && quote != null) {
                buyLabelTextView.setText(quote.getBuyLabel());
                buyPriceTextView.setText(quote.getBuyPriceText());
                buyPriceTextView.setTextColor(quote.getBuyColor());
                buyVolumeTextView.setText(quote.getBuyVolumeText());
                setRightPadding(columnPadding, buyVolumeTextView);
                sellLabelTextView.setText(quote.getSellLabel());
                sellPriceTextView.setText(quote.getSellPriceText());
                sellPriceTextView.setTextColor(quote.getSellColor());
                sellVolumeTextView.setText(quote.getSellVolumeText());
                setRightPadding(columnPadding, sellVolumeTextView);
            } else {
                // Rows with no quote show the position number in both labels, and dashes in a
                // fixed skin color for prices and volumes.
                buyLabelTextView.setText("买" + position);
                buyPriceTextView.setText("－");
                buyPriceTextView.setTextColor(ColorUtil.getColor(R.color.em_skin_color_12));
                buyVolumeTextView.setText("－");
                setRightPadding(columnPadding, buyVolumeTextView);

                sellLabelTextView.setText("卖" + position);
                sellPriceTextView.setText("－");
                sellPriceTextView.setTextColor(ColorUtil.getColor(R.color.em_skin_color_12));
                sellVolumeTextView.setText("－");
                setRightPadding(columnPadding, sellVolumeTextView);
            }

            // 字体大小
            if (getTextSize() > 0) {
                // getTextSize always returns 14, so this block always runs. A price text longer
                // than 6 characters drops to size 13.
                buyVolumeTextView.setTextSize(getTextSize());
                sellVolumeTextView.setTextSize(getTextSize());
                if (position > 0 && quote != null && quote.getBuyPriceText().length() > 6) {
                    buyPriceTextView.setTextSize(13);
                } else {
                    buyPriceTextView.setTextSize(getTextSize());
                }

                if (position > 0 && quote != null && quote.getSellPriceText().length() > 6) {
                    sellPriceTextView.setTextSize(13);
                } else {
                    sellPriceTextView.setTextSize(getTextSize());
                }
            }

            return row;
        }

        /**
         * Sets only the right padding; left, top and bottom become 0.
         */
        protected void setRightPadding(float columnPadding,
                                       TextView volumneTextView) {
            volumneTextView.setPadding(0, 0, (int) columnPadding, 0);
        }

        /**
         * 计算修正留白, columnCount列数, textSize字体大小
         */
        private float calcColumnPadding(int columnCount, float textSize) {
            // Measures an eight-digit sample at the given size. Example with the formula below:
            // launchCount 1080, 6 columns and width 60 give (180 − 60) / 4 = 30. A wide sample can
            // make the result negative.
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            float width = paint.measureText("88888888");
            // The padding is (AppSessionManager.launchCount / columnCount - width of "88888888")
            // / 4. The division by columnCount is integer division.
            float padding = (AppSessionManager.launchCount / columnCount - width) / 4;
            return padding;
        }

        /**
         * Fixed size used for the volume and price text and for the padding measurement.
         */
        public float getTextSize() {
            return 14f;
        }
    }
}
