/*
 * Shows the signed-in user's stock positions as a list under a four-column header, and reports the
 * account's assets to an optional listener. sendQuery clears any row selection and sends one of
 * two position queries, chosen by the useNewDetail argument. getFunctionId returns the matching
 * message id, 2000 or 303, and onResponse dispatches on it. For 2000 the assets go to the
 * listener, positions are sorted by currency and a code-to-name lookup is built; for 303 positions
 * are sorted and their codes are saved locally. The currency field is empty unless set by
 * arguments or setCurrency, and it decides whether sorting happens and whether rows can be
 * selected.
 */
package com.elveza.android.trade.fragment;

import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter.SourceType;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.service.trade.response.entrust.NewPositionResponse;
import com.elveza.service.trade.response.entrust.PositionResponse;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.entrust.StockDetailReq;
import com.elveza.service.trade.req.entrust.StockPositionReq;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TradeTabMyHoldingFragment extends TradeListBaseFragment<Position> {

    /**
     * 资产监听器
     */
    public interface AssetsListener {
        /**
         * Called from onResponse only for message id 2000, with the assets carried by that
         * response; 303 responses never reach it.
         */
        public void onAssetsLoaded(Assets pAssets);
    }

    /**
     * Optional and null until setListener is called; while it is null, assets from 2000 responses
     * are not reported anywhere.
     */
    private AssetsListener listener;
    /**
     * Currency filter sent with every position query; an empty value marks the default list, which
     * is the only case that gets currency sorting and possibly selectable rows.
     */
    private String currency;
    private ListHeadView headView;
    private String stockCode;
    //是否使用新详情数据包
    private boolean useNewDetail;
    /**
     * Defaults to positionFragment but is replaced by the "source_to_position" argument whenever
     * arguments exist, which can leave it null.
     */
    private SourceType sourceType;

    public TradeTabMyHoldingFragment() {
        currency = "";
        stockCode = "";
        useNewDetail = false;
        sourceType = TabMyHoldingsAdapter.SourceType.positionFragment;
    }

    public void setListener(AssetsListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_my_holdings;
    }

    @Override
    protected void initAdapter() {
        ArrayList<Position> adapterData = new ArrayList<Position>();
        mAdapter = new TabMyHoldingsAdapter(mActivity, adapterData);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // 获取传入的币种值
        if (getArguments() != null) {
            // Arguments override the constructor defaults; a missing key keeps an empty currency
            // and the 303 position request.
            currency = getArguments().getString("BUNDLE_KEY_TYPE_CURRENCY", "");
            useNewDetail = getArguments().getBoolean("BUNDLE_KEY_REQ_STOCK_DETAIAL_NEW", false);
            // 来自方向来源
            sourceType = (SourceType) getArguments().getSerializable("source_to_position");
        }
        // Rows are selectable only in the default all-currency list and only when the user holds a
        // non-RMB account; for example currency "" with RMB and HKD holders gives true, while any
        // non-empty currency gives false.
        if ("".equals(currency) && !hasOnlyRmbAccount()) {
            // 如果是在默认持仓列表中，并且有非人民币外币的账户
            ((TabMyHoldingsAdapter) mAdapter).setSelectable(true);
        } else {
            ((TabMyHoldingsAdapter) mAdapter).setSelectable(false);
        }
        mAdapter.setListener(callback);

        // Copies the source type to the adapter; each branch passes the value it tests, so only
        // these three types ever reach the adapter.
        if (sourceType == SourceType.positionFragment) {
            ((TabMyHoldingsAdapter) mAdapter).setSourceType(SourceType.positionFragment);
        } else if (sourceType == SourceType.sellFragment) {
            ((TabMyHoldingsAdapter) mAdapter).setSourceType(SourceType.sellFragment);
        } else if (sourceType == SourceType.buyFragment) {
            ((TabMyHoldingsAdapter) mAdapter).setSourceType(SourceType.buyFragment);
        }

        // The header is looked up here and later toggled by showLoadingView and showEmptyView, so
        // those must not run before this method has set it.
        headView = (ListHeadView) mRootView.findViewById(R.id.head);
        headView.setTitles(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"
        });
        headView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        headView.setTextSize(14.0F);
        headView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));

    }

    @Override
    protected void sendQuery() {
        // Clearing first means a selection made on the old list does not carry over into the
        // reloaded one.
        if (mAdapter != null && mAdapter instanceof TabMyHoldingsAdapter) {
            ((TabMyHoldingsAdapter) mAdapter).clearSelection();
        }
        requestHoldings();
    }

    @Override
    protected int getFunctionId() {
        // Must stay in step with requestHoldings and onResponse: 2000 pairs with StockPositionReq
        // and NewPositionResponse, 303 with StockDetailReq and PositionResponse.
        return useNewDetail ? 2000 : 303;
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
        // The header is hidden while loading but shown again with the empty tip, so an empty
        // result still displays the column titles.
        headView.setVisibility(View.GONE);
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getBottomTip() {
        return mActivity.getResources().getString(R.string.query_list_bottom_my_holding);
    }

    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.tips_empty_my_holding);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponse(TradeResponse responseData) {
        super.onResponse(responseData);
        // The message id selects which response type to cast to; an id other than 2000 or 303 gets
        // only the base handling from super.
        if (responseData.getMsgId() == 2000) {
            // 调用回调接口
            if (listener != null) {
                listener.onAssetsLoaded(((NewPositionResponse) responseData).getAssets());
            }
            // The return value is unused; the effect that matters is the in-place sort of the list
            // returned by getPositions.
            sortNewHoldingsRmbFirst((NewPositionResponse) responseData);
            // Replaced on every 2000 response, and becomes null when the response has no position
            // list or building the lookup throws.
            nearStockManager = buildNearStockManager((NewPositionResponse) responseData);
        } else if (responseData.getMsgId() == 303) {

            sortHoldingsRmbFirst((PositionResponse) responseData);

            // 保存股票代码
            saveStockCodes((PositionResponse) responseData);
        }
    }

    /**
     * Takes effect on the next query, but initViewLastChance overwrites it from arguments whenever
     * arguments exist.
     */
    public void setCurrency(String pCurrency) {
        currency = pCurrency;
    }

    private void requestHoldings() {
        BinaryWriter m;
        // Both packets carry stockCode and currency; only the request class and its message id
        // differ.
        if (useNewDetail) {
            m = new StockPositionReq((short) 2000, stockCode, "", 0, currency).buildPacket();
        } else {
            m = new StockDetailReq((short) 303, "", stockCode, "", 0, currency).buildPacket();
        }

        TradeRequest request = new TradeRequest(m, 0, null);
        sendRequest(request);
    }

    /**
     * 当前用户是否只有人民币账户
     */
    public boolean hasOnlyRmbAccount() {
        // Returns true when there is no user, when the holder list is null or empty, or when the
        // distinct money types reduce to exactly RMB; for example holders RMB, RMB, HKD give [RMB,
        // HKD], size 2, so false.
        User user = UserInfo.getInstance().getUser();
        if (null != user) {
            List<StockHolder> list = user.getmHolderList();
            if (list != null && !list.isEmpty()) {
                List<String> moneyList = new ArrayList<String>();
                for (StockHolder stockHolder : list) {
                    // Null holders are skipped and each money type is kept once, so duplicate
                    // holders do not change the size check.
                    if (null != stockHolder && !moneyList.contains(stockHolder.getMoneyType())) {
                        moneyList.add(stockHolder.getMoneyType());
                    }
                }
                if (moneyList.size() != 1 || !moneyList.get(0).equals(TradeRule.BZ.RMB.name())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 数据结构排序
     */
    private ArrayList<Position> sortHoldingsRmbFirst(PositionResponse responseData) {

        ArrayList<Position> allDataList = responseData.getPositions();

        // Only the default list with an empty currency is sorted; a list filtered to one currency
        // keeps the server order.
        if ("".equals(currency)) {
            // 默认持仓列表，需要重新排序, 币种顺序为 RMB, USD, HKD
            long startTime = System.currentTimeMillis();
            Logger2.log(TAG, "filterRMBHoldings start ");
            // Collections.sort sorts the list returned by getPositions in place and is stable, so
            // positions of the same currency keep their relative order.
            Collections.sort(allDataList, new RmbFirstComparator());
            Logger2.log(TAG, "filterRMBHoldings end,cost=" + (System.currentTimeMillis() - startTime));
        }
        return allDataList;
    }

    /**
     * 数据结构排序(新包)
     */
    private ArrayList<Position> sortNewHoldingsRmbFirst(NewPositionResponse responseData) {

        ArrayList<Position> allDataList = responseData.getPositions();

        // Same rule and comparator as sortHoldingsRmbFirst, applied to the positions of a 2000
        // response.
        if ("".equals(currency)) {
            // 默认持仓列表，需要重新排序,币种顺序为 RMB, USD, HKD
            long startTime = System.currentTimeMillis();
            Logger2.log(TAG, "new filterRMBHoldings start ");
            Collections.sort(allDataList, new RmbFirstComparator());
            Logger2.log(TAG, "new filterRMBHoldings end,cost=" + (System.currentTimeMillis() - startTime));
        }
        return allDataList;
    }

    /**
     * 保存股票代码
     */
    @SuppressWarnings("unchecked")
    private void saveStockCodes(PositionResponse responseData) {
        if (responseData != null) {
            ArrayList<Position> allDataList = responseData.getPositions();
            // 保存股票代码
            if (allDataList != null) {
                List<String> listStockCodes = new ArrayList<String>();
                // Codes are collected in position order, one per position, so a code held in
                // several rows appears more than once.
                for (int i = 0; i < allDataList.size(); i++) {
                    listStockCodes.add(allDataList.get(i).mZqdm);
                }
                TradeLocalManager.saveTradeEntrustSellStockInfo(mActivity, listStockCodes);
            }
        }
    }

    /**
     * 币种排序
     */
    private static class RmbFirstComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // The raw Comparator casts both elements to Position, so a list holding any other type
            // fails with ClassCastException.
            return this.compareByMoneyType((Position) o1, (Position) o2);
        }

        /**
         * 币种排序 : 人民币 > 美元 > 港币
         */
        public int compareByMoneyType(Position p1, Position p2) {
            // Ranks RMB, then USD, then HKD; for example HKD, RMB, USD sorts to RMB, USD, HKD. A
            // money type matching none of the three compares lower than all three, so such rows
            // come first, and any two of them compare equal.
            if (p1.getMoneyType().equals(TradeRule.BZ.RMB.name())) {

                if (p2.getMoneyType().equals(TradeRule.BZ.USD.name())
                        || p2.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                    return -1;
                } else if (p2.getMoneyType().equals(TradeRule.BZ.RMB.name())) {
                    return 0;
                } else {
                    return 1;
                }

            } else if (p1.getMoneyType().equals(TradeRule.BZ.USD.name())) {

                if (p2.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                    return -1;
                } else if (p2.getMoneyType().equals(TradeRule.BZ.USD.name())) {
                    return 0;
                } else {
                    return 1;
                }

            } else if (p1.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                if (p2.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (p2.getMoneyType().equals(TradeRule.BZ.RMB.name())
                        || p2.getMoneyType().equals(TradeRule.BZ.USD.name())
                        || p2.getMoneyType().equals(TradeRule.BZ.HKD.name())) {
                    return -1;
                }
                return 0;
            }

        }

        @Override
        public boolean equals(Object o1) {
            return false;
        }

    }


    /**
     * Linear search of the current adapter items by mZqdm; returns the first match's cost price,
     * or "" when the code is null or no row matches.
     */
    public String getCostPrice(String stockCode) {
        if (stockCode == null) {
            return "";
        }

        List<Position> list = mAdapter.getItems();
        if (list != null) {
            for (Position p : list) {
                if (p != null && p.mZqdm.equals(stockCode)) {
                    return p.getCbjg();
                }
            }
        }

        return "";
    }

    private NearStockManager buildNearStockManager(NewPositionResponse responseData) {
        // Any exception is printed and null is returned, so callers get null on failure as well as
        // when the response has no list.
        try {
            ArrayList<Position> list = responseData.getPositions();
            if (list != null) {
                StringBuilder sb = new StringBuilder();
                // Only the first 20 positions are used, each code wrapped in single quotes with a
                // comma after every entry but the last one used; codes A, B, C give 'A','B','C',
                // and 25 positions stop after the 20th with no trailing comma.
                int i = 0, size = list.size();
                for (; i < size; i++) {
                    if (i < 20) {
                        sb.append("'");
                        sb.append(list.get(i).mZqdm);
                        sb.append("'");
                        if (i < size - 1 && i < 19) {
                            sb.append(",");
                        }
                    } else {
                        break;
                    }
                }
                NearStockManager mgr = NearStockManager.newInstance();
                // The quoted list goes to fuzzyQueryStockList, and each returned record is added
                // under its market flag followed by its code, with the record's name as the value.
                List<StockDataBaseHelper.StockRecord> stockList = StockDataBaseHelper.getInstance().fuzzyQueryStockList(sb.toString());
                for (StockDataBaseHelper.StockRecord record : stockList) {
                    mgr.add(StockDataBaseHelper.getStockMarketFlagUseResult(mActivity, record) + record.code, record.name);
                }
                return mgr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
