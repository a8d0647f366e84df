/*
 * Small centered dialog that shows one buy or sell order: its side label, its price colored
 * against the previous close, its volume, and a child chart fragment for Shanghai or Shenzhen
 * stocks. Callers must pass the data with setStock and setOrderData before the view is created,
 * because onCreateView reads those fields once. updateQuote then changes the price and volume text
 * in place. The chart is activated in onResume and inactivated in onPause, so it runs only while
 * the dialog is in the foreground.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawHelper;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

public class EntrustDetailDialogFragment extends DialogFragment implements
        android.view.View.OnClickListener {

    /**
     * Converted from dp once, when the class loads; onStart adds 20 dp to the height for the
     * window.
     */
    public static final int dialogHeight = DensityUtil2.dpToPx(180.0F);
    public static final int dialogWidth = DensityUtil2.dpToPx(230.0F);

    private Stock stock;

    /**
     * These raw values become text only through NumberFormatUtil, with price formatted using
     * precision; prevClose is the reference for the price color.
     */
    private long price, volume;
    private int entrustType; //0买1卖
    private int precision;
    private long prevClose;

    private TextView priceView, volumeView;

    private AbsEntrustChartFragment chartFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_intrust_detail, container, false);

        TextView bidTagView = (TextView) view.findViewById(R.id.bid_tag);
        bidTagView.setText(entrustType == 0 ? "委买" : "委卖");

        String priceText = NumberFormatUtil.formatLongOrDash(price, precision);
        priceView = (TextView) view.findViewById(R.id.bid_price);
        priceView.setText(priceText);
        priceView.setTextColor(BuyDealDrawHelper.getTrendColor(NumberFormatUtil.signOfLongDiff(price, prevClose)));

        String volumeText = NumberFormatUtil.formatVolumeLong(volume);
        volumeView = (TextView) view.findViewById(R.id.bid_volume);
        volumeView.setText(volumeText);

        // With no stock, no chart is added and the resume and pause hooks skip the chart.
        if (stock != null){
            if (StockCodeUtil.isShanghaiStock(stock.getStockNum())) {
                chartFragment = (AbsEntrustChartFragment) addChildFragment(R.id.intrust_chart_fragment, SHEntrustChartFragment.class, "SHEntrustChartFragment");

            } else if (StockCodeUtil.isShenzhenStock(stock.getStockNum())) {
                chartFragment = (AbsEntrustChartFragment) addChildFragment(R.id.intrust_chart_fragment, SZEntrustChartFragment.class, "SZEntrustChartFragment");
            }

            // Stocks from other markets get no chart; the error is logged and the rest of the
            // dialog still works.
            if (chartFragment != null){
                // Side 0 maps to BUY and any other value to SELL, matching the label chosen above.
                chartFragment.setEntrust(price, (entrustType == 0) ? BuySellFlag.BUY : BuySellFlag.SELL);
                chartFragment.bindStock(stock);
            }else{
                LogUtil.e("EntrustDialogFragment", "Stock must be SH or SZ!!!");
            }
        }


        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntrustDetailDialogFragment.this.dismiss();
            }
        });

        return view;
    }

    public Fragment addChildFragment(@IdRes int containerId, Class<? extends Fragment> fragmentClass, String tag){
        // Uses the child fragment manager, so the chart belongs to this dialog and is placed in
        // the container inside the dialog layout.
        return FragmentUtil.showFragment(getChildFragmentManager(), containerId, fragmentClass, tag);
    }
    
    @Override
    public void onStart(){
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = dialogWidth;
        // Example: 180 dp plus 20 dp gives a window 200 dp tall and 230 dp wide.
        lp.height = dialogHeight + DensityUtil2.dpToPx(20.0F);

        // A dim amount of zero leaves the screen behind the dialog undarkened.
        lp.dimAmount = 0f; //设置透明度

        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(ColorUtil.getColor(R.color.stock_minute_bg_color)));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(stock != null && chartFragment != null){
            chartFragment.activate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(stock != null && chartFragment != null){
            chartFragment.inactivate();
        }
    }

    public void setStock(Stock stock){
        this.stock = stock;
    }

    /**
     * A type of 0 is a buy order and any other value a sell order; this must be called before the
     * view is created to affect the first display.
     */
    public void setOrderData(int type, long price, long volume, long prevClose, int precision){
        this.entrustType = type; this.price = price; this.volume = volume;
        this.precision = precision;
        this.prevClose = prevClose;
    }

    public void updateQuote(long volume, long price){
        // For Shanghai stocks a zero volume is ignored and the last shown volume stays; for other
        // stocks, or with no stock set, every value is shown. The null checks make calls before
        // onCreateView do nothing, and those values are not kept.
        if(volumeView != null && (stock == null || !StockCodeUtil.isShanghaiStock(stock.getStockNum()) || volume != 0)){
            volumeView.setText(NumberFormatUtil.formatVolumeLong(volume));
        }
        if(priceView != null){
            String priceText = NumberFormatUtil.formatLongOrDash(price, precision);
            priceView.setText(priceText);
            priceView.setTextColor(BuyDealDrawHelper.getTrendColor(NumberFormatUtil.signOfLongDiff(price, prevClose)));
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses the dialog for any view that has this fragment as its click listener.
        dismiss();
    }
}
