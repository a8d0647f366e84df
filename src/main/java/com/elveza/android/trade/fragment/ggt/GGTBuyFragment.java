/*
 * Buy screen on top of HkBuyBaseFragment, trading under MarketCodes.HGT_MARKET_CODE. onCreate
 * replaces tradeDict with HkTradeHelper.getGgtTradeMode and starts at defaultTradeMode.
 * onActivityCreated asks the presenter for bid-order data on currentStock. initTabs attaches the
 * bottom tab fragment tagged as the buy source. showUnsupportedBuy posts its dialog through
 * runOnUiThread, and confirming the dialog resets the form.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.common.fragment.HkBuyBaseFragment;
import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTTabMyHoldingAdapter;

/**
 * 港股通买入交易Fragment
 *
 */
public class GGTBuyFragment extends HkBuyBaseFragment {

    /**
     * 是否可买入
     */
    private boolean canBuy = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.tradeDict = HkTradeHelper.getGgtTradeMode();
        // tradeMode is set after tradeDict is replaced, so it starts from defaultTradeMode.
        this.tradeMode = this.defaultTradeMode;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Queried once the activity exists. requestStockInfo does nothing while the presenter is
        // null.
        requestStockInfo();
    }

    @Override
    protected boolean isBuyEnabled() {
        // isBuyEnabled returns canBuy, which starts true and is not reassigned in this class.
        return canBuy;
    }

    @Override
    public void initTabs() {
        // Scrolls back to the top before the tab fragment is attached.
        mScrollView.scrollTo(0, 0);
        Bundle args = new Bundle();
        // The tab fragment's arguments carry the buy source type under the key source_to_position.
        args.putSerializable("source_to_position", GGTTabMyHoldingAdapter.SourceType.buyFragment);
        tabFragment = (GGTTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                GGTTradeTabBottomFragment.class, "GGTTradeTabBottomFragment",
                -1, -1, false, args);
        // The tab fragment receives the same scroll view that was just reset to the top.
        tabFragment.setScrollView(mScrollView);
    }

    protected void requestStockInfo() {
        if (presenter != null) {
            // With a null presenter nothing is requested and no error is raised.
            presenter.queryBidOrder(currentStock);
        }
    }

    @Override
    public void showUnsupportedBuy() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is a fixed non-empty text, and confirming it calls reset.
                showDialogIfNotEmpty("暂不支持购买该股票", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reset();
                    }
                });
            }
        });
    }

    @Override
    protected String getCurrencyType() {
        return MarketCodes.HGT_MARKET_CODE;
    }
}
