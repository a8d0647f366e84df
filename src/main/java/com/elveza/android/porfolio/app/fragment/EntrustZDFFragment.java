/*
 * Shows a stock's latest price, change rate and limit-up and limit-down prices on an order-entry
 * screen. On the first quote after a stock is chosen, it may broadcast the latest price as the
 * default order price. setStock stores the code and market and sends a detail request through
 * NetManager. handleResponse parses the reply into a Package5048 and posts it to handler, which
 * calls updateViews. updateViews uses the four TextViews, so initViews (run after onCreateView)
 * must have bound them before a quote is shown, and type comes from the fragment arguments.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.req.DetailRequest2;
import com.elveza.android.network.resp.PankouParser;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioOldBaseFragment;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.InputValidator;
import com.elveza.stock.bean.Stock;

public class EntrustZDFFragment extends PortfolioOldBaseFragment {
    private TextView newPriceView, zdfView, upStopView, downStopView;
    private String stockCode;
    private byte market;
    /**
     * True until the first quote after each setStock has been shown; it gates the one-time
     * default-price broadcast in updateViews.
     */
    private boolean firstUpdate = true;
    private View rootView;
    /**
     * 1 selects the buy-price preference and 2 the sell-price one in updateViews; it stays 0 when
     * the argument is absent, which turns the auto-fill off.
     */
    private int type;
    private SharedPreferences preferences;

    /**
     * Created without a Looper, so it delivers on the thread that constructs the fragment; only
     * messages with what 9001, carrying a parsed Package5048, are acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9001:
                    Package5048 pkg5048 = (Package5048) msg.obj;
                    EntrustZDFFragment.this.updateViews(pkg5048);
                    break;
            }
        }
    };

    public EntrustZDFFragment() {
        // 永不执行,仅引用 Hack 类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_item_zdf_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read in updateViews to learn the user's default buy and sell price choice.
        preferences = mActivity.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
        }

        // Runs after onCreateView, so rootView is already inflated when the views are looked up.
        initViews();
    }

    private void initViews() {
        newPriceView = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_new);
        zdfView = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_zdf);
        upStopView = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_zt);
        downStopView = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_dt);
    }

    private void requestQuote() {
        // No request is sent without a code or with a non-positive market; market is a signed
        // byte, so any value above 127 cast into it also counts as non-positive.
        if (TextUtils.isEmpty(stockCode) || market <= 0) {
            return;
        }
        BaseRequest request = DetailRequest2.create(stockCode);
        RequestGroup requestGroup = new RequestGroup(new BaseRequest[]{request}, 0, true, true);
        NetManager.getInstance().send(requestGroup, true, this);
    }

    @Override
    protected void handleResponse(ResponseHandler response) {
        if (response instanceof PacketResponse) {
            PacketResponse detailResponse = (PacketResponse) response;
            // The market is passed along with the packet; a null result sends nothing, and the
            // views keep their previous values.
            Package5048 pkg5048 = PankouParser.parse(detailResponse, market);
            if (pkg5048 != null) {
                // Posting through handler moves the view update out of this callback onto the
                // handler's thread.
                sendHandlerMessage(handler, 9001, pkg5048);
            }
        }
    }

    @Override
    protected void onRequestError(Exception e, HttpHandler error) {
        super.onRequestError(e, error);
    }

    public void setStock(String stockCode, byte market) {
        // Reset so the quote for the new stock may broadcast a default price again.
        firstUpdate = true;
        // The code is kept in the form returned by Stock.ConvertToLocStr, and that form is what
        // DetailRequest2 receives.
        this.stockCode = Stock.ConvertToLocStr(stockCode);
        this.market = market;
        requestQuote();
    }

    public void updateViews(Package5048 pkg5048) {
        // A null package blanks all four fields to "--" in black; otherwise a field is only
        // overwritten when its value is non-empty, so an empty value leaves the earlier text and
        // colour in place.
        if (pkg5048 == null) {
            newPriceView.setText("--");
            zdfView.setText("--");
            upStopView.setText("--");
            downStopView.setText("--");
            newPriceView.setTextColor(mActivity.getResources().getColor(R.color.black));
            zdfView.setTextColor(mActivity.getResources().getColor(R.color.black));
            upStopView.setTextColor(mActivity.getResources().getColor(R.color.black));
            downStopView.setTextColor(mActivity.getResources().getColor(R.color.black));
            return;
        }

        if (!TextUtils.isEmpty(pkg5048.getCurrentPrice())) {
            newPriceView.setText(pkg5048.getCurrentPrice());
            newPriceView.setTextColor(resolveColor(pkg5048.getCurrentPriceColor()));
        }
        if (!TextUtils.isEmpty(pkg5048.getZdf())) {
            zdfView.setText(pkg5048.getZdf());
            // The change rate is coloured with the current price colour rather than a colour of
            // its own.
            zdfView.setTextColor(resolveColor(pkg5048.getCurrentPriceColor()));
        }
        if (!TextUtils.isEmpty(pkg5048.getUpStopPrice())) {
            // Any exception while setting the limit-up text or colour falls back to "--" in black
            // for this field only; the other fields are unaffected.
            try {
                upStopView.setText(pkg5048.getUpStopPrice());
                upStopView.setTextColor(resolveColor(pkg5048.getUpStopPriceColor()));
            } catch (Exception e) {
                upStopView.setText("--");
                upStopView.setTextColor(mActivity.getResources().getColor(R.color.black));
            }
        }
        if (!TextUtils.isEmpty(pkg5048.getDownStopPrice())) {
            try {
                downStopView.setText(pkg5048.getDownStopPrice());
                downStopView.setTextColor(resolveColor(pkg5048.getDownStopPriceColor()));
            } catch (Exception e) {
                downStopView.setText("--");
                downStopView.setTextColor(mActivity.getResources().getColor(R.color.black));
            }
        }

        // Runs once per setStock, after the fields above have been filled for this package.
        if (firstUpdate) {
            // 如果默认买入价格为最新价,则由系统自动填入该值
            if (type == 1 && "最新价".equals(preferences.getString("默认买入价格","卖一价"))) {
                // Reads the text now on screen rather than the package, so if this package had no
                // price the earlier text (possibly "--") is what gets checked; any text failing
                // isValidPrice is broadcast as "0".
                String defaultValue = newPriceView.getText().toString();
                PortfolioBroadcast.sendEntrustPrice(mActivity, 1, InputValidator.isValidPrice(defaultValue) ? defaultValue : "0");
            }

            // 如果默认卖出价格为最新价,则由系统自动填入该值
            if (type == 2 && "最新价".equals(preferences.getString("默认卖出价格","买一价"))) {
                String defaultValue = newPriceView.getText().toString();
                PortfolioBroadcast.sendEntrustPrice(mActivity, 2, InputValidator.isValidPrice(defaultValue) ? defaultValue : "0");
            }

            firstUpdate = false;
        }
    }

    /**
     * -1 marks "no colour" and maps to black; any other value is passed to setTextColor unchanged.
     */
    private int resolveColor(int color) {
        return color == -1 ? mActivity.getResources().getColor(R.color.black) : color;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
