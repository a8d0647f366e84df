package com.elveza.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.stock.R;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.StockItem;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.ThumbnailMinuteChartFragment;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.android.util.AppContext;

/**
 * The quote page of one stock. It opens with the "stock" extra and, optionally, the list it was
 * picked from ("KEY_NEAR_STOCK_MANAGER"); swiping the pager moves through that list. The title
 * shows the current stock's name and code, the minute chart of the day and the K-line chart under
 * the pager show the current stock, the stock page under the pager (StockItem: its chart group and
 * bottom tabs) shows it too, and the current stock is kept in NearStockManager.mStock for the screens opened from
 * here without a stock.
 */
public class StockActivity extends HttpListenerActivity implements IndexBar.OnIndexClickListener {

    private Stock stock;
    private NearStockManager nearStockManager;
    private ViewPager viewPager;
    private TextView titleName;
    private TextView titleCode;
    private KLineChartFragment kLineChart;
    private ThumbnailMinuteChartFragment minuteChart;
    /** The page of the current stock: its chart group and its bottom tabs. */
    private StockItem stockItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        titleName = (TextView) findViewById(R.id.stock_title_name);
        titleCode = (TextView) findViewById(R.id.stock_title_code);
        viewPager = (ViewPager) findViewById(R.id.stock_pager);
        findViewById(R.id.stock_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                nearStockManager.setCurrentPosition(page);
                Stock next = nearStockManager.getStockAt(page);
                if (next != null) {
                    showStock(next);
                }
            }
        });
        kLineChart = new KLineChartFragment();
        minuteChart = new ThumbnailMinuteChartFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.stock_chart_container, kLineChart)
                .add(R.id.stock_minute_container, minuteChart).commitNow();
        stockItem = new StockItem(this, View.generateViewId()) {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public Object getAndConsumeAnchor() {
                return null;
            }
        };
        ((ViewGroup) findViewById(R.id.stock_item_container)).addView(stockItem);
        // the page's chart group switches its charts as the only group of the screen
        stockItem.setSiblings(new java.util.ArrayList<StockItem>(java.util.Collections.singletonList(stockItem)));
        readIntent(getIntent());
    }

    /** A tap on a bottom tab of the stock page shows that tab. */
    @Override
    public void onIndexClick(int index) {
        stockItem.selectBottomTab(stockItem.getBottomTabLabel(index));
    }

    public StockItem getStockItem() {
        return stockItem;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent(intent);
    }

    /** Without a stock there is nothing to show: the page closes. */
    private void readIntent(Intent intent) {
        Stock s = (Stock) intent.getSerializableExtra("stock");
        if (s == null) {
            finish();
            return;
        }
        NearStockManager near = (NearStockManager) intent.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        int position = near == null ? -1 : near.getPosition(s.getStockCodeWithMarket());
        if (position < 0) {
            // A stock that is not in the list it came with is shown alone.
            near = NearStockManager.newInstance();
            near.add(s.getStockCodeWithMarket(), s.getStockName());
            position = 0;
        }
        nearStockManager = near;
        nearStockManager.setCurrentPosition(position);
        showStock(s);
        viewPager.setAdapter(new StockPagerAdapter());
        viewPager.setCurrentItem(position, false);
    }

    private void showStock(Stock s) {
        stock = s;
        NearStockManager.mStock = s;
        titleName.setText(s.getStockName());
        titleCode.setText(s.getCode());
        kLineChart.bindStock(s);
        kLineChart.activate();
        minuteChart.bindStock(s);
        minuteChart.activate();
        stockItem.bindStock(s);
        stockItem.activate();
        stockItem.selectBottomTab(stockItem.getBottomTabLabel(stockItem.getBottomPressedButtonIndex()));
    }

    public KLineChartFragment getKLineChart() {
        return kLineChart;
    }

    public ThumbnailMinuteChartFragment getMinuteChart() {
        return minuteChart;
    }

    public Stock getStock() {
        return stock;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The screenshot the stock pages share (the landscape page draws it before sharing). */
    public static Bitmap shareBitmap;

    /** Drops the screenshot of the stock shown before. */
    public static void cleanUp() {
        shareBitmap = null;
    }

    /** Fills the list of a page that pages by stock code, in the order of the stock table. */
    public static class PagingHelper {

        /** Seeds the list with the stock it starts from. */
        public static void fillNearStocks(NearStockManager near, Stock stock) {
            near.add(stock.getStockNum(), stock.getStockName());
        }

        /** Adds the stocks that follow the last one until the one after index is in the list. */
        public static void fillNearStocks(NearStockManager near, int index) {
            while (near.getCount() > 0 && near.getCount() <= index + 1) {
                Stock last = near.getStockAt(near.getCount() - 1);
                Stock next = StockDataBaseHelper.getInstance().queryNextStock(AppContext.get(), last.getStockNum());
                if (next == null) {
                    break;
                }
                near.add(next.getStockNum(), next.getStockName());
            }
        }
    }

    /**
     * The chart groups of this page compare the current stock with another of the list the page
     * came with: the one offset places after it (the next one for 0), round the list.
     */
    public void switchCompareStock(int offset) {
        int count = nearStockManager == null ? 0 : nearStockManager.getCount();
        int current = count == 0 ? -1 : nearStockManager.getPosition(stock.getStockCodeWithMarket());
        if (count < 2 || current < 0) {
            return;
        }
        Stock compare = nearStockManager.getStockAt((current + 1 + Math.max(0, offset) % (count - 1)) % count);
        for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StockChartGroupFragment) {
                ((StockChartGroupFragment) fragment).showCompareStock(compare);
            }
        }
    }

    /** The price last picked in the order book of the full-screen (landscape) page. */
    private String selectedPrice;

    /** Whether the page shows its charts full screen: turned to landscape. */
    public boolean isFullScreen() {
        return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A price picked in the buy/sell panel of the full-screen page (see L1HSBuyDealFragment). */
    public void onPriceSelected(String price) {
        selectedPrice = price;
    }

    /** One page a stock of the list. */
    private class StockPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return nearStockManager.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Stock s = nearStockManager.getStockAt(position);
            TextView page = new TextView(StockActivity.this);
            page.setGravity(Gravity.CENTER_HORIZONTAL);
            page.setText(s.getStockName() + " " + s.getCode());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Marks the title of a stock traded through the Hong Kong connect (flag 1: "港股通" after its code). */
    public void refreshTitleBar(int flag) {
        if (flag == 1 && stock != null) {
            titleCode.setText(stock.getCode() + " 港股通");
        }
    }
}
