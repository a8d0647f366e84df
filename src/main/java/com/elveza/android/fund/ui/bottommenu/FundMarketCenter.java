/*
 * Shows a panel of three market-index tiles, each a FundMarketCenterItem, and routes their quote
 * updates and clicks. The constructors build the views and register this panel as
 * IndexQuoteManager's refresh callback. initData and the callback run() then switch between the
 * chart area and a network error tip depending on connectivity. The tiles are subscribed to the
 * manager on initData and onResume and unsubscribed on onPause. setIsHKFund swaps the code, name
 * and click-tag arrays as one set, and these arrays are read at bind, subscribe and click time, so
 * it must run before initData to take effect on the first display.
 */
package com.elveza.android.fund.ui.bottommenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.IndexQuoteManager;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;

public class FundMarketCenter extends LinearLayout implements IndexQuoteManager.IndexRefreshCallback {

    private Context context;

    private FundMarketCenterItem cybzsItem;

    private FundMarketCenterItem sczsItem;

    private FundMarketCenterItem szzsItem;

    private TextView errorTip;

    private LinearLayout chartContent;

    /**
     * Default index codes, indexed by tile: slot 0 feeds szzsItem, 1 feeds sczsItem and 2 feeds
     * cybzsItem in subscription, binding and click handling alike.
     */
    private String[] indexCodes = {
            "000001", "399001", "399006"
    };

    private String[] indexNames = {
            "上证指数", "深证指数", "创业指数"
    };

    /**
     * Keeps a second reference to the default arrays, because setIsHKFund reassigns indexCodes and
     * indexNames to the HK arrays; switching back to non-HK mode restores them from these
     * references.
     */
    private String[] indexCodesAlt = indexCodes;

    private String[] indexNamesAlt = indexNames;

    protected SharedPreferences prefs;

    private static final String indexTag = "zhishu";

    private RelativeLayout indexViewUp;

    private boolean isHK;

    /**
     * HK mode puts HSI on tile 0 and moves the first two default codes to tiles 1 and 2, so the
     * third default index is not shown in this mode.
     */
    private String[] hkIndexCodes = {
            "HSI", "000001", "399001"
    };

    private String[] hkIndexNames = {
            "恒生指数", "上证指数", "深证指数"
    };

    private String[] clickTags = {
            "favor.hq.szzs", "avor.hq.szcz", "favor.hq.cybz"
    };

    /**
     * Same role as indexCodesAlt, for the analytics tags that setIsHKFund swaps.
     */
    private String[] clickTagsAlt = clickTags;

    private String[] hkClickTags = {
            "favor.hq.hszs", "favor.hq.szzs", "avor.hq.szcz"
    };

    private CloseListener closeListener;

    /**
     * Each tile subscribes with the code and name currently in its slot, so the result depends on
     * whether setIsHKFund ran first.
     */
    public void addMarketIndexListeners() {
        IndexQuoteManager.getInstance(context).addSubscriber(szzsItem, indexCodes[0], indexNames[0]);
        IndexQuoteManager.getInstance(context).addSubscriber(sczsItem, indexCodes[1], indexNames[1]);
        IndexQuoteManager.getInstance(context).addSubscriber(cybzsItem, indexCodes[2], indexNames[2]);
    }

    public void removeMarketIndexListeners() {
        IndexQuoteManager.getInstance(context).removeSubscriber(szzsItem);
        IndexQuoteManager.getInstance(context).removeSubscriber(sczsItem);
        IndexQuoteManager.getInstance(context).removeSubscriber(cybzsItem);
    }

    public FundMarketCenter(Context context) {
        super(context);
        initViews(context);
    }

