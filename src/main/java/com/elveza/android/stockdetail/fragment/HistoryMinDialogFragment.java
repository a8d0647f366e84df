package com.elveza.android.stockdetail.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.HistoryMinChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.FragmentUtil;
import com.elveza.stock.bean.Stock;

/**
 * Bottom-anchored dialog with the minute chart of one past day of a stock (the day the day K-line
 * cross line points at). setData must run before it is shown. Its previous-day, next-day and close
 * buttons go to the chart group that opened it (its dismiss listener), which moves the day K-line
 * cross line and answers with updateTime.
 */
public class HistoryMinDialogFragment extends DialogFragment implements View.OnClickListener {

    private Stock stock;
    private int priceDecimal;
    private int defaultDecimal;
    private long time;
    private DialogInterface.OnDismissListener dismissListener;
    private HistoryMinChartFragment chartFragment;
    private TextView titleText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_history_min, container, false);
        titleText = (TextView) view.findViewById(R.id.history_min_title);
        view.findViewById(R.id.pre_day).setOnClickListener(this);
        view.findViewById(R.id.nex_day).setOnClickListener(this);
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        chartFragment = (HistoryMinChartFragment) FragmentUtil.showFragment(getChildFragmentManager(),
                R.id.chart_container, HistoryMinChartFragment.class, "HistoryMinChartFragment");
        showTitle();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.height = DensityUtil2.dpToPx(260);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.dimAmount = 0;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(ColorUtil.getColor(R.color.stock_minute_bg_color)));
        loadChart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (chartFragment != null) {
            chartFragment.inactivate();
        }
    }

    /** The stock, its price decimals (shown and default) and the day (yyyyMMdd) to show. */
    public void setData(Stock stock, int priceDecimal, int defaultDecimal, long time) {
        this.stock = stock;
        this.priceDecimal = priceDecimal;
        this.defaultDecimal = defaultDecimal;
        this.time = time;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /** Shows another day of the same stock. */
    public void updateTime(long time) {
        this.time = time;
        showTitle();
        if (chartFragment != null && chartFragment.isActive()) {
            chartFragment.inactivate();
            loadChart();
        }
    }

    private void loadChart() {
        if (chartFragment == null || stock == null) {
            return;
        }
        chartFragment.setParams(time, priceDecimal, defaultDecimal);
        // The first bind resets the chart itself; later days of the same stock reset it here.
        if (chartFragment.getStock() == null) {
            chartFragment.bindStock(stock);
        } else {
            chartFragment.reset();
        }
        chartFragment.activate();
    }

    private void showTitle() {
        if (titleText != null && stock != null) {
            titleText.setText(stock.getStockName() + "  " + time);
        }
    }

    @Override
    public void onClick(View view) {
        if (dismissListener instanceof StockChartGroupFragment) {
            ((StockChartGroupFragment) dismissListener).handleHistoryChartClickEvent(view);
        } else if (view.getId() == R.id.close_dialog) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
