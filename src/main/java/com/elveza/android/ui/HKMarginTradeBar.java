/*
 * Shows a clickable bar with the maximum leverage of a margin entry for the bound stock, or hides
 * the bar. bindStock stores the stock, checks a config flag and looks up the entry by the stock's
 * code, then sets visibility and the label. A tap on the inner row builds a custom-scheme URL from
 * the stored stock and passes it to CustomURL.handle. onClick does nothing until bindStock has
 * stored a stock that has a non-empty name.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.CustomURL;
import com.elveza.config.HKQuotaConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.HKMarginTradeTargetManager;
import com.elveza.stock.util.StockCodeUtil;

public class HKMarginTradeBar extends FrameLayout implements View.OnClickListener {
    private Stock stock;
    private TextView ratioText;

    public HKMarginTradeBar(@NonNull Context context) {
        this(context, null);
    }

    public HKMarginTradeBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HKMarginTradeBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the inflated layout is added under this FrameLayout, and the
        // returned view is this bar itself, so the lookups search its new children.
        View containerView = LayoutInflater.from(context).inflate(R.layout.hk_margin_trade_bar, this, true);
        View marginLayout = containerView.findViewById(R.id.ll_margin_trade);
        ratioText = (TextView) containerView.findViewById(R.id.tv_margin_ratio);
        // Only the inner row gets the listener, which is why onClick checks for its id.
        marginLayout.setOnClickListener(this);
    }

    @UiThread
    public void bindStock(Stock stock) {
        // A null stock hides the bar but leaves any previously stored stock in the field.
        if (stock == null) {
            setVisibility(GONE);
            return;
        }
        this.stock = stock;
        // The flag is read on every bind, so switching it off hides the bar on the next bindStock
        // call.
        if (HKQuotaConfig.hkMarginTradeOn.get()) {
            HKMarginTradeTargetManager.Margin margin = HKMarginTradeTargetManager.getInstance().getMarginByCode(stock.getStockNum());
            if (margin == null) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            // An empty lever value leaves the label showing whatever text it already had, either
            // the layout's text or the last bound stock's value.
            if (!TextUtils.isEmpty(margin.getLever())) {
                ratioText.setText(String.format("最大杠杆 %s倍", margin.getLever()));
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_margin_trade && stock != null && !TextUtils.isEmpty(stock.getStockName())) {
            String stockMarket = StockCodeUtil.getMarketPrefix(stock.getStockNum());
            // Only the name goes through Uri.encode, so spaces and non-ASCII characters cannot
            // break the query string; the display code and market prefix are inserted unchanged.
            String marginUrl = String.format("dfcft://hktrade?tab_position=0&islogin=1&stock_code=%s&stock_name=%s&stock_market=%s",
                    StockCodeUtil.getDisplayCode(stock.getStockNum()),
                    Uri.encode(stock.getStockName()),
                    stockMarket);
            CustomURL.handle(marginUrl);
        }
    }
}