    public FundMarketCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FundMarketCenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflates the layout into this view, finds the three tiles and wires their clicks. It then
     * registers this panel with the manager, so refreshes arrive through run().
     */
    private void initViews(Context context) {
        this.context = context;
        prefs = SharedPrefsHelper.getPreferences(getContext());
        LayoutInflater.from(context).inflate(R.layout.f_market_center_layout, this);
        szzsItem = (FundMarketCenterItem)findViewById(R.id.f_item_szzs);
        sczsItem = (FundMarketCenterItem)findViewById(R.id.f_item_sczs);
        cybzsItem = (FundMarketCenterItem)findViewById(R.id.f_item_cybzs);

        chartContent = (LinearLayout)findViewById(R.id.f_mar_chart_content);
        errorTip = (TextView)findViewById(R.id.f_net_errtip);
        // Tapping the error tip retries the whole initData sequence, including the network check.
        errorTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        szzsItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In HK mode the first tile holds HSI, which opens its own detail screen instead
                // of the generic index detail keyed by code.
                if (isHK) {
                    EmSdkUtil.startHangSengDetail(context);
                } else {
                    EmSdkUtil.startIndexDetail(context, indexCodes[0]);
                }

                // After opening the detail screen, every tile click notifies go-back and logs the
                // tile's tag from clickTags, which follows the HK swap. It then closes the panel
                // if a listener is set.
                FundNavigator.notifyGoBack(context);
                EventLogger.logClick(context, clickTags[0]);

                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        sczsItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EmSdkUtil.startIndexDetail(context, indexCodes[1]);
                FundNavigator.notifyGoBack(context);
                EventLogger.logClick(context, clickTags[1]);

                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        cybzsItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EmSdkUtil.startIndexDetail(context, indexCodes[2]);
                FundNavigator.notifyGoBack(context);
                EventLogger.logClick(context, clickTags[2]);

                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        indexViewUp = (RelativeLayout)findViewById(R.id.ll_indexviewup);
        indexViewUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged only when a close listener is present.
                if (closeListener != null) {
                    closeListener.onClose();
                    EventLogger.logClick(context, "favor.hq.btn");
                }
            }
        });

        IndexQuoteManager.getInstance(context).setRefreshCallback(this);
    }

    /**
     * When online, binds the names and shows the charts. When offline, hides the chart area with
     * INVISIBLE, which keeps its space, and shows the tap-to-retry tip. Tiles are subscribed in
     * both cases.
     */
    public void initData() {
        if (NetWorkManager.isNetworkAvailable(context)) {
            bindIndexNames();
            chartContent.setVisibility(View.VISIBLE);
            errorTip.setVisibility(View.GONE);
        } else {
            chartContent.setVisibility(View.INVISIBLE);
            errorTip.setVisibility(View.VISIBLE);
        }

        addMarketIndexListeners();
    }

    /**
     * Gives each tile the position it reads its quote from in the manager. Non-HK mode uses 0, 1
     * and 2. HK mode uses 3 for the HSI tile, while 000001 and 399001 keep positions 0 and 1, as
     * in non-HK mode.
     */
    private void bindIndexNames() {
        if (isHK) {
            szzsItem.setCodeName(indexCodes[0], indexNames[0], 3);
            sczsItem.setCodeName(indexCodes[1], indexNames[1], 0);
            cybzsItem.setCodeName(indexCodes[2], indexNames[2], 1);
        } else {
            szzsItem.setCodeName(indexCodes[0], indexNames[0], 0);
            sczsItem.setCodeName(indexCodes[1], indexNames[1], 1);
            cybzsItem.setCodeName(indexCodes[2], indexNames[2], 2);

        }

    }

    /**
     * Refresh callback from IndexQuoteManager. Unlike initData, it unsubscribes all tiles when
     * offline and does not resubscribe them when the network returns; only initData or onResume do
     * that.
     */
    @Override
    public void run() {
        if (NetWorkManager.isNetworkAvailable(context)) {
            bindIndexNames();
            errorTip.setVisibility(GONE);
            chartContent.setVisibility(VISIBLE);
        } else {
            errorTip.setVisibility(VISIBLE);
            chartContent.setVisibility(INVISIBLE);
            removeMarketIndexListeners();
        }
    }

    /**
     * Skips subscribing if any tile view was not found in the layout.
     */
    public void onResume() {
        if (szzsItem == null || sczsItem == null || cybzsItem == null) {
            return;
        }

        addMarketIndexListeners();
    }

    public void onPause() {
        removeMarketIndexListeners();
    }

    public interface CloseListener {
        void onClose();
    }

    public void setCloseClickedListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Labels and subscriptions change only on the next bindIndexNames or addMarketIndexListeners
     * call. A tile that is already subscribed keeps its old code until it is removed and added
     * again.
     */
    public void setIsHKFund(boolean isHK) {
        this.isHK = isHK;

        if (this.isHK) {
            indexCodes = hkIndexCodes;
            indexNames = hkIndexNames;
            clickTags = hkClickTags;
        } else {
            indexCodes = indexCodesAlt;
            indexNames = indexNamesAlt;
            clickTags = clickTagsAlt;
        }

        applyHKMode();
    }

    /**
     * Each tile uses the flag to decide which market's trading hours end its updates.
     */
    private void applyHKMode() {
        if (szzsItem != null) {
            szzsItem.setIsHK(isHK);
        }

        if (sczsItem != null) {
            sczsItem.setIsHK(isHK);
        }

        if (cybzsItem != null) {
            cybzsItem.setIsHK(isHK);
        }
    }
}
